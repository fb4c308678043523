/*
 * A fill or border animation of a themed box: what it does and how long one cycle takes.
 * BackgroundPainter derives each frame's fill and alpha from it.
 */
package gg.telvavio.ui.theme

/** How an animated fill or border changes over one cycle. */
enum class AnimationType(val key: String) {
    /** The alpha rises and falls; the fill itself is unchanged. */
    Pulse("pulse"),
    /** Angled gradients and stripes turn through a full turn. */
    Rotate("rotate"),
    /** Gradient stops slide along the ramp and back. */
    Shift("shift"),
    /** Every colour's hue goes once round the colour wheel. */
    Cycle("cycle");

    companion object {
        /** The type written as [key], or null for a missing or unknown key. */
        fun fromKey(key: String?): AnimationType? = entries.find { it.key == key }
    }
}

/** An animation of [type] whose cycle lasts [durationMs] milliseconds. */
data class Animation(val type: AnimationType, val durationMs: Int)
