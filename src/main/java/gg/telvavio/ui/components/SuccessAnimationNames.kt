/*
 * The names SuccessAnimation's burst uses: one confetti particle's figures
 * (particle() makes them) and the Animation call form its confetti, circle and cover give, mapped
 * onto the ui Animation.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Animation
import gg.telvavio.ui.Easing

/** One confetti particle: its side, its travel ([dx], [dy]), fall, spin and scale. */
data class ConfettiParticle(
    val size: Int,
    val dx: Float,
    val dy: Float,
    val duration: Float,
    val rotation: Float,
    val scale: Float,
)

/**
 * A one-shot motion [id] of [duration] ms as the burst gives it: it travels [translateX] across
 * and [translateY] down (a lift upward), plays at once when [autoPlay], along [easing].
 */
@Suppress("UNUSED_PARAMETER")
fun Animation(
    id: String,
    duration: Long,
    loop: Boolean,
    reverse: Boolean,
    autoPlay: Boolean,
    translateX: Float = 0f,
    translateY: Float = 0f,
    delay: Long = 0L,
    gravity: Float = 0f,
    fadeOut: Boolean = false,
    rotation: Float = 0f,
    fromScale: Float? = null,
    easing: Easing? = null,
): Animation = Animation(name = id, durationMs = duration, loop = loop, reverse = reverse, offsetX = translateX,
    autoStart = autoPlay, lift = -translateY, easing = easing)

/** Whether a card clips its content, under the name the burst's images give it. */
fun gg.telvavio.ui.CardBuilder.clip(value: Boolean) = clipContents(value)

/** A confetti image's scale, as the burst's style sets it (through `text`). */
fun gg.telvavio.ui.StyleBuilder.text(value: gg.telvavio.ui.TextValue<Float>) = setScale(value)
