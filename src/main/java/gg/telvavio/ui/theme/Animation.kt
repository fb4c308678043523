/*
 * A fill or border animation of a themed box: what it does and how long one cycle takes.
 * BackgroundPainter derives each frame's fill and alpha from it.
 */
package gg.telvavio.ui.theme

/** How an animated fill or border changes over one cycle. */
enum class AnimationType {
    /** The alpha rises and falls; the fill itself is unchanged. */
    Pulse,
    /** Angled gradients and stripes turn through a full turn. */
    Rotate,
    /** Gradient stops slide along the ramp and back. */
    Shift,
    /** Every colour's hue goes once round the colour wheel. */
    Cycle;

    /** The type's name in style documents: "pulse", "rotate", "shift" or "cycle". */
    val key: String get() = name.lowercase()

    companion object {
        /** The type named [key], or null for an unknown or missing key. */
        fun fromKey(key: String?): AnimationType? = entries.firstOrNull { it.key == key }
    }
}

/** An animation of [type] whose cycle lasts [durationMs] milliseconds. */
data class Animation(val type: AnimationType, val durationMs: Int)
