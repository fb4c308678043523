/*
 * The call forms the brand toggle (ToggleRenderer's drawToggle) uses: the
 * wordmark geometry of a brand asset, the tooltip's limits as a Span, the render context's
 * spec for an image value, a theme's dark flag and base colour, the glow's
 * shadow form, a bound scale, a card's value text and selectable flag, the colour maths it asks
 * for, and its slide and sheen animations.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Animation
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ColorMath
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Easing
import gg.telvavio.ui.Rect
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme2
import gg.telvavio.ui.theme.ColorUtils

/**
 * Where a brand wordmark sits in its asset: the asset's aspect ratio ([scale], width over
 * height), the visible band's top ([start]) and bottom ([end]) and its vertical centre
 * ([offset]), each a share of the asset's height.
 */
data class WordmarkGeometry(val scale: Float, val start: Float, val end: Float, val offset: Float)

/** A tooltip's horizontal room (start, limit), as the toggle gives it. */
typealias Span = TooltipPlacement

/** The spec of the child [key] showing the image [value] (its source). */
fun ComponentScope2.createSpec(key: String, value: String): ComponentProps = createSpec(key, src = value)

// Theme2.isDark is ComponentFactoryParts'.
/** The theme's base colour: its palette's base. */
val Theme2.base: Color get() = palette.base

/**
 * A glow of [color] fading to [fade], spread [offsetX] across and [offsetY] down (shares of the
 * node, as setGlow takes them); the fade colour and [blur] are not drawn by the painter.
 */
@Suppress("UNUSED_PARAMETER")
fun StyleBuilder.shadow(color: Color, fade: Color, offsetX: Float, offsetY: Float, blur: Float) = shadow(color, offsetX, offsetY)

/** A bound scale. */
fun StyleBuilder.scale(value: TextValue<Float>) = setScale(value)

/** The card's props and widget kind. */
fun CardBuilder.spec(props: ComponentProps, kind: gg.telvavio.ui.ComponentKind? = null) = applyTo(props, kind)

/** The card's value text, read as its label. */
fun CardBuilder.value(text: String) = label(text)

/** Whether the card can be selected. */
fun CardBuilder.selected(value: Boolean) = selectable(value)

/** The relative luminance of [color]. */
fun ColorMath.luminance(color: Color): Double = ColorUtils.luminance(color)

/** [color] adjusted until it reaches [ratio] contrast against [against]. */
fun ColorMath.adjust(color: Color, against: Color, ratio: Double): Color = ensureContrast(color, listOf(against), ratio)

/** The toggle's tooltip form: [text] for [anchorId] at [anchor], within [limits]. */
fun ComponentScope.tooltip(
    name: String, text: String, anchorId: String, anchor: Rect, limits: Span, spec: ComponentProps,
    scale: Float, viewport: Theme2, zIndex: Int,
) = tooltip(name, TextValue.literal(text), anchorId, anchor, limits, spec, scale, viewport, zIndex)

/**
 * A one-shot motion [name] of [duration] ms as the toggle gives it: it travels [offsetX] (or
 * [translateX]) across along [easing]; [restart] replays it and [delay] holds it, which the
 * renderer does not read.
 */
@Suppress("UNUSED_PARAMETER")
fun Animation(
    name: String, duration: Long, loop: Boolean, reverse: Boolean, restart: Boolean,
    offsetX: Float = 0f, translateX: Float = 0f, delay: Long = 0L, easing: Easing? = null,
): Animation = Animation(name = name, durationMs = duration, loop = loop, reverse = reverse, offsetX = offsetX + translateX, easing = easing)
