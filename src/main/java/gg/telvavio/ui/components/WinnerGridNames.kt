/*
 * The names WinnerGrid's layoutWinnerGrid calls: the
 * column headers (WinnerHeader, CardModel's style), the shared column metrics (WinnerMetrics),
 * a winner's colour (stateColor), the avatar's frame (addProfileCard), the prize's tooltip
 * (HistoryCardRenderer.drawRewardRow), and the call forms of its text blocks and
 * style reads mapped onto the builders the giveaway screen uses.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.Theme2

/** The winner grid's column headers: the number, player, prize and drawn columns' titles. */
data class WinnerHeader(val number: String, val player: String, val prize: String, val drawn: String)

/**
 * The grid's columns in a card [width] wide: the number column's 52, then the player column,
 * the prize column [prizeWidth] wide and, at the right, the drawn column [drawnWidth] wide (0 when
 * no winner has a note).
 */
data class WinnerMetrics(val width: Int, val prizeWidth: Int, val drawnWidth: Int) {
    val playerX: Int get() = 52
    val drawnX: Int get() = width - drawnWidth
    val prizeX: Int get() = drawnX - prizeWidth
    val playerWidth: Int get() = (prizeX - playerX).coerceAtLeast(1)
}

/** A winner's colour: its prize kind's accent. */
fun stateColor(kind: ProductKind, theme: Theme): Color = kind.iconFor(theme)

/** The theme's text-on-surface colour as a property. */
val Theme2.onSurface: Color get() = onSurface()

/** Clipping a node's content to its bounds, in a style block. */
fun StyleBuilder.clipped(value: Boolean) = clip(value)

/** The winner grid's single-line text block: addTextBlock with [align] its text alignment. */
fun ComponentScope.addTextBlock(
    id: String, text: String, x: Int, y: Int, width: Int, height: Int, style: TextStyle, color: Color,
    props: ComponentProps, scale: Float, zIndex: Int, align: Alignment = Alignment.Start, overflow: Overflow,
    verticalAlign: Alignment2, wrap: Boolean, lineHeight: Float,
) = addTextBlock(
    id, text, x, y, width, height, style, color, props, scale, zIndex, overflow = overflow,
    textAlign = align, wrap = wrap, lineHeight = lineHeight, verticalAlign = verticalAlign,
)

/** The frame [id] around a winner's avatar: an outlined rounded box at [zIndex], labelled with the winner's [title]. */
@Suppress("UNUSED_PARAMETER")
fun addProfileCard(
    scope: ComponentScope, id: String, avatar: Icon2?, x: Int, y: Int, width: Int, height: Int, scale: Float,
    zIndex: Int, props: ComponentProps, title: String,
) = scope.box(id) {
    bounds {
        left(x.dimension(scale))
        top(y.dimension(scale))
        width(width.dimension(scale))
        height(height.dimension(scale))
    }
    style {
        border(theme.divider, 1)
        radius(6f * scale)
        zIndex(zIndex)
    }
    card {
        applyTo(props, ComponentKind.Card)
        accessibilityLabel = title
    }
}

/** The history cards' reward row. */
object HistoryCardRenderer {
    /**
     * The tooltip [id] of the node [anchorId]: the [cards]' titles at [x], [y], tied to its anchor.
     * The renderer has no hover reveal for it, so it is kept hidden.
     */
    @Suppress("UNUSED_PARAMETER")
    fun drawRewardRow(
        scope: ComponentScope, id: String, anchorId: String, cards: List<BannerCard>, x: Int, y: Int,
        props: ComponentProps, scale: Float, theme: Theme,
    ) = scope.box(id) {
        parent(anchorId)
        visible(false)
        text(TextValue.literal(cards.joinToString("\n") { it.title }))
        bounds {
            left(x.dimension(scale))
            top(y.dimension(scale))
        }
        style { zIndex(20) }
    }
}
