/*
 * The call forms the server card (ServerCardLayoutKt) uses for the shared builders and models,
 * mapped onto what holds them: ActionConfig's flags under their is-names, ColorSet's six colours
 * under the roles the card gives them (gradient start and end, border, loading border, title and
 * caption, in ColorSet's declared order), the theme slots the card reads, the pixel pattern's cells,
 * and the card's panel, frame, image, accessibility and semantics blocks.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ColorMath
import gg.telvavio.ui.ColorRole2
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.ComponentState
import gg.telvavio.ui.PixelMap
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme2
import gg.telvavio.ui.ThemeColors
import gg.telvavio.ui.theme.ColorUtils

/** The card kinds: ActionConfig's loading style. */
typealias CardKind = LoadingStyle

/** ActionConfig's flags under the names the card reads them by. */
val ActionConfig.isLoading: Boolean get() = loading
val ActionConfig.isVisible: Boolean get() = visible
val ActionConfig.isEnabled: Boolean get() = enabled

/** The logo's clip radius: ActionConfig's only optional number. */
val ActionConfig.logoRadius: Float? get() = opacity

/** ColorSet's colours under the card's roles: gradient start (base), gradient end (hovered), title (disabled), caption (selected). */
val ColorSet.gradientStart: Color get() = base
val ColorSet.gradientEnd: Color get() = hovered
val ColorSet.titleColor: Color get() = disabled
val ColorSet.captionColor: Color get() = selected

/** The theme slots the card reads: the red accent, default, strong and muted text, the muted outline. */
val Theme2.dangerAccent: Color get() = mcpvpAccent
val Theme2.textDefault: Color get() = text
val Theme2.textStrong: Color get() = textEmphasis
val Theme2.outlineMuted: Color get() = dividerFaint

/** The theme's colour scheme (surface, primary, secondary, background). */
val Theme2.scheme: ThemeColors get() = ThemeColors.of(this)

/** A colour given as it is. */
fun Theme2.resolve(color: Color): Color = color

/** The contrast ratio of [fg] over [bg], as ColorUtils works it out. */
fun ColorMath.contrastRatio(fg: Color, bg: Color): Double = ColorUtils.contrastRatio(fg, bg)

/** The pixel pattern's cells, and a cell's place and size in percent. */
val PixelMap.cells: List<PixelMap.Pixel> get() = pixels()
val PixelMap.Pixel.x: Int get() = x()
val PixelMap.Pixel.y: Int get() = y()
val PixelMap.Pixel.width: Int get() = width()
val PixelMap.Pixel.height: Int get() = height()

/** A panel and a frame [name] built by [block]. */
fun ComponentScope.addPanel(name: String, block: ComponentScope.(ComponentScope) -> Unit) = panel(name, block)
fun ComponentScope.addFrame(name: String, block: (ComponentScope) -> Unit) = box(name) { block(it) }

/** The node's accessibility block: its card block. */
fun ComponentScope.accessibility(block: CardBuilder.(CardBuilder) -> Unit) = card(block)

/** The node shows as selected while [value] is Selected. */
fun ComponentScope.state(value: ComponentState?) = selected(value == ComponentState.Selected)

/** The card's props and content size. */
fun CardBuilder.applySemantics(props: ComponentProps, kind: ComponentKind? = null) = applyTo(props, kind)

/** Whether the card takes focus and the pointer. */
fun CardBuilder.focusable(value: Boolean) = interactive(value)

/** The props of the card's part [name] (its own without one), of [kind], showing [source]. */
fun ComponentScope2.semantics(name: String? = null, kind: ComponentKind? = null, source: String? = null): ComponentProps =
    props(name, kind, source)

/** The node's content opacity: its opacity. */
fun StyleBuilder.contentAlpha(value: TextValue<Float>) = setOpacity(value)
