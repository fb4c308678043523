/*
 * A label's colour transition for one frame of a theme change: the label as it ends up, the
 * relayered (and, for an outgoing label, prefixed) copy it is drawn from, and the offset and alpha
 * of the frame. MotionTransitionPlanner makes one per moving label, keyed by the label's key.
 */
package gg.telvavio.ui

/**
 * Draws [source] toward [target] at offset ([dx], [dy]) and [alpha] for one transition frame.
 */
data class ColorStyle(
    val target: Item.Label,
    val source: Item.Label,
    val dx: Float,
    val dy: Float,
    val alpha: Float,
)
