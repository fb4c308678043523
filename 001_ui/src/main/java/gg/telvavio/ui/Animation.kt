/*
 * A named looping motion a node's card carries, as the title bar's live dot glow sets it: its
 * name, its duration in milliseconds, whether it loops and plays back reversed, and, for a pulse,
 * the smallest scale the pulse shrinks to.
 */
package gg.telvavio.ui

/** A card's animation: [name] over [durationMs]; a [pulse] shrinks down to [pulseMinScale]. */
data class Animation(
    val name: String,
    val durationMs: Long,
    val loop: Boolean = false,
    val reverse: Boolean = false,
    val pulse: Boolean = false,
    val pulseMinScale: Float = 1f,
    /** How far the animated node travels across; whether it plays on hover and starts by itself. */
    val offsetX: Float = 0f,
    val onHover: Boolean = false,
    val autoStart: Boolean = true,
) {
    /** The skeleton's form: [text] names it, [pingPong] plays it back and forth. */
    constructor(
        text: String,
        durationMillis: Long,
        loop: Boolean = false,
        onHover: Boolean = false,
        offsetX: Float = 0f,
        autoStart: Boolean = true,
        pingPong: Boolean = false,
    ) : this(name = text, durationMs = durationMillis, loop = loop, reverse = pingPong, offsetX = offsetX, onHover = onHover, autoStart = autoStart)
}
