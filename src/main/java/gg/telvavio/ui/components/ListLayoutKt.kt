/*
 * Lays out a raffle event's prizes and winners screen: a heading, then either a grid of prize
 * cards or a bordered list of winner rows with an optional "more" button. Every size is a fixed
 * pixel constant, so listHeight, visibleRowCount and listRowTop must use the same 44, 64, 162 and
 * 16 values that renderSection and renderList draw with. Each renderer adds a title line, then
 * opens a layered card and draws its children inside that card's scope. The children use
 * coordinates relative to that card, and their keys extend the prefix passed in.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.KeyFormatter
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme

// Cards are 250 wide with a 16 gap; between one and four columns fit.
private fun cardColumnCount(width: Int): Int {
    val cardWidth = 250
    val gap = 16
    return ((width + gap) / (cardWidth + gap)).coerceIn(1, 4)
}

/**
 * Example: 5 cards at width 800 use 3 columns and (5 + 2) / 3 = 2 rows, so the height is 44 + 2 *
 * 162 + 16 = 384. With zero cards the gap term is clamped to 0, leaving just the 44 heading.
 */
fun listHeight(cardCount: Int, width: Int): Int {
    val columns = cardColumnCount(width)
    val rowCount = (cardCount + columns - 1) / columns
    val firstRowTop = 44
    val cardHeight = 162
    val rowGap = 16
    return firstRowTop + rowCount * cardHeight + (rowCount - 1).coerceAtLeast(0) * rowGap
}

// Number of list rows that fit below the prizes layout, the card grid and the fixed chrome.
fun visibleRowCount(event: RaffleEvent, sectionWidth: Int, availableHeight: Int, minimum: Int = 1): Int {
    val headingHeight = 44
    val endedBannerHeight = 56
    val listPadding = 24
    val rowHeight = 64
    // Measures the event as if the Prizes tab were selected, so the result does not depend on the
    // current tab.
    val prizesHeight = contentHeight(event.copy(tab = RaffleTab.Prizes), sectionWidth, availableHeight).height
    val cardHeight = if (event.cards.isEmpty()) 0 else listHeight(event.cards.size, sectionWidth) + 16
    val endedHeight = endedBannerHeight
    // Always subtracts the ended banner height. Example: 900 - 300 prizes - 400 cards - 44 - 56 -
    // 24 = 76, and 76 / 64 = 1 row; any shortfall falls back to minimum.
    return maxOf(minimum, (availableHeight - prizesHeight - cardHeight - headingHeight - endedHeight - listPadding) / rowHeight)
}

/**
 * Example: index 2 scrolled gives 44 + 128 + 56 = 228; the same index unscrolled gives 172.
 */
fun listRowTop(index: Int, scrolled: Boolean): Int {
    val headingHeight = 44
    val rowHeight = 64
    val endedBannerHeight = 56
    return headingHeight + index * rowHeight + if (scrolled) endedBannerHeight else 0
}

fun renderSection(
    scope: ComponentScope,
    prefix: String,
    event: RaffleEvent,
    placement: SectionPlacement,
    typed: ComponentProps,
    scale: Float,
    theme: Theme,
) {
    val heading = 44
    // Narrows the heading by the sort toggle's width plus a 12 gap only when the event has
    // actions.
    val actionGap = if (event.actions != null) pagerWidth() + 12 else 0
    scope.addTitleLine("$prefix-heading", event.title, placement.row + 2, placement.column, placement.width - actionGap, scale, typed.withPathPrefix("heading"), textSize = 18f)
    event.actions?.let {
        scope.renderPagerButtons("$prefix-pager", it, placement.row + placement.width, placement.column, scale, theme, typed.withPathPrefix("pager"))
    }

    val columns = cardColumnCount(placement.width)
    val gap = 16
    // Example: width 800 with 3 columns gives (800 - 32) / 3 = 256 per card.
    val cardWidth = (placement.width - gap * (columns - 1)) / columns
    event.cards.forEachIndexed { index, card ->
        val col = index % columns
        val cardRow = index / columns
        val x = placement.row + col * (cardWidth + gap)
        // Rows step by the 162 card height plus the 16 gap, matching listHeight.
        val y = placement.column + heading + cardRow * (162 + 16)
        // renderCardContents builds every child key from this card key.
        val cardKey = "$prefix-card-${KeyFormatter.key(card.id, "win-$index")}"
        val cardOverride = typed.withPathPrefix("card.$index", ComponentKind.Card)
        val cardAccent = cardColor(card.kind, scope.palette)
        val cardForeground = withAlpha(cardAccent, 85)
        // The border is the kind's accent at alpha 85, and the fill mixes 4% of that accent into
        // the palette background.
        val cardBackground = blend(scope.palette.background, cardAccent, 0.04f)
        scope.addLayeredCard(cardKey, x, y, cardWidth, 162, cardOverride, scale, border = cardForeground, fill = cardBackground) {
            renderCardContents(cardKey, card, scale, cardWidth, cardOverride, theme, scope = this)
        }
    }
}

