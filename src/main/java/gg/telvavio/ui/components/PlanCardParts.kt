/*
 * What PlanCardBuilder (the plan-gate badge) calls by name: a gate is enabled by
 * its ItemLabel's flag; a width or position in layout units becomes pixels through dp with the
 * density; scaledSize rounds a measured width up to whole pixels at that density; a node's
 * component block is its card block and its image source its source; the colour theme's outline;
 * addTextBlock with a vertical alignment and no shrinking; and the upsell stamp
 * (stampUpsellBadge): the gold mark and the bold badge text on a gold pill, 24 tall.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Dimension
import gg.telvavio.ui.Orientation
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import kotlin.math.ceil

val ItemLabel.isEnabled: Boolean get() = enabled

fun dp(value: Number, density: Float): Dimension = value.dp(density)

/** [width], measured at [fontSize], rounded up to whole pixels at [density] (in layout units). */
@Suppress("UNUSED_PARAMETER")
fun scaledSize(width: Int, fontSize: Float, density: Float): Int =
    if (density <= 0f) width else ceil(width * density).toInt().let { ceil(it / density).toInt() }

fun ComponentScope.component(block: CardBuilder.(CardBuilder) -> Unit) = card(block)

fun ComponentScope.imageSource(value: TextValue<String>?) = source(value)

val gg.telvavio.ui.Theme2.outline: Color get() = outline()

/** A text block aligned by [alignment] (vertically); [shrinkToFit] false keeps its size. */
fun ComponentScope.addTextBlock(
    name: String, text: String, left: Int, top: Int, width: Int, height: Int, style: TextStyle, color: Color,
    props: ComponentProps, scale: Float, zIndex: Int, overflow: Overflow = Overflow.Default,
    alignment: Alignment2, shrinkToFit: Boolean, fontSize: Float? = null,
) = addTextBlock(
    name, text, left, top, width, height, style, color, props, scale, zIndex,
    overflow = if (shrinkToFit) Overflow.ShrinkToFit else overflow, verticalAlignment = alignment, fontSize = fontSize,
)

/** The upsell stamp: the gold mark and [text] in bold on a gold pill at [x], [y], [z]. */
fun ComponentScope.stampUpsellBadge(name: String, text: String, props: ComponentProps, x: Int, y: Int, density: Float, z: Int) {
    val width = 26 + TextMeasurer.measureBold(text, 12f) + 8
    child(name) {
        bounds {
            left(dp(x, density)); top(dp(y, density)); width(dp(width, density)); height(dp(24, density))
        }
        style {
            gradient(Theme2.Palette.cream, Theme2.Palette.sand, Orientation.Vertical)
            cornerRadius(12f * density)
            zIndex(z)
        }
        component { applyTo(props, ComponentKind.Badge) }
        layer("$name-mark") {
            imageSource(TextValue.Factory.literal("logo-dawn-d-white"))
            bounds { left(dp(8, density)); top(dp(5, density)); width(dp(14, density)); height(dp(14, density)) }
            style { fit(ImageFit.Contain); zIndex(z + 1) }
        }
        addTextBlock(
            "$name-text", text, 26, 0, width - 34, 24, TextStyle.Title, Color(0xFF1A1200L),
            props.withPathPrefix("text"), density, z + 1, alignment = Alignment2.Center, shrinkToFit = false, fontSize = 12f,
        )
    }
}
