/*
 * The names the prize draw (PrizeWheelKt: the spinner wheel, the rolling and settling reward
 * section, the reward modal) calls: the draw's
 * state (SpinnerState), the accent it passes through, a kind's colour, the text node and text
 * blocks it lays out, its radial and vertical gradients and text strokes, the theme shades it
 * names, its animations' and effects' argument names, the gate, pulse and sparkle field of
 * RewardComponentsKt under its call form, the framed badge's tint names, a head row, a fitted
 * button width, and the reward panel's names for its row's fields.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.Animation
import gg.telvavio.ui.BorderStyle
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.EffectParams
import gg.telvavio.ui.Easing
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Orientation
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.Theme2

/**
 * A running draw: its [state] (part of the lit dots' keys, so a new state gives new nodes), its
 * [durationMs] and the [elapsedMs] already run.
 */
data class SpinnerState(val state: String, val durationMs: Long, val elapsedMs: Long)

/** The colour the draw passes through from the theme: its accent. */
fun passThrough(theme: Theme2): Color = theme.accent

/** The colour of [kind] in [theme]: [ProductKind.iconFor]. */
fun iconFor(kind: ProductKind, theme: Theme): Color = kind.iconFor(theme)

/** A text node [name]: a child whose [body] sets its text, place and style. */
fun ComponentScope.block(name: String, body: ComponentScope.() -> Unit) = child(name, body)

/**
 * The text [id] as the draw lays it out: [label]'s text block, [align] and [verticalAlign] its
 * alignment; with an [action], a box at the place that fires it, the text in it. [borderStyle],
 * [emphasis] and [ellipsis] have no place in the text block.
 */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.addTextLayout(
    id: String, text: String?, x: Int, y: Int, w: Int, h: Int, style: TextStyle, color: Color, props: ComponentProps,
    scale: Float, zIndex: Int, align: Alignment? = null, overflow: Overflow = Overflow.Default, action: Icon2? = null,
    verticalAlign: Alignment2? = null, borderStyle: BorderStyle? = null, emphasis: Boolean = false, ellipsis: Color? = null,
    wrap: Boolean = false, fontSize: Float? = null,
) {
    if (action == null) {
        label(id, text ?: "", x, y, w, h, style, color, props, scale, zIndex, align, overflow, verticalAlign, wrap, selectable = false, fontSize = fontSize)
        return
    }
    box(id) {
        bounds {
            left(x.dimension(scale))
            top(y.dimension(scale))
            width(w.dimension(scale))
            height(h.dimension(scale))
        }
        onClick(action)
        label("$id-label", text ?: "", 0, 0, w, h, style, color, props, scale, zIndex, align, overflow, verticalAlign, wrap, selectable = false, fontSize = fontSize)
    }
}

/** Wrapped text [id] [h] high ([textSize] is its base size): a wrapping text block; gives its height. */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.addWrappedText(
    id: String, text: String, x: Int, y: Int, w: Int, h: Int, style: TextStyle, color: Color, props: ComponentProps,
    scale: Float, textSize: Float, zIndex: Int, fontSize: Float? = null, align: Alignment? = null,
): Int {
    label(id, text, x, y, w, h, style, color, props, scale, zIndex, align, Overflow.ShrinkToFit, Alignment2.Center, wrap = true, selectable = false, fontSize = fontSize)
    return h
}

/** The height of a wrapped layout: [blockHeight]. */
fun labelHeight(layout: TextLayout3): Int = blockHeight(layout)

/** [width] held to [maximum] (at least 1); the row data and [step] do not change it. */
@Suppress("UNUSED_PARAMETER")
fun clampWidth(width: Int, data: ListItemData, maximum: Int, step: Int): Int = width.coerceAtMost(maximum).coerceAtLeast(1)

/** A radial gradient from [inner] at the centre ([centerX], [centerY]) to [outer] at the edge. */
fun StyleBuilder.gradient(inner: Color, outer: Color, centerX: Float, centerY: Float) =
    applyRadialGradient(inner, outer, centerX, centerY)

/** A linear gradient from [start] to [end] along [direction]. */
fun StyleBuilder.gradient(start: Color, end: Color, direction: Orientation) = gradient(start, end, orientation = direction)

/** The stroke of a text node: its text colour. */
fun StyleBuilder.stroke(value: TextValue<Color>) = text(value)

/** The card's props and [style] its text style. */
fun CardBuilder.applyTo(props: ComponentProps, style: TextStyle) = applyTo(props, textStyle = style)

/** The wheel disc's light shade: the raised surface. */
val Theme2.surfaceLight: Color get() = surfaceRaised

/** The frame's dark shade: the background. */
val Theme2.surfaceDark: Color get() = background

/** The disc's edge: the divider. */
val Theme2.edge: Color get() = divider

/**
 * The draw's animations under their argument names: [transitionMs] long, [autoReverse] played
 * back, [loop]ed, [colorPulse] a pulse, from [startScale]; [targetY] travels up as a lift and
 * [effectEasing] (else [textOffsetEasing]) eases it. The delays ([loopDelayMs], [delayMs]),
 * [hideUntilStart], [stayWhenFinished], [colorPulseTransparent], [effects] and [textOffsetYPx]
 * have no field in the ui Animation.
 */