private fun renderCardContents(prefix: String, card: GiveawayCard, scale: Float, width: Int, typed: ComponentProps, theme: Theme, scope: ComponentScope) {
    // Measured note text plus 10 padding, or 0 when there is no note; this sets both the chip
    // width and the space reserved for it.
    val noteWidth = card.note?.let { note -> measureTextAt(note, 11f, FontWeight.Bold, scale) + 10 } ?: 0
    scope.renderImageBlock("$prefix-art", card.caption, card.kind, 16, 16, 72, scale, 12, null)
    val artRight = 16 + 72 + 16
    val reservedRight = 14 + if (noteWidth > 0) noteWidth + 8 else 0
    // Example: width 256 with a 40-wide note reserves 14 + 48 = 62, leaving 256 - 104 - 62 = 90;
    // the result is never below 1.
    val textWidth = (width - artRight - reservedRight).coerceAtLeast(1)
    scope.addTextBlock("$prefix-name", card.title, artRight, 30, textWidth, 24, TextStyle.Title, scope.palette.primaryColor, typed.withPathPrefix("name"), scale, 13, overflow = Overflow.Truncate, align = Alignment2.Center, wrap = false, fontSize = 17f)
    card.meta?.let {
        scope.addTextBlock("$prefix-source", it, artRight, 54, (width - artRight - 14).coerceAtLeast(1), 20, TextStyle.Meta, scope.palette.metaColor, typed.withPathPrefix("source"), scale, 13, overflow = Overflow.Truncate, align = Alignment2.Center, wrap = false, fontSize = 13f)
    }
    card.note?.let {
        scope.renderStatusChip("$prefix-new", it.uppercase(), width - 14 - noteWidth, 12, noteWidth, 18, typed.withPathPrefix("new"), scale, textScale = 14)
    }
    scope.renderCodeOrAction(prefix, card, 16, 108, width - 32, 38, typed, scale, theme, false, true)
    val chipText = card.tag
    val claimedText = card.footer
    // The count chip appears only beside a plain footer: it needs both a tag and a footer, no
    // action label, and a card that is not highlighted.
    if (chipText != null && claimedText != null && card.actionLabel == null && !card.highlighted) {
        val claimedWidth = measureTextAt(claimedText, 14f, FontWeight.Bold, scale)
        val chipWidth = measureTextAt(chipText, 12f, FontWeight.Bold, scale) + 12
        // x is the centre of the action area plus half the footer width plus 6, so the chip sits
        // just right of the centred footer. Example: width 256, footer 60 gives 16 + 142 + 6 =
        // 164.
        scope.renderStatusChip("$prefix-count", chipText, 16 + (width - 32 + claimedWidth) / 2 + 6, 108 + 9, chipWidth, 20, typed.withPathPrefix("count"), scale, textScale = 30, chipFill = withAlpha(Color.black, 64), chipText = scope.palette.primaryColor)
    }
}

fun renderList(
    scope: ComponentScope,
    prefix: String,
    event: RaffleEvent,
    placement: SectionPlacement,
    typed: ComponentProps,
    scale: Float,
    theme: Theme,
) {
    val heading = 44

    scope.addTitleLine("$prefix-heading", event.label, placement.row + 2, placement.column, placement.width, scale, typed.withPathPrefix("heading"), textSize = 18f)

    // The list box starts below the 44 heading and takes the rest of the placement height, so row
    // coordinates are relative to it.
    scope.addLayeredCard("$prefix-list", placement.row, placement.column + heading, placement.width, placement.height - heading, typed.withPathPrefix("list"), scale) {
        renderRowsContents(event, prefix, typed, placement, scale, theme, this)
    }
}

