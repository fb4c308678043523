/*
 * Lays out a grid of winner rows, with an optional header strip above each column.
 * layoutWinnerGrid picks one or two columns from the width and derives shared WinnerMetrics. It
 * then draws one header per column through addHeaderCard and fillWinnerFields, and places each
 * item through addWinnerCard and buildPrizeEntry. gridHeight predicts the height of this layout,
 * so its 28-unit header and 32-unit row constants must stay equal to the ones used when drawing.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Orientation
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme

/**
 * Two columns only from a width of 1064 up; any narrower width, including zero or negative, yields
 * one column.
 */
internal fun columnsFor(width: Int): Int = if (width >= 1064) 2 else 1

internal fun rowsFor(count: Int, width: Int): Int {
    val columns = columnsFor(width)
    // Ceiling division, so a partial last row still counts: 5 items over 2 columns gives (5 + 1) /
    // 2 = 3 rows, and zero items give 0 rows.
    return (count + columns - 1) / columns
}

/**
 * Header strip height plus 32 per row; for 5 items at width 1100 with a header this is 28 + 3 * 32
 * = 124.
 */
internal fun gridHeight(model: CardModel, width: Int): Int =
    (if (model.style != null) 28 else 0) + rowsFor(model.items.size, width) * 32

internal fun layoutWinnerGrid(
    scope: ComponentScope,
    id: String,
    model: CardModel,
    x: Int,
    y: Int,
    width: Int,
    style: ComponentProps,
    scale: Float,
    theme: Theme
) {
    val columns = columnsFor(width)
    val gap = 24
    // Splits the width between the columns after one 24-unit gap per extra column; a width of 1100
    // gives (1100 - 24) / 2 = 538.
    val cardWidth = (width - gap * (columns - 1)) / columns
    val rows = rowsFor(model.items.size, width)
    val rowHeight = 32
    val headerHeight = if (model.style != null) 28 else 0
    // Tallest prize measurement plus 28 across all items; an empty list skips maxOf, which throws
    // when there are no elements.
    val headHeight = if (model.items.isEmpty()) 0 else model.items.maxOf { item ->
        measureWrappedWidth(item.prize, 13f, FontWeight.Medium, scale) + 28
    }
    val footerHeight = if (model.items.any { it.note != null }) 72 else 0
    // Keeps the height between 140 and 45 percent of what remains of the card width after 52 units
    // and any footer. The upper bound is raised to 140 so coerceIn never gets a maximum below its
    // minimum. With cardWidth 538 and no notes, the range is 140 to 218.
    val cardHeight = headHeight
        .coerceIn(140, (cardWidth - 52 - footerHeight).times(0.45f).toInt().coerceAtLeast(140))
    val metrics = WinnerMetrics(cardWidth, cardHeight, footerHeight)

    // When model.style is set, each column gets its own header, shifted by one card width plus gap
    // and given its own id and style path.
    for (column in 0 until columns) {
        val headerX = x + column * (cardWidth + gap)
        val fallbackId = id + "-winners-header-" + column
        model.style?.let {
            addHeaderCard(
                scope, fallbackId, it, headerX, y, metrics,
                style.withPathPrefix("header.$column"), scale
            )
        }
    }

    var rowY = y + headerHeight
    for ((index, item) in model.items.withIndex()) {
        // Items are placed column by column: with 3 rows, indices 0 to 2 fill column 0 and indices
        // 3 and 4 fill column 1. rows is at least 1 here, because the loop only runs when there
        // are items.
        val column = index / rows
        val row = index % rows
        val cardX = x + column * (cardWidth + gap)
        val alt = row % 2 == 1
        // Ids and style paths come from item.count, not from the list index.
        val fallbackId = id + "-winner-" + item.count
        addWinnerCard(
            scope, fallbackId, item, alt, cardX, rowY + row * rowHeight, metrics,
            style.withPathPrefix("winner." + item.count, ComponentKind.Card), scale, theme
        )
    }
}

private fun addHeaderCard(
    scope: ComponentScope,
    id: String,
    header: WinnerHeader,
    x: Int,
    y: Int,
    metrics: WinnerMetrics,
    style: ComponentProps,
    scale: Float
) {
    scope.group(id) {
        fillWinnerFields(header, metrics, id, scale, x, y, style, it)
    }
}

