/*
 * The names RewardComponentsKt uses: the reward accents it reads off the theme
 * (under the Theme2 colours they stand for), the wrapped-text layout its text helpers return, the
 * Animation call form of its glows, floats, reveals and bursts (mapped onto the ui Animation), its
 * text-style call (a text node like its own addTextBlock) and the unit cells' names on BoundText.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Animation
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Easing
import gg.telvavio.ui.HorizontalAlignment
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextEffect
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme2
import gg.telvavio.ui.VerticalAlignment

/** The gems accent: the theme's gems colour. */
val Theme2.gemAccent: Color get() = gems

/** The cosmetic accent: the theme's second accent. */
val Theme2.cosmeticAccent: Color get() = accentAlt

/** The custom-reward accent: the theme's link colour. */
val Theme2.customAccent: Color get() = link

/** The default reward accent: the theme's accent. */
val Theme2.highlightAccent: Color get() = accent

/** The sparkle accents: the focus outline and the success colour. */
val Theme2.particleAccent: Color get() = focusOutline
val Theme2.shimmerAccent: Color get() = success

/** A reward card's gradient: from the raised surface down to the surface. */
val Theme2.cardGradientStart: Color get() = surfaceRaised
val Theme2.cardGradientEnd: Color get() = surface

/** The border colour, as a property. */
val Theme2.borderColor: Color get() = borderColor()

/** Text wrapped to at most a few lines: the joined [text], the [fontSize] it fits at and its [lineCount]. */
data class TextLayout3(val text: String, val fontSize: Float, val lineCount: Int)

/** A unit cell's id, value and label: the bound text's key, value and description. */
val BoundText.id: String get() = key
val BoundText.value: TextValue<String> get() = valueState
val BoundText.label: String get() = description

/**
 * A reward visual's motion [id] of [durationMs] ms as RewardComponentsKt gives it: a pulse (from
 * [scaleFrom]), a drift of [translateX] across and [translateY] down (a lift upward), or a float
 * of [floatAmplitude]; it repeats when [repeat], plays back when [autoReverse], along [easing].
 */
@Suppress("UNUSED_PARAMETER")
fun Animation(
    id: String,
    durationMs: Long,
    autoReverse: Boolean,
    enabled: Boolean,
    pulse: Boolean = false,
    repeat: Boolean = true,
    translateX: Float = 0f,
    translateY: Float = 0f,
    startDelayMs: Long = 0L,
    offsetMs: Long = 0L,
    gravity: Float = 0f,
    scaleIn: Boolean = false,
    scaleFrom: Float = 1f,
    rotationDegrees: Float = 0f,
    hideUntilStart: Boolean = false,
    floatAmplitude: Float = 0f,
    easing: Easing? = null,
): Animation = Animation(name = id, durationMs = durationMs, loop = repeat, reverse = autoReverse, pulse = pulse,
    pulseMinScale = scaleFrom, offsetX = translateX, autoStart = enabled, lift = floatAmplitude - translateY, easing = easing)

/**
 * A text node [id] showing [text] in absolute unscaled bounds, as RewardComponentsKt's labels give
 * it: its role, colour, props, alignment, overflow, wrap, font size, line height and effect.
 */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.applyTextStyle(
    id: String,
    text: String,
    x: Int, y: Int,
    w: Int, h: Int,
    textStyle: TextStyle,
    color: Color,
    props: ComponentProps,
    scale: Float,
    layer: Int,
    align: HorizontalAlignment? = null,
    overflow: Overflow = Overflow.Default,
    verticalAlignment: VerticalAlignment? = null,
    wrap: Boolean = true,
    fontSize: Float? = null,
    lineHeight: Float? = null,
    effect: TextEffect? = null,
    shadow: Boolean = false,
) {
    text(id) {
        content(TextValue.literal(text))
        bounds {
            left(x.dimension(scale))
            top(y.dimension(scale))
            width(w.dimension(scale))
            height(h.dimension(scale))
        }
        style {
            foreground(TextValue.literal(color))
            zIndex(layer)
        }
        card {
            applyProps(props, textStyle = textStyle)
            align?.let { textAlign(it) }
            verticalAlignment?.let { verticalAlign(it) }
            overflow(overflow)
            wrap(wrap)
            fontSize?.let { fontSize(it) }
            lineHeight?.let { lineHeight(it) }
            effect?.let { textEffect(it) }
        }
    }
}

/** The padding measureTextAt gives a label's width: its [horizontal] inset on each side. */
data class PaddingSpec(val horizontal: Int = 0)

/**
 * A label's width as measureTextAt clamps it: the measured [width] with [padding] on both sides,
 * at least [minWidth].
 */
@Suppress("UNUSED_PARAMETER")
fun clampWidth(width: Int, padding: PaddingSpec, minWidth: Int, step: Int): Int =
    maxOf(width + padding.horizontal * 2, minWidth)
