/*
 * The giveaway screen's section renderers and measures that renderSectionItem and layoutFor call:
 * the hero card (the event's title and where it stands), the card rows of the wins, prizes,
 * winners and past wins, the numbered steps, the prize card grid, the "no giveaway" note and the
 * celebration strip. Each section is a renderCard at its placement (row = x, column = y, as the
 * placements are read back), and each measure gives the height its renderer fills, in unscaled
 * units.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme

/** The height of a card row (the wins, prizes, winners and past wins) and a step line. */
private const val CARD_ROW = 64
private const val STEP_ROW = 40

/** Prize grid tiles: 240 wide at least, 96 high, 16 apart. */
private const val TILE_WIDTH = 240
private const val TILE_HEIGHT = 96

/** The hero card's height: the title line and the status pill under it. */
@Suppress("UNUSED_PARAMETER")
fun measureCardHeight(event: RaffleEvent, width: Int, compact: Float): Int = 96

/** [count] card rows in a card, with 16 above and below. */
@Suppress("UNUSED_PARAMETER")
fun measureRowsHeight(count: Int, width: Int): Int = 32 + count * CARD_ROW

/** [count] numbered step lines in a card, with 16 above and below. */
@Suppress("UNUSED_PARAMETER")
fun measureStackedRows(count: Int, width: Int): Int = 32 + count * STEP_ROW

/** [count] prize tiles in as many columns of [TILE_WIDTH] as [width] holds (one to four). */
fun measureGridHeight(count: Int, width: Int): Int {
    val rows = (count + gridColumns(width) - 1) / gridColumns(width)
    return 16 + rows * (TILE_HEIGHT + 16)
}

/** The prize rows: one card row a prize. */
fun measureRewardRow(count: Int): Int = measureRowsHeight(count, 0)

/** The winners' grid (WinnerGrid's gridHeight with its header) for one column, since no width is given. */
fun measureWinnersHeight(count: Int): Int = 28 + rowsFor(count, 0) * 32

/**
 * The claimed prizes as renderSection draws them (the 44 heading and 162-high cards), measured
 * for one column since no width is given, and 28 more for the claimed note's line.
 */
fun claimedListHeight(count: Int, hasNote: Boolean): Int = listHeight(count, 0) + if (hasNote) 28 else 0

/** The past wins: one card row a win. */
@Suppress("UNUSED_PARAMETER")
fun totalHeight(event: RaffleEvent, width: Int, compact: Float): Int = measureRowsHeight(event.pastWins.size, width)

private fun gridColumns(width: Int): Int = ((width - 16) / (TILE_WIDTH + 16)).coerceIn(1, 4)

/** The hero card: the event's title and a pill with where the event stands. */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.renderGiveawayCard(
    content: String,
    event: RaffleEvent,
    props: ComponentProps,
    item: SectionPlacement,
    compact: Float,
    theme: Theme,
) {
    renderCard(content, item.row, item.column, item.width, item.height, props, compact) {
        label(
            "$content-title", event.title, 20, 16, item.width - 40, 32, TextStyle.Title, palette.textPrimary,
            props.withPathPrefix("title"), compact, 12, overflow = Overflow.Truncate,
            verticalAlign = Alignment2.Center, selectable = false, fontSize = 22f,
        )
        val status = event.eventStatus.name
        val tint = when (event.eventStatus) {
            EventStatus.Scheduled -> palette.accent
            EventStatus.Live -> palette.checkColor
            EventStatus.Ended -> palette.textMuted
        }
        renderOptionalText("$content-status", status, tint, 20, 56, pillWidth(status, 12f, compact), props.withPathPrefix("status"), compact, 12, 22, 12f)
    }
}

/** The account's wins, one card row each. */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.renderWinsGrid(content: String, event: RaffleEvent, item: SectionPlacement, props: ComponentProps, compact: Float, theme: Theme) =
    renderCardRows(content, event.wins, item, props, compact)

/** The steps to enter, numbered, one line each. */
fun ComponentScope.renderStepList(content: String, steps: List<String>, item: SectionPlacement, props: ComponentProps, compact: Float) {
    renderCard(content, item.row, item.column, item.width, item.height, props, compact) {
        steps.forEachIndexed { index, step ->
            label(
                "$content-step-$index", "${index + 1}. $step", 20, 16 + index * STEP_ROW, item.width - 40, STEP_ROW,
                TextStyle.Body, palette.textPrimary, props.withPathPrefix("step.$index"), compact, 12,
                overflow = Overflow.Truncate, verticalAlign = Alignment2.Center, selectable = false, fontSize = 15f,
            )
        }
    }
}

/** The prizes of a scheduled event as tiles: art, name and kind line. */
fun ComponentScope.renderRewardCardsGrid(content: String, event: RaffleEvent, item: SectionPlacement, props: ComponentProps, compact: Float) {
    val columns = gridColumns(item.width)
    val tileWidth = (item.width - 16 - columns * 16) / columns
    renderCard(content, item.row, item.column, item.width, item.height, props, compact) {
        event.prizes.forEachIndexed { index, prize ->
            val key = "$content-tile-$index"
            val x = 16 + (index % columns) * (tileWidth + 16)
            val y = 16 + (index / columns) * (TILE_HEIGHT + 16)
            addLayeredCard(key, x, y, tileWidth, TILE_HEIGHT, props.withPathPrefix("tile.$index"), compact) {
                renderCardRow(key, prize, 16, tileWidth, props.withPathPrefix("tile.$index"), compact)
            }
        }
    }
}