@Suppress("UNUSED_PARAMETER")
fun Animation(
    name: String, transitionMs: Long, loop: Boolean, colorPulseTransparent: Boolean, autoReverse: Boolean,
    loopDelayMs: Long = 0L, hideUntilStart: Boolean = false, stayWhenFinished: Boolean = false, targetY: Float = 0f,
    delayMs: Long = 0L, effects: EffectParams? = null, colorPulse: Boolean = false, startScale: Float = 1f,
    effectEasing: Easing? = null, textOffsetYPx: Float = 0f, textOffsetEasing: Easing? = null,
): Animation = Animation(
    name = name, durationMs = transitionMs, loop = loop, reverse = autoReverse, pulse = colorPulse,
    pulseMinScale = startScale, lift = -targetY, easing = effectEasing ?: textOffsetEasing,
)

/** The rolling names' effect: [offset] its start, [spacing] its end, [deathDuration] its fade. */
fun EffectParams(offset: Float, spacing: Float, deathDuration: Float) = EffectParams(start = offset, end = spacing, fade = deathDuration)

/** The gate [id] of [scope]: RewardComponentsKt's addGate, [block] drawn in it after [delayMs]. */
fun addGate(scope: ComponentScope, id: String, delayMs: Long, x: Int, y: Int, w: Int, h: Int, scale: Float, layer: Int, block: ComponentScope.() -> Unit) =
    scope.addGate(id, delayMs, x, y, w, h, scale, layer, block)

/** The pulse [id] of [scope]: RewardComponentsKt's addPulse. */
fun addPulse(scope: ComponentScope, id: String, x: Int, y: Int, size: Int, scale: Float, layer: Int, delayMs: Long, color: Color) =
    scope.addPulse(id, x, y, size, scale, layer, delayMs, color)

/** The sparkle field [id] of [scope] after [delayMs]: RewardComponentsKt's gated sparkle field (addGatedBadge). */
fun addSparkleField(scope: ComponentScope, id: String, x: Int, y: Int, count: Int, distance: Float, scale: Float, layer: Int, delayMs: Long, asset: String?) =
    scope.addGatedBadge(id, x, y, count, distance, scale, layer, delayMs, asset)

/** The framed badge with [tint] its colour and [tintAlpha] its intensity; [shimmer] has no place in it. */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.addFramedBadge(
    id: String, label: String, w: Int, h: Int, radius: Float, scale: Float, layer: Int, tint: Color, tintAlpha: Float,
    shimmer: Float, props: ComponentProps?,
) = addFramedBadge(id, label, w, h, radius, scale, layer, intensity = tintAlpha, color = tint, props = props)

/**
 * A head row [cardRowId] at [x], [y], [width] by [height]: its [label] ([labelId]) in [labelColor]
 * at [labelSize]. [caption], [icon], [captionColor], [labelWrap] and [gap] are taken as the draw
 * passes them; the row shows the label alone.
 */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.renderRow(
    cardRowId: String, labelId: String, label: String, caption: ListItemData, icon: Icon2?, style: ComponentProps, x: Int, y: Int,
    width: Int, height: Int, fontScale: Float, z: Int, labelColor: Color, captionColor: Color, labelStyle: TextStyle,
    labelWrap: Float, labelSize: Float, gap: Int,
) = box(cardRowId) {
    bounds {
        left(x.dimension(fontScale))
        top(y.dimension(fontScale))
        width(width.dimension(fontScale))
        height(height.dimension(fontScale))
    }
    style { zIndex(z) }
    label(labelId, label, 0, 0, width, height, labelStyle, labelColor, style, fontScale, z, overflow = Overflow.ShrinkToFit, verticalAlign = Alignment2.Center, selectable = false, fontSize = labelSize)
}

/** The width a button's [text] needs (bold at 16, with 72 of padding), at most [maxWidth]. */
fun fitTextWidth(text: String, maxWidth: Int, scale: Float): Int = buttonWidth(text, maxWidth, scale, minWidth = 0)

/** The reward modal's button: [actionButton] with [enabled] binding it; [radius] has no place in it. */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.renderButton(
    id: String, label: String, action: Icon2?, color: Color, props: ComponentProps, x: Int, y: Int, width: Int,
    scale: Float, theme: Theme, enabled: TextValue<Boolean>, radius: Float,
) = actionButton(id, label, action, color, props, x, y, width, scale, theme, enabled = enabled)

/** The reward's name the modal shows: the row's subtitle. */
val SettingsRow.body: String get() = subtitle

/** The reward's art the modal shows: the row's tooltip (its asset). */
val SettingsRow.description: String get() = tooltip

/** The value and title outline of the draw: [BorderStyle] of [fill] and [border]; [passThrough] picks none of its forms. */
@Suppress("UNUSED_PARAMETER")
fun BorderStyle(fill: Color, border: Color, passThrough: Boolean) = BorderStyle(fill, border)

/** The bevelled outline of the modal's title, [passThrough] as its gradient flag. */
fun BorderStyle(lineTop: Color, lineBottom: Color, surface: Color, passThrough: Boolean) = BorderStyle(lineTop, lineBottom, surface, gradient = passThrough)
