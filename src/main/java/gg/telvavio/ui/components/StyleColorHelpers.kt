/*
 * The colour and brush helpers ComponentStyleResolver calls, over the theme package's own: a
 * brush's primary colour and gradient stops, a brightened brush, alpha scaling, compositing and
 * contrast through ColorUtils (and ColorKt's blendColors), and a finite-or-default float.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.ColorMath
import gg.telvavio.ui.theme.Brush
import gg.telvavio.ui.theme.ColorStop
import gg.telvavio.ui.theme.ColorUtils

/** The one colour a brush stands for where only one can be drawn. */
val Brush.primaryColor: Color get() = color

/** A gradient brush's stops; null for a brush that has none. */
val Brush.stops: List<ColorStop>?
    get() = when (this) {
        is Brush.AngleBrush -> stops
        is Brush.LinearGradientBrush -> stops
        is Brush.RadialGradientBrush -> stops
        else -> null
    }

/** This brush with every colour moved [amount] toward white, alpha kept; other brushes as they are. */
fun Brush.brighten(amount: Float): Brush {
    fun lighter(c: Color): Color = Color((c.argb and 0xFF000000L) or (c.blend(Color.White, amount).argb and 0xFFFFFFL))
    fun List<ColorStop>.lighter(): List<ColorStop> = map { it.copy(color = lighter(it.color)) }
    return when (this) {
        is Brush.SolidBrush -> Brush.SolidBrush(lighter(color))
        is Brush.AngleBrush -> copy(stops = stops.lighter())
        is Brush.LinearGradientBrush -> copy(stops = stops.lighter())
        is Brush.RadialGradientBrush -> copy(stops = stops.lighter())
        else -> this
    }
}

/** This colour with its alpha byte scaled by [alpha] (ColorKt's [withAlpha]). */
fun Color.withAlpha(alpha: Float): Color = gg.telvavio.ui.components.withAlpha(this, alpha)

/** This colour drawn over [bottom]. */
fun Color.compositeOver(bottom: Color): Color = ColorUtils.compositeOver(this, bottom)

/** [top] drawn over [bottom]. */
fun ColorMath.composite(top: Color, bottom: Color): Color = ColorUtils.compositeOver(top, bottom)

/** [top] flattened onto the opaque [bottom]: what ColorKt's blend draws a translucent colour as. */
fun ColorMath.blendColors(top: Color, bottom: Color): Color = ColorUtils.compositeOver(top, bottom)

/** [color], adjusted until it reaches [minRatio] contrast against every colour of [backgrounds]. */
fun ColorMath.ensureContrast(color: Color, backgrounds: List<Color>, minRatio: Double): Color =
    ColorUtils.ensureContrastAgainst(color, backgrounds, minRatio)

/** This value when it is a finite number, else [fallback]. */
fun Float?.finiteOrDefault(fallback: Float): Float = this?.takeIf { it.isFinite() } ?: fallback