private fun renderRowsContents(event: RaffleEvent, prefix: String, typed: ComponentProps, placement: SectionPlacement, scale: Float, theme: Theme, scope: ComponentScope) {
    event.rows.forEachIndexed { index, row ->
        val rowId = KeyFormatter.key(row.id, "win-$index")
        val rowKey = "$prefix-row-$rowId"
        val rowOverride = typed.withPathPrefix("row.$index", ComponentKind.Card)
        // Each row is a fixed 64-pixel slot; listRowTop and the "more" block below assume this
        // step.
        val top = index * 64
        // A one-pixel rule separates rows; none is drawn above the first row.
        if (index > 0) {
            scope.addRect("$rowKey-rule", 0, top, placement.width, 1, scale, 11) {
                setText(TextValue.literal(palette.text))
            }
        }
        scope.renderImageBlock("$rowKey-art", row.caption, row.kind, 16, top + 12, 40, scale, 12, null)
        val textLeft = 70
        // Example: width 600 without an action gives min(160, 200) = 160 for the value column, and
        // the name column then gets 600 - 70 - 160 - 32 = 338.
        val valueWidth = if (row.actionLabel != null) minOf(300, placement.width / 2) else minOf(160, placement.width / 3)
        val textWidth = (placement.width - textLeft - valueWidth - 32).coerceAtLeast(1)
        scope.addTextBlock("$rowKey-name", row.title, textLeft, top + 11, textWidth, 22, TextStyle.Title, scope.palette.primaryColor, rowOverride.withPathPrefix("name"), scale, 12, overflow = Overflow.Truncate, align = Alignment2.Center, wrap = false, fontSize = 15f)
        row.meta?.let {
            scope.addTextBlock("$rowKey-source", it, textLeft, top + 33, textWidth, 20, TextStyle.Meta, scope.palette.metaColor, rowOverride.withPathPrefix("source"), scale, 12, overflow = Overflow.Truncate, align = Alignment2.Center, wrap = false, fontSize = 13f)
        }
        if (row.actionLabel != null) {
            scope.renderCodeField("$rowKey-code", row.actionLabel, row.actionUrl, row.image, placement.width - 16 - valueWidth, top + 13, valueWidth, scale, rowOverride.withPathPrefix("code"), theme, 38, true)
        } else {
            // A missing footer becomes empty text, so the check icon is still drawn.
            val claimedText = row.footer ?: ""
            // Capped at 20 less than the value column; ShrinkToFit on the text block fits longer
            // footers into this width.
            val claimedWidth = measureTextAt(claimedText, 14f, FontWeight.Medium, scale).coerceAtMost(valueWidth - 20)
            // The footer is right-aligned 18 from the edge, and the check icon sits 20 to its
            // left.
            val claimedX = placement.width - 18 - claimedWidth
            scope.addImageSlot("$rowKey-check", "asset.launcher.ui.check", claimedX - 20, top + 25, 14, scope.palette.checkColor, scale, 12)
            scope.addTextBlock("$rowKey-claimed", claimedText, claimedX, top, claimedWidth, 64, TextStyle.Meta, scope.palette.metaColor, rowOverride.withPathPrefix("claimed"), scale, 12, overflow = Overflow.ShrinkToFit, align = Alignment2.Center, wrap = false, fontSize = 14f)
        }
    }
    event.moreIcon?.let {
        // The "more" block sits directly after the last row at the same 64 step, with its own rule
        // above it.
        val top = event.rows.size * 64
        scope.addRect("$prefix-more-rule", 0, top, placement.width, 1, scale, 11) {
            setText(TextValue.literal(palette.text))
        }
        val text = event.moreText ?: ""
        val width = buttonWidth(text, placement.width, scale, 110, 14f)
        // Centred horizontally, using the width that inlineTextScale returns for the text.
        scope.renderButton("$prefix-more", text, it, scope.palette.moreColor, typed.withPathPrefix("more"), (placement.width - width) / 2, top + 11, width, scale, theme = theme, erase = true, fontScale = 14f, height = 34, compact = false)
    }
}
