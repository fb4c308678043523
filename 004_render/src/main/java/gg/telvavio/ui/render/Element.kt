/*
 * The renderer's draw list element: one sealed case per kind of draw command the layout emits,
 * boxes, text, images, bursts and the clip push and pop commands. Every case has a key, and every
 * case but ClipPopCommand has bounds; a case's other fields come in with the files that read them.
 */
package gg.telvavio.ui.render

import gg.telvavio.ui.Bounds
import gg.telvavio.ui.CornerSpec

/**
 * One entry of the renderer's flat draw list. The cases are the eighteen kinds the layout passes
 * handle, and the themed [Panel] and [Frame] that BackgroundPainter draws; the clip cases open
 * ([ClipRectCommand], [ClipPathCommand]) and close ([ClipPopCommand]) a clip around the entries
 * between them.
 */
sealed class Element {
    abstract val key: String

    data class Rect(override val key: String, val bounds: Bounds) : Element()
    data class Box(override val key: String, val bounds: Bounds) : Element()
    data class RoundedRect(override val key: String, val bounds: Bounds) : Element()
    data class Image(override val key: String, val bounds: Bounds) : Element()
    data class Line(override val key: String, val bounds: Bounds) : Element()
    data class Gradient(override val key: String, val bounds: Bounds) : Element()
    data class Shadow(override val key: String, val bounds: Bounds) : Element()
    data class Outline(override val key: String, val bounds: Bounds) : Element()
    data class Icon(override val key: String, val bounds: Bounds) : Element()
    data class Brush2(override val key: String, val bounds: Bounds) : Element()
    data class TextBlock(override val key: String, val bounds: Bounds) : Element()
    data class TextInput(override val key: String, val bounds: Bounds) : Element()
    data class BurstNode(override val key: String, val bounds: Bounds) : Element()

    /** Opens a clip to [bounds]. */
    data class ClipRectCommand(override val key: String, val bounds: Bounds) : Element()
    data class BorderSpec(override val key: String, val bounds: Bounds) : Element()
    data class ProgressBar(override val key: String, val bounds: Bounds) : Element()

    /** A themed box that drawPanel paints into [bounds] at [alpha]; [inner] puts its bevel on top. */
    data class Panel(
        override val key: String,
        val bounds: Bounds,
        val corners: CornerSpec,
        val inner: Boolean = false,
        val alpha: Float = 1f,
    ) : Element()

    /** The border alone of a themed box (drawFrame). */
    data class Frame(
        override val key: String,
        val bounds: Bounds,
        val corners: CornerSpec,
        val alpha: Float = 1f,
    ) : Element()

    /** Opens a clip to [bounds] with rounded [corners]; null corners clip to the plain rectangle. */
    data class ClipPathCommand(override val key: String, val bounds: Bounds, val corners: CornerSpec? = null) : Element()

    /** Closes the innermost open clip; it has no bounds. */
    data class ClipPopCommand(override val key: String) : Element()
}
