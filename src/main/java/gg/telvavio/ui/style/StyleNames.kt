/*
 * The style names ComponentStyleResolver imports from gg.telvavio.ui.style, pointed at the theme
 * types they stand for: a resolved box is the ContainerStyle the painters draw (background, border,
 * radius, shadows, glow, opacity, background and border animations), its border a Border3, a glow
 * a Border (colour, radius), a shadow a Border2 (x, y, blur, spread), a gradient stop a ColorStop,
 * an animation a theme Animation of an AnimationType, and the font families the FontCatalog's.
 */
package gg.telvavio.ui.style

import gg.telvavio.ui.theme.FontCatalog

/** A resolved box style: [gg.telvavio.ui.theme.ContainerStyle]. */
typealias BoxStyle = gg.telvavio.ui.theme.ContainerStyle

/** A box border (width, brush, line style): [gg.telvavio.ui.theme.Border3]. */
typealias BorderSpec = gg.telvavio.ui.theme.Border3

/** A border's line style: [gg.telvavio.ui.theme.BorderStyle]. */
typealias StrokeStyle = gg.telvavio.ui.theme.BorderStyle

/** A glow (colour and radius): [gg.telvavio.ui.theme.Glow]. */
typealias Glow = gg.telvavio.ui.theme.Glow

/** A drop shadow (x and y offset, blur, spread, colour): [gg.telvavio.ui.theme.Shadow]. */
typealias Shadow = gg.telvavio.ui.theme.Shadow

/** One colour stop of a gradient: [gg.telvavio.ui.theme.ColorStop]. */
typealias GradientStop = gg.telvavio.ui.theme.ColorStop

/** What an animated fill or border does: [gg.telvavio.ui.theme.AnimationType]. */
typealias AnimationKind = gg.telvavio.ui.theme.AnimationType

/** An animation and its cycle length: [gg.telvavio.ui.theme.Animation]. */
typealias AnimationSpec = gg.telvavio.ui.theme.Animation

/** The font families a style may name. */
object FontFamilies {
    /** The family keys the font catalog holds. */
    fun keys(): Set<String> = FontCatalog.fontFamilies
}
