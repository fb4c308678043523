/*
 * The gg.telvavio.ui names CardLayout imports: a scrim gradient's stop (the
 * bound-colour ColorStop), the text's vertical alignment and the art's float and pulse animation
 * call form.
 */
package gg.telvavio.ui

/** A gradient stop: [ColorStop] (it takes a bound colour). */
typealias GradientStop = ColorStop

/** A text's vertical alignment: [VerticalAlignment] (Top, Center). */
typealias TextVerticalAlign = VerticalAlignment

/**
 * The art's animation [name] over [durationMs]: a [pulse], or a float rising by -[offsetY]; it
 * [loop]s, plays back reversed when [reverse]. The fades and frame step have no Animation field.
 */
@Suppress("UNUSED_PARAMETER")
fun Animation(
    name: String, durationMs: Long, pulse: Boolean = false, reverse: Boolean, loop: Boolean, offsetY: Float = 0f,
    fadeIn: Boolean, fadeOut: Boolean, frameMs: Long,
): Animation = Animation(name = name, durationMs = durationMs, loop = loop, reverse = reverse, pulse = pulse, lift = -offsetY)