private fun addWinnerCard(
    scope: ComponentScope,
    id: String,
    card: WinnerCard,
    alt: Boolean,
    x: Int,
    y: Int,
    metrics: WinnerMetrics,
    style: ComponentProps,
    scale: Float,
    theme: Theme
) {
    // This must match the 32-unit row spacing in layoutWinnerGrid and gridHeight, or rows would
    // overlap or leave gaps.
    val rowHeight = 32
    val state = stateColor(card.state, scope.theme)
    scope.group(id) {
        buildPrizeEntry(
            card, id, rowHeight, scale, metrics, style, state, theme, x, y, alt, it
        )
    }
}

private fun fillWinnerFields(
    header: WinnerHeader,
    metrics: WinnerMetrics,
    id: String,
    scale: Float,
    x: Int,
    y: Int,
    style: ComponentProps,
    group: ComponentScope
) {
    group.bounds { b ->
        b.left(dimension(x, scale))
        b.top(dimension(y, scale))
        b.width(dimension(metrics.width, scale))
        b.height(dimension(28, scale))
    }
    group.style { it.background(TextValue.literal(Color.ColorPalette.transparent)); it.padding(11) }
    group.card { it.applyTo(style, ComponentKind.Shell) }

    addTextLine(
        id, group, style, scale, "number", header.number, 10, 42
    )
    addTextLine(id, group, style, scale, "player", header.player, metrics.playerX, metrics.playerWidth)
    addTextLine(id, group, style, scale, "prize", header.prize, metrics.prizeX, metrics.prizeWidth)
    if (metrics.drawnWidth > 0) {
        addTextLine(
            id, group, style, scale, "drawn", header.drawn, metrics.drawnX, metrics.drawnWidth,
            Alignment.End
        )
    }
    group.addLayeredCard(
        id + "-rule", 0, 27, metrics.width, 1, scale, 12
    ) { b -> b.background(TextValue.literal(b.theme.onSurface)) }
}

private fun addTextLine(
    id: String,
    group: ComponentScope,
    style: ComponentProps,
    scale: Float,
    point: String,
    text: String,
    left: Int,
    width: Int,
    align: Alignment = Alignment.Start
) {
    // Each header cell is one truncated, vertically centred line that fills the 28-unit height.
    // The width is raised to at least 1, so a zero or negative column width still yields a block.
    group.addTextBlock(
        "$id-$point", text, left, 0, width.coerceAtLeast(1), 28,
        TextStyle.Meta, group.theme.textColor,
        style.withPathPrefix(point), scale, 12, align, Overflow.Truncate,
        verticalAlign = Alignment2.Center, wrap = false, lineHeight = 12f
    )
}

