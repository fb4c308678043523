/*
 * The names ComponentHelpers' shared building blocks use: the
 * subtitle's styled text form (onto TextComposable's addStyledText), the palette's subtitle
 * colour, the theme's component styles (none in this program: the size default stands),
 * a size block for a row, a style's margin, and the behaviour block's props form.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Dimension
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.Theme
import gg.telvavio.ui.ThemeColors2
import gg.telvavio.ui.theme.ContainerStyle
import gg.telvavio.ui.theme.Skin
import gg.telvavio.ui.theme.SurfaceKind

/**
 * addStyledText under the subtitle's names: [name] is the id, [content] the text, [kind] the text
 * style, [style] the props, [scale] the padding (the scale every bound is multiplied by), [margin]
 * the z-index, [horizontal]/[vertical] the alignments and [selectable] the font size.
 */
fun ComponentScope.addStyledText(
    name: String,
    content: String,
    x: Int,
    y: Int,
    width: Int,
    height: Int,
    kind: TextStyle,
    color: Color,
    style: ComponentProps,
    scale: Float,
    margin: Int,
    overflow: Overflow,
    horizontal: Alignment?,
    vertical: Alignment2?,
    selectable: Float,
) = addStyledText(
    name, content, x, y, width, height, kind, color, style, scale, margin,
    overflow = overflow, alignment = horizontal, alignment2 = vertical, fontSize = selectable,
)

/** A subtitle's colour: the palette's secondary text. */
fun ThemeColors2.subtitleColor(): Color = textSecondary

/**
 * The theme's per-surface component styles. A colour theme carries none in this program, so this
 * is null and the callers keep their size-based defaults.
 */
@Suppress("UnusedReceiverParameter")
fun Theme.componentStyles(): Skin? = null

/** The style of one kind of surface ([Skin.container]). */
fun Skin.styleFor(kind: SurfaceKind): ContainerStyle = container(kind)

/** The surface's corner radius. */
fun ContainerStyle.radius(): Float = radius

/**
 * A row's size: a fixed [width] and [height], and how much it may [grow] and [shrink]. Only the
 * fixed sizes reach the bounds: the layout has no flexible sizes, so grow and shrink are kept, not
 * applied.
 */
class RowSize {
    var width: Dimension? = null
    var height: Dimension? = null
    var grow: Dimension? = null
    var shrink: Dimension? = null

    /** [value] unscaled pixels at [scale]. */
    fun fixed(value: Int, scale: Float): Dimension = dimension(value, scale)
}

/** The row's size block ([RowSize]): its fixed width and height become its bounds. */
fun ComponentScope.size(block: RowSize.() -> Unit) {
    val spec = RowSize().apply(block)
    bounds {
        spec.width?.let { width(it) }
        spec.height?.let { height(it) }
    }
}

/** The space kept around the node. Taken, not stored: the style has no margin. */
@Suppress("UNUSED_PARAMETER")
fun StyleBuilder.margin(value: Int) {}

/** The behaviour block's props form: [card] takes [props] as a [kind] component. */
fun applyProps(card: CardBuilder, props: ComponentProps, kind: ComponentKind) = card.applyTo(props, kind)
