/*
 * The renderer's draw list element: one sealed case per kind of draw command the layout emits,
 * boxes, text, images, bursts and the clip push and pop commands. Every case has a key, and every
 * case but ClipPopCommand has bounds; a case's other fields come in with the files that read them.
 */
package gg.telvavio.ui.render

import gg.telvavio.ui.ArgbColor
import gg.telvavio.ui.Bounds
import gg.telvavio.ui.ContentMode
import gg.telvavio.ui.CornerSpec
import gg.telvavio.ui.LineBreakMode
import gg.telvavio.ui.LineSeries
import gg.telvavio.ui.Style2

/**
 * One entry of the renderer's flat draw list. The cases are the eighteen kinds the layout passes
 * handle, the themed [Panel] and [Frame] that BackgroundPainter draws, and the [Spec], [RowElement],
 * [FrameNode] and [ShapeNode] kinds the renderer's filters, slot tables and draw nodes name; the
 * clip cases open
 * ([ClipRectCommand], [ClipPathCommand]) and close ([ClipPopCommand]) a clip around the entries
 * between them.
 */
sealed class Element {
    abstract val key: String

    /** The key under the name the layout passes read. */
    val id: String get() = key

    /** A plain fill of [bounds] in [color]. */
    data class Rect(override val key: String, val bounds: Bounds, val color: ArgbColor = ArgbColor.Transparent, val alpha: Float = 1f) : Element()
    data class Box(override val key: String, val bounds: Bounds) : Element()

    /** A fill of [bounds] in [color] with corners of [radius] pixels. */
    data class RoundedRect(override val key: String, val bounds: Bounds, val color: ArgbColor = ArgbColor.Transparent, val radius: Float = 0f, val alpha: Float = 1f) : Element()

    /** The image at [path], drawn into [bounds] and tinted with [tint] when set; missing art gets a placeholder. */
    data class Image(override val key: String, val bounds: Bounds, val path: String = "", val tint: ArgbColor? = null, val alpha: Float = 1f) : Element()
    /**
     * The line [series] drawn in [bounds] at [alpha]: its points are shares of the bounds (0 the
     * left or top edge, 1 the right or bottom one), and a filled one is shaded down to the bottom edge.
     */
    data class Line(override val key: String, val bounds: Bounds, val series: LineSeries? = null, val alpha: Float = 1f) : Element()
    /**
     * A linear fill of [bounds] through [stops] (position, colour), across or, when [vertical], down,
     * with corners of [radius] pixels.
     */
    data class Gradient(override val key: String, val bounds: Bounds, val stops: List<Pair<Float, ArgbColor>> = emptyList(), val vertical: Boolean = false, val radius: Float = 0f, val alpha: Float = 1f) : Element()
    data class Shadow(override val key: String, val bounds: Bounds) : Element()
    /** A stroke of [width] pixels in [color] along the edge of [bounds], with corners of [radius] pixels. */
    data class Outline(override val key: String, val bounds: Bounds, val color: ArgbColor = ArgbColor.Transparent, val width: Float = 1f, val radius: Float = 0f, val alpha: Float = 1f) : Element()
    data class Icon(override val key: String, val bounds: Bounds) : Element()
    /**
     * A text brush: [pinned] keeps it in place, [binding] and [path] name the value it shows and
     * [offset] moves it from [bounds].
     */
    data class Brush2(
        override val key: String,
        val bounds: Bounds,
        val pinned: Boolean = false,
        val binding: String? = null,
        val path: String = "",
        val offset: Style2 = Style2(),
    ) : Element()
    /** One line of [text] at [fontSize] pixels in [color], centred vertically in [bounds] and placed by [align]. */
    data class TextBlock(override val key: String, val bounds: Bounds, val text: String = "", val color: ArgbColor = ArgbColor.Black, val fontSize: Float = 14f, val align: LineBreakMode = LineBreakMode.Start, val alpha: Float = 1f) : Element()
    data class TextInput(override val key: String, val bounds: Bounds) : Element()
    /**
     * One node of a click burst (ClickBurst.buildBurst): the [asset] image fitted by [contentMode]
     * into [bounds] at [alpha], turned by [rotation] degrees; [seed] tells the nodes of a burst apart.
     */
    data class BurstNode(
        override val key: String,
        val bounds: Bounds,
        val asset: String = "",
        val alpha: Float = 1f,
        val seed: Int = 0,
        val rotation: Float = 0f,
        val contentMode: ContentMode = ContentMode.Contain,
    ) : Element()

    /** Opens a clip to [bounds]. */
    data class ClipRectCommand(override val key: String, val bounds: Bounds) : Element()
    data class BorderSpec(override val key: String, val bounds: Bounds) : Element()
    data class ProgressBar(override val key: String, val bounds: Bounds) : Element()

    /** A spec entry, the kind InstanceOfGFilter picks out. */
    data class Spec(override val key: String, val bounds: Bounds) : Element()

    /** A row of entries, the kind SlotRegistry keeps layer slots for. */
    data class RowElement(override val key: String, val bounds: Bounds) : Element()

    /**
     * A framed node, the entry a DrawNode.Frame draws; a text input's frame carries its [text] and
     * the selection from [selectionStart] to [selectionEnd], highlighted in [color] at [alpha]
     * (drawMultilineInputSelection).
     */
    data class FrameNode(
        override val key: String,
        val bounds: Bounds,
        val text: String = "",
        val selectionStart: Int = 0,
        val selectionEnd: Int = 0,
        val color: ArgbColor = ArgbColor.Transparent,
        val alpha: Float = 1f,
    ) : Element()

    /** A shape node, the entry a DrawNode.Label draws. */
    data class ShapeNode(override val key: String, val bounds: Bounds) : Element()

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
