/*
 * The parts LayeredCard's layered promo card (`addCard(DropdownField)`) uses:
 * its unscaled-unit conversion, the theme's colours it names, the card metrics `computeLayout`
 * returns, its text and image layers, its sheen and its card shadow.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ColorRole
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Dimension
import gg.telvavio.ui.Orientation
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme2

/** Unscaled units as a pixel dimension at [scale]. */
fun Int.scl(scale: Float): Dimension = Dimension.scaledLength(this, scale)

/** The text metrics `computeLayout` gives a promo card, in unscaled units. */
data class CardMetrics(
    val chipY: Int,
    val titleY: Int,
    val titleSize: Int,
    val titleLines: Int,
    val titleHeight: Int,
    val metaY: Int,
    val contentWidth: Int,
)

/** The theme's colour for [role], or [fallback] (ARGB) where the theme has none. */
fun Theme2.roleColor(role: ColorRole, fallback: Long): Color = color(role, fallback)

/** Whether the theme's palette is dark (the card picks its shade recipe by it). */
fun Theme2.isDark(): Boolean = palette.isDark

/** The card's surface, which its shades fade into. */
val Theme2.cardSurface: Color get() = palette.surface

/** The card title's colour: the palette's text slot (its `text` field is the text-on-accent slot). */
val Theme2.titleColor: Color get() = palette.textPrimary

/** The card meta line's colour. */
val Theme2.metaColor: Color get() = palette.accentVariant

/**
 * The chip colours of each server kind: fill (primary) and label (secondary). A Dawn chip's label is
 * the theme's AccentInk, the ink it sets on its warm accent fills.
 */
val Theme2.dawnPrimary: Color get() = palette.highlight
val Theme2.dawnSecondary: Color get() = this[ColorRole.AccentInk]
val Theme2.mcpvpPrimary: Color get() = palette.info
val Theme2.mcpvpSecondary: Color get() = palette.text
val Theme2.newPrimary: Color get() = palette.active
val Theme2.newSecondary: Color get() = palette.backgroundPrimary

/** A sub-layer's props: these props under the path [name]. */
fun ComponentProps.layer(name: String): ComponentProps = withPathPrefix(name)

/** A layer's props named [name], the image at [parentPath] kept as its key. */
fun ComponentProps.copy(name: String, parentPath: String?): ComponentProps = withPathPrefix(name).copy(key = parentPath)

/** A text layer: a child holding text. */
fun ComponentScope.textLayer(name: String, block: ComponentScope.(ComponentScope) -> Unit) = layer(name, block)

/** A chip's label and kind under the names the card reads: the option's value and its server kind. */
val DropdownOption.label: String get() = value
val DropdownOption.kind: ServerKind get() = icon

/** The card casts a shadow where [blur] or [spread] is above zero; the card keeps only that (CardBuilder.shadow). */
@Suppress("UNUSED_PARAMETER")
fun createParticleConfig(name: String, scale: Float, inset: Float, blur: Float, spread: Float): Boolean = blur > 0f || spread > 0f

/** Whether a layer shows a scrollbar: a hidden one hides the thumb. */
var CardBuilder.showScrollbar: Boolean
    get() = hideThumb == null
    set(value) { hideThumb = if (value) null else 0f }

/** The theme's hover overlay at [alpha] (0..255). */
fun Theme2.withAlpha(alpha: Int): Color = palette.overlay.withAlpha(alpha)

/** An image layer's source (a layer given one is an image). */
var ComponentScope.value: TextValue<String>?
    get() = primaryText
    set(value) { source(value) }

/** The card's sheen: a light sweep over the card at [zIndex], under the props [spec]. */
fun ComponentScope.renderSheen(name: String, width: Int, height: Int, scale: Float, zIndex: Int, spec: ComponentProps) {
    child("$name-sheen") {
        bounds {
            this.width = width.scl(scale)
            this.height = height.scl(scale)
        }
        style {
            gradient(Color(0x14FFFFFF), Color(0x00FFFFFF), Orientation.Vertical)
            radius = 16f * scale
            this.zIndex = zIndex
        }
        card { applyTo(spec) }
    }
}
