/*
 * The names GodTokenEffects (the coin, glow, ray and sparkle decorations) calls:
 * its Animation and EffectParams call forms onto the ui Animation and EffectParams, the scope-first
 * form of the gated particle burst, and a sprite's length in design units. A sprite's timing
 * fields (delay, pause, renewal, restart, tick, start offset, rotation) have no field in the ui
 * Animation and are taken as passed.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Animation
import gg.telvavio.ui.Dimension
import gg.telvavio.ui.Easing
import gg.telvavio.ui.EffectParams

/**
 * A sprite's animation [name] of [duration] ms: it loops when [loop], plays back when [reverse];
 * an intrinsic size change ([intrinsicSize], to [intrinsicMax] along [intrinsicDirection]) or an
 * effect with a least scale is a pulse; an effect's bob is a lift, its easing the easing.
 */
@Suppress("UNUSED_PARAMETER")
fun Animation(
    name: String, duration: Long, paused: Boolean, renewAnimations: Boolean, delay: Long = 0L, reverse: Boolean = false,
    loop: Boolean = false, restartOnLoop: Boolean = false, tickInterval: Long = 50L, startOffset: Long = 0L,
    intrinsicSize: Boolean = false, intrinsicDirection: Easing? = null, intrinsicMax: Float = 1f, intrinsicRotate: Float = 0f,
    effect: EffectParams? = null,
): Animation = Animation(
    name = name, durationMs = duration, loop = loop, reverse = reverse,
    pulse = intrinsicSize || (effect?.scalePulse ?: 0f) > 0f,
    pulseMinScale = if (intrinsicSize) intrinsicMax else 1f - (effect?.scalePulse ?: 0f),
    lift = effect?.translateY ?: 0f, easing = effect?.easing ?: intrinsicDirection,
)

/**
 * A sprite's effect: the share of the cycle it runs in ([from] to [to]), the opacity it reaches
 * ([peak]) and its lowest ([minAlpha]), its least scale ([minScale]), how far it bobs
 * ([bobHeight]) and its [easing].
 */
fun EffectParams(
    bobHeight: Float = 0f, easing: Easing? = null, from: Float = 0f, to: Float = 1f, peak: Float = 1f,
    minAlpha: Float = 1f, minScale: Float = 1f,
): EffectParams = EffectParams(
    start = from, end = to, translateY = bobHeight, opacity = peak, easing = easing, scalePulse = 1f - minScale,
    minOpacity = minAlpha,
)

/** A length of [this] design units at [scale]: [dimension]. */
fun Int.unscaled(scale: Float): Dimension = dimension(scale)

/** RewardComponentsKt's gated particle burst ([addGatedBadge]) in [scope], the form GodTokenEffects calls. */
fun addGatedBadge(
    scope: gg.telvavio.ui.ComponentScope, id: String, x: Int, y: Int, count: Int, distance: Float, scale: Float, layer: Int,
    delayMs: Long, asset: String?,
) = scope.addGatedBadge(id, x, y, count, distance, scale, layer, delayMs, asset)