private fun buildPrizeEntry(
    card: WinnerCard,
    id: String,
    rowHeight: Int,
    scale: Float,
    metrics: WinnerMetrics,
    style: ComponentProps,
    state: Color,
    theme: Theme,
    x: Int,
    y: Int,
    alt: Boolean,
    group: ComponentScope
) {
    group.bounds { b ->
        b.left(dimension(x, scale))
        b.top(dimension(y, scale))
        b.width(dimension(metrics.width, scale))
        b.height(dimension(rowHeight, scale))
    }
    // A claimed card takes precedence over the alternate-row tint and gets a horizontal fade of
    // the passThrough colour, from alpha 22 down to 0.
    group.style { b ->
        when {
            card.claimed -> b.gradient(
                withAlpha(passThrough(b.theme), 22),
                withAlpha(passThrough(b.theme), 0),
                Orientation.Horizontal
            )
            alt -> b.background(TextValue.literal(withAlpha(b.theme.surface, 7)))
            else -> b.background(TextValue.literal(Color.ColorPalette.transparent))
        }
        b.cornerRadius(4f * scale)
        b.padding(11)
    }
    group.card { it.applyTo(style, ComponentKind.Card) }

    if (card.claimed) {
        // The claimed marker is a 2-unit bar inset 5 units at top and bottom, so it is 22 units
        // tall in a 32-unit row.
        group.addLayeredCard(id + "-mine", 0, 5, 2, rowHeight - 10, scale, 13) { b ->
            b.background(
                TextValue.literal(withAlpha(passThrough(b.theme), 204))
            )
            b.cornerRadius(1f * scale)
        }
    }

    card.date?.let { date ->
        group.addTextBlock(
            id + "-number", date, 10, 0, 38, rowHeight,
            TextStyle.Meta, group.theme.textColor,
            style.withPathPrefix("number"), scale, 12, overflow = Overflow.ShrinkToFit,
            verticalAlign = Alignment2.Center, wrap = false, lineHeight = 13f
        )
    }

    val px = metrics.playerX
    group.nested(id + "-head") { gb: ComponentScope ->
        gb.text(TextValue.literal(card.subtitle))
        gb.bounds { b ->
            b.left(dimension(px, scale))
            b.top(dimension((rowHeight - 20) / 2, scale))
            b.width(dimension(20, scale))
            b.height(dimension(20, scale))
        }
        gb.style { it.imageFit(ImageFit.Cover); it.cornerRadius(4f * scale); it.clipped(true); it.padding(12) }
        gb.card { it.clipped(false) }
    }
    // The 26-unit profile card starts 3 units left of and above the 20-unit avatar, so it frames
    // the image by 3 units on every side.
    addProfileCard(
        group, id + "-head-card", card.avatar, px - 3, (rowHeight - 26) / 2, 26, 26,
        scale, 14, style.withPathPrefix("head.card"), card.title
    )

    val nameStyle = TextStyle.Title
    // The name starts 28 units after playerX, past the avatar and an 8-unit gap, and takes
    // whatever is left of the player column, at least 1.
    val nameWidth = (metrics.playerX + metrics.playerWidth - (px + 20 + 8)).coerceAtLeast(1)
    val fitted = clampWidth(
        measureWrappedWidth(card.title, 13f, FontWeight.Bold, scale),
        card.target, nameWidth, 6
    )
    group.renderRow(
        id + "-name-card", id + "-name", card.title, card.target, card.avatar,
        style.withPathPrefix("name.card", ComponentKind.Button),
        px + 20 + 8, (rowHeight - 24) / 2, fitted, 24, scale, 13,
        if (card.claimed) blend(passThrough(group.theme), Color.ColorPalette.white, 0.3f) else group.theme.textPrimary,
        group.theme.accent, nameStyle, labelWrap = 18f, labelSize = 13f,
        gap = 6
    )

    group.renderImageBlock(
        id + "-prize-art", card.body, card.state, metrics.prizeX, (rowHeight - 20) / 2, 20, scale, 12,
        null, shadowAlpha = 0.08f
    )
    group.addTextBlock(
        id + "-prize-name", card.prize, metrics.prizeX + 28, 0,
        (metrics.prizeWidth - 28).coerceAtLeast(1), rowHeight, TextStyle.Meta,
        blend(state, Color.ColorPalette.white, 0.35f),
        style.withPathPrefix("prize"), scale, 12, overflow = Overflow.Truncate,
        verticalAlign = Alignment2.Center, wrap = false, lineHeight = 13f
    )
    val prizeId = id + "-prize"
    // The frame width is the prize measurement plus the 28-unit text offset and 8 more, capped at
    // the prize column width plus 8.
    val prizeWidth = (measureWrappedWidth(card.prize, 13f, FontWeight.Medium, scale) + 28 + 8)
        .coerceAtMost(metrics.prizeWidth + 8)
    // The frame starts 4 units left of the prize column and (32 - 28) / 2 = 2 units down, which
    // centres the 28-unit frame on the row.
    group.addLayeredCard(
        prizeId, metrics.prizeX - 4, (rowHeight - 28) / 2, prizeWidth, 28, scale, 13
    ) { b ->
        b.background(TextValue.literal(Color.ColorPalette.transparent))
        b.cornerRadius(6f * scale)
        b.shadow(b.theme.surface, 0.05f, 0.08f)
    }
    // The tooltip is anchored to the frame's id and placed at (32 + 28) / 2 + 6 = 36, just below
    // the 32-unit row.
    HistoryCardRenderer.drawRewardRow(
        group, "$prizeId-tooltip", prizeId,
        listOf(BannerCard(card.id, card.state, card.prize, card.body, "", null, 0f)),
        metrics.prizeX - 4, (rowHeight + 28) / 2 + 6, style.withPathPrefix("prize.tooltip"),
        scale, theme
    )

    // The drawn note appears only when the layout reserves a drawn column and the card has a note;
    // it is right-aligned and shrinks instead of truncating.
    if (metrics.drawnWidth > 0 && card.note != null) {
        group.addTextBlock(
            id + "-drawn", card.note, metrics.drawnX, 0, metrics.drawnWidth, rowHeight,
            TextStyle.Meta, group.theme.textColor,
            style.withPathPrefix("drawn"), scale, 12, Alignment.End, Overflow.ShrinkToFit,
            verticalAlign = Alignment2.Center, wrap = false, lineHeight = 12f
        )
    }
}