/** The prizes of a live or ended event, one card row each. */
fun ComponentScope.renderRewardSection(content: String, event: RaffleEvent, item: SectionPlacement, props: ComponentProps, compact: Float) =
    renderCardRows(content, event.prizes, item, props, compact)

/**
 * The winners as WinnerGrid lays them out at the section's placement: under the number, player,
 * prize and drawn headers, a row a winner (its place, name, the prize with its art, the account's
 * own win marked, and its footer as the drawn note).
 */
fun ComponentScope.renderWinnerGrid(content: String, event: RaffleEvent, item: SectionPlacement, props: ComponentProps, compact: Float, theme: Theme) =
    layoutWinnerGrid(this, content, winnersModel(event), item.row, item.column, item.width, props, compact, theme)

private fun winnersModel(event: RaffleEvent) = CardModel(
    key = "winners", title = "", subtitle = "", footer = null, tags = emptyList(),
    items = event.winners.mapIndexed { index, card ->
        WinnerCard(
            card.id, index + 1, card.title, card.caption ?: "", card.subtitle, card.caption, card.kind, card.highlighted,
            "#${index + 1}", card.icon, ListItemData(), card.footer,
        )
    },
    links = emptyList(), actions = null, highlighted = false, icon = null, caption = "", tooltip = null, labels = emptyMap(),
    headline = "", detail = null, style = WinnerHeader("#", "Player", "Prize", "Drawn"), layout = null,
)

/** The note shown on the Past tab while no giveaway is running. */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.drawHistoryEntry(content: String, event: RaffleEvent, item: SectionPlacement, props: ComponentProps, compact: Float, theme: Theme) {
    renderCard(content, item.row, item.column, item.width, item.height, props, compact) {
        label(
            "$content-label", event.pastNote ?: "", 20, 0, item.width - 40, item.height, TextStyle.Body, palette.textMuted,
            props.withPathPrefix("label"), compact, 12, align = Alignment.Center, overflow = Overflow.ShrinkToFit,
            verticalAlign = Alignment2.Center, selectable = false, fontSize = 15f,
        )
    }
}

/** The past wins, one card row each. */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.drawHistoryCards(content: String, event: RaffleEvent, item: SectionPlacement, props: ComponentProps, compact: Float, theme: Theme) =
    renderCardRows(content, event.pastWins, item, props, compact)

/**
 * The celebration strip: [caption] in a 48-high accent band across the foot of the [width] by
 * [height] screen, over the sections.
 */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.drawWindowStrip(content: String, caption: String, props: ComponentProps, width: Int, height: Int, compact: Float, theme: Theme) {
    renderCard(content, 0, height - 48, width, 48, props, compact, zIndex = 20, outline = palette.accent, fill = palette.accent, radius = 0f) {
        label(
            "$content-label", caption, 16, 0, width - 32, 48, TextStyle.Title, palette.onAccent,
            props.withPathPrefix("label"), compact, 21, align = Alignment.Center, overflow = Overflow.ShrinkToFit,
            verticalAlign = Alignment2.Center, selectable = false, fontSize = 16f,
        )
    }
}

/** [cards] as rows of [CARD_ROW] in a card at [item]. */
private fun ComponentScope.renderCardRows(content: String, cards: List<GiveawayCard>, item: SectionPlacement, props: ComponentProps, compact: Float) {
    renderCard(content, item.row, item.column, item.width, item.height, props, compact) {
        cards.forEachIndexed { index, card ->
            renderCardRow("$content-row-$index", card, 16 + index * CARD_ROW, item.width, props.withPathPrefix("row.$index"), compact)
        }
    }
}

/**
 * One card row at [top]: the art of the card's kind, its title and subtitle, and its footer at
 * the right end.
 */
private fun ComponentScope.renderCardRow(key: String, card: GiveawayCard, top: Int, width: Int, props: ComponentProps, compact: Float) {
    renderImageBlock("$key-art", card.caption, card.kind, 16, top + 12, 40, compact, 12, null)
    val footerWidth = card.footer?.let { measureTextAt(it, 13f, FontWeight.Medium, compact).coerceAtMost(width / 3) } ?: 0
    val textWidth = (width - 70 - 16 - footerWidth - if (footerWidth > 0) 8 else 0).coerceAtLeast(1)
    label(
        "$key-name", card.title, 70, top + 9, textWidth, 24, TextStyle.Title, palette.textPrimary, props.withPathPrefix("name"),
        compact, 12, overflow = Overflow.Truncate, verticalAlign = Alignment2.Center, selectable = false, fontSize = 15f,
    )
    label(
        "$key-subtitle", card.subtitle, 70, top + 33, textWidth, 20, TextStyle.Meta, palette.textMuted, props.withPathPrefix("subtitle"),
        compact, 12, overflow = Overflow.Truncate, verticalAlign = Alignment2.Center, selectable = false, fontSize = 13f,
    )
    card.footer?.let { footer ->
        label(
            "$key-footer", footer, width - 16 - footerWidth, top, footerWidth, CARD_ROW, TextStyle.Meta,
            if (card.highlighted) palette.accent else palette.textMuted, props.withPathPrefix("footer"), compact, 12,
            overflow = Overflow.ShrinkToFit, verticalAlign = Alignment2.Center, selectable = false, fontSize = 13f,
        )
    }
}
