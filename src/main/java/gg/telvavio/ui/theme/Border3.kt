/*
 * Describes a ring's stroke and whether it draws anything.
 */
package gg.telvavio.ui.theme

import gg.telvavio.ui.DawnColor

/** A ring's stroke: how wide it is, what paints it, and its style. */
data class Border3(
    val width: Float,
    val paint: Brush,
    val style: BorderStyle,
    /** The ring's corner radius (Clipper scales it). */
    val radius: Float = 0f,
) {
    /** Whether the ring paints anything: it has width and is not a fully
     *  transparent solid brush. */
    /** The brush the ring is painted with. */
    val fill: Brush get() = paint

    val isVisible: Boolean get() = width > 0f && (paint !is SolidBrush || paint.color.argb ushr 24 != 0L)

    companion object {
        // The empty stroke has zero width and a transparent fill, so its isVisible is false.
        val None = Border3(0f, SolidBrush(DawnColor.Transparent), BorderStyle.Solid)

        /** The empty stroke under Clipper's name. */
        @get:JvmName("none") val none: Border3 get() = None
    }
}
