/*
 * The names CardRenderer's renderPrizeCard calls: the
 * colour scheme it reads off the scope (the card's label, body and call-to-action colours, under
 * the Theme2 colours they stand for; its title and icon colours are the promo cards' and the case
 * elements'), the style's text colour, the settings' resolved theme, the styled dimension, the
 * card's highlighted and particles flags, its elapsed label's text block (a bound text), and
 * StoreRotationLayout's particles and sheen. (Its button's call form is ButtonRenderer's.)
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Dimension
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme2
import gg.telvavio.ui.VerticalAlignment

/** The colour scheme the node is built with, read as a property: the scope's theme. */
val ComponentScope.colorScheme: Theme2 get() = theme

/** A card's label text colour: the theme's text. */
val Theme2.labelText: Color get() = text

/** A card's body text colour, read as a property: [bodyColor]. */
val Theme2.bodyColor: Color get() = bodyColor()

/** A call-to-action button's fill: the accent. */
val Theme2.ctaColor: Color get() = accent

/** A call-to-action button's hover fill: the accent's hover colour (accentLight). */
val Theme2.ctaHoverColor: Color get() = accentLight

// The prize card's `text = …` (a style's text colour) is InstanceHeaderParts' StyleBuilder.text.

/** The settings' resolved theme: the settings are already a resolved theme. */
fun Theme2.resolveTheme(): Theme2 = this

/** [this] unscaled pixels at [scale]: [dimension]. */
fun Int.styledDimension(scale: Float): Dimension = dimension(scale)

/** Whether the card shows highlighted: its selectable flag (as [highlighted] sets it). */
var CardBuilder.highlighted: Boolean
    get() = selectable == true
    set(value) { selectable(value) }

/** Whether the card casts its particles' shadow: its shadow flag (what createParticleConfig decides). */
var CardBuilder.particles: Boolean
    get() = shadowEnabled
    set(value) { shadow(value) }

/**
 * A bound text [value] (it changes without a rebuild) in [color] at ([x], [y]), [width] by
 * [height], at [baseFontSize]; [radius] is the layer it is drawn at, as the card's other parts take it.
 */
fun ComponentScope.addTextBlock(
    key: String, value: TextValue<String>, x: Int, y: Int, width: Int, height: Int, color: Color,
    layout: ComponentProps, scale: Float, baseFontSize: Float, radius: Int,
) = text(key) {
    content(value)
    bounds {
        left(x.dimension(scale))
        top(y.dimension(scale))
        width(width.dimension(scale))
        height(height.dimension(scale))
    }
    style {
        foreground(TextValue.literal(color))
        zIndex(radius)
    }
    card {
        applyProps(layout, textStyle = TextStyle.Title)
        verticalAlign(VerticalAlignment.Center)
        wrap(false)
        fontSize(baseFontSize)
    }
}

/** The store rotation's card parts, as the prize card calls them. */
object StoreRotationLayout {
    /** Whether the card casts particles: [createParticleConfig] with no inset. */
    fun createParticleConfig(name: String, scale: Float, blur: Float, spread: Float): Boolean =
        gg.telvavio.ui.components.createParticleConfig(name, scale, 0f, blur, spread)

    /** The card's sheen at [zIndex]: the promo cards' [renderSheen]. */
    fun renderSheen(scope: ComponentScope, name: String, width: Int, height: Int, scale: Float, zIndex: Int, spec: ComponentProps) =
        scope.renderSheen(name, width, height, scale, zIndex, spec)
}
