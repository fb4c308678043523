/*
 * A named looping motion a node's card carries, as the title bar's live dot glow sets it: its
 * name, its duration in milliseconds, whether it loops and plays back reversed, and, for a pulse,
 * the smallest scale the pulse shrinks to. A hover lift (an icon button's) names its label as the
 * name, starts on hover rather than at once and rises by its lift along its easing.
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
    val autoStart: Boolean = true,
    val onHover: Boolean = false,
    /** How far a hover lift rises, and along which easing. */
    val lift: Float = 0f,
    val easing: Easing? = null,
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

    /** A hover lift under the names icon buttons give it: [text] names it, [durationMillis] long. */
    constructor(text: String, durationMillis: Int, autoStart: Boolean, onHover: Boolean, lift: Float, easing: Easing) :
        this(text, durationMillis.toLong(), autoStart = autoStart, onHover = onHover, lift = lift, easing = easing)
}
