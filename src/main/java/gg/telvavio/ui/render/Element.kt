/*
 * The renderer's draw list element: one sealed case per kind of draw command the layout emits,
 * boxes, text, images, bursts and the clip push and pop commands. Every case has a key, and every
 * case but ClipPopCommand has bounds; a case's other fields come in with the files that read them.
 */
package gg.telvavio.ui.render

import androidx.compose.ui.graphics.ClipOp
import gg.telvavio.ui.ArgbColor
import gg.telvavio.ui.ColorSpec
import gg.telvavio.ui.Bounds
import gg.telvavio.ui.ContentMode
import gg.telvavio.ui.CornerSpec
import gg.telvavio.ui.FontFamily
import gg.telvavio.ui.LineBreakMode
import gg.telvavio.ui.LineSeries
import gg.telvavio.ui.Style2
import gg.telvavio.ui.TextRole
import gg.telvavio.ui.Vec2
import gg.telvavio.ui.VerticalAlignment

/**
 * One entry of the renderer's flat draw list. The cases are the eighteen kinds the layout passes
 * handle, the themed [Panel] and [Frame] that BackgroundPainter draws, the [Spec], [RowElement],
 * [FrameNode] and [ShapeNode] kinds the renderer's filters, slot tables and draw nodes name, and the
 * [BoxElement], [ColumnElement], [CircleElement], [FrameSpec] and [ImageElement] kinds CursorLocals
 * compares, and the [Sprite] applyLayoutRules moves; the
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
     * [offset] moves it from [bounds]. The rest is its look as CursorLocals' isEquivalent compares
     * it: [text] at [fontSize] in [color], scaled by [scale], placed by [align] (vertically) and
     * [alignment] (along the line; [textAlign]), its typeface, spacing and padding, a [background]
     * box with a border, a shadow and an outline. [font] and [textStyle] are what its width is
     * measured with (applyLayoutRules), [direction] its writing direction (null: not set).
     */
    data class Brush2(
        override val key: String,
        val bounds: Bounds,
        val pinned: Boolean = false,
        val binding: String? = null,
        val path: String = "",
        val offset: Style2 = Style2(),
        val text: String = "",
        val color: ArgbColor = ArgbColor.Black,
        val fontSize: Float = 14f,
        val scale: Float = 1f,
        val align: VerticalAlignment? = null,
        val alignment: LineBreakMode = LineBreakMode.Start,
        val fontFamily: FontFamily? = null,
        val bold: Boolean = false,
        val italic: Boolean = false,
        val letterSpacing: Float = 0f,
        val background: ArgbColor? = null,
        val borderColor: ArgbColor? = null,
        val radius: Float = 0f,
        val borderWidth: Float = 0f,
        val shadowColor: ArgbColor? = null,
        val shadowOffsetX: Float = 0f,
        val shadowOffsetY: Float = 0f,
        val shadowBlur: Float = 0f,
        val shadowSpread: Float = 0f,
        val shadowInset: Boolean = false,
        val shadowOpacity: Float = 0f,
        val padding: Float = 0f,
        val lineSpacing: Float = 0f,
        val outlineColor: ArgbColor? = null,
        val outlineWidth: Float = 0f,
        val font: String = "",
        val textStyle: TextRole = TextRole.Body,
        val direction: ColorSpec? = null,
    ) : Element() {
        /** The text's alignment along the line, under the name CursorLocals reads. */
        val textAlign: LineBreakMode get() = alignment
    }
    /**
     * One line of [text] at [fontSize] pixels in [color], centred vertically in [bounds] and placed by [align];
     * with [spans], the text is those runs, each in its own colour or else [color].
     */
    data class TextBlock(
        override val key: String, val bounds: Bounds, val text: String = "", val color: ArgbColor = ArgbColor.Black, val fontSize: Float = 14f,
        val align: LineBreakMode = LineBreakMode.Start, val alpha: Float = 1f, val spans: List<gg.telvavio.ui.TextSpan>? = null,
    ) : Element() {
        /** The text's size under the name NodeTransitionTracker reads. */
        val textSize: Float get() = fontSize
    }
    data class TextInput(override val key: String, val bounds: Bounds) : Element()
    /**
     * One node of a click burst (ClickBurst.buildBurst): the [asset] image fitted by [contentMode]
     * into [bounds] at [alpha], turned by [rotation] degrees; [seed] tells the nodes of a burst apart.
     * The particle settings after [contentMode] are the ones CursorLocals' isEquivalent compares
     * (colour, mode, scale, particle size and count, the target point, the shock wave, the life
     * span, gravity, colour variance, a directed burst and its radius).
     */
    data class BurstNode(
        override val key: String,
        val bounds: Bounds,
        val asset: String = "",
        val alpha: Float = 1f,
        val seed: Int = 0,
        val rotation: Float = 0f,
        val contentMode: ContentMode = ContentMode.Contain,
        val color: ArgbColor = ArgbColor.Transparent,
        val mode: String? = null,
        val scale: Float = 1f,
        val particleSize: Float = 0f,
        val targetX: Float = 0f,
        val targetY: Float = 0f,
        val shockRadius: Float = 0f,
        val shockDecay: Float = 0f,
        val distribution: String? = null,
        val maxParticles: Int = 0,
        val maxParticlesExplicit: Boolean = false,
        val hasColorVariance: Boolean = false,
        val colorVariance: Float = 0f,
        val minLife: Float = 0f,
        val maxLife: Float = 0f,
        val gravity: Float = 0f,
        val directedBurst: Boolean = false,
        val radius: Float = 0f,
    ) : Element()

    /** Opens a clip to [bounds], combined with the open clip by [clipOp], anti-aliased when [antiAlias]. */
    data class ClipRectCommand(override val key: String, val bounds: Bounds, val clipOp: ClipOp = ClipOp.Intersect, val antiAlias: Boolean = true) : Element()
    /**
     * A border of [bounds] in [color], [relativeWidth] thick (a share of the bounds), scaled by
     * [scale]; the draw flags name the sides drawn.
     */
    data class BorderSpec(
        override val key: String,
        val bounds: Bounds,
        val color: ArgbColor = ArgbColor.Transparent,
        val relativeWidth: Float = 0f,
        val scale: Float = 1f,
        val drawTop: Boolean = true,
        val drawRight: Boolean = true,
        val drawBottom: Boolean = true,
        val drawLeft: Boolean = true,
    ) : Element()
    data class ProgressBar(override val key: String, val bounds: Bounds) : Element()

    /** A sprite drawn into [bounds], a kind applyLayoutRules moves; nothing builds one. */
    data class Sprite(override val key: String, val bounds: Bounds) : Element()

    /** A spec entry, the kind InstanceOfGFilter picks out. */
    data class Spec(override val key: String, val bounds: Bounds) : Element()

    /**
     * A row of entries, the kind SlotRegistry keeps layer slots for: its [children] [spacing] apart
     * (wrapping when [wrap]), placed by [justify] along the row and [crossAlignment] across it,
     * [distance] from the row before, taking [weight] of the free room.
     */
    data class RowElement(
        override val key: String,
        val bounds: Bounds,
        val spacing: Float = 0f,
        val crossAlignment: VerticalAlignment? = null,
        val distance: Float = 0f,
        val justify: LineBreakMode? = null,
        val weight: Float = 0f,
        val wrap: Boolean = false,
        val children: List<Element> = emptyList(),
    ) : Element()

    /*
     * The four cases below are the draw elements CursorLocals' isEquivalent compares;
     * they carry only the fields it reads, and nothing builds them.
     */

    /** A box of [bounds] in [color] with corners of [radius] pixels, scaled by [scale]; [modifier] names its modifier. */
    data class BoxElement(
        override val key: String,
        val bounds: Bounds,
        val color: ArgbColor = ArgbColor.Transparent,
        val radius: Float = 0f,
        val scale: Float = 1f,
        val modifier: String? = null,
    ) : Element()

    /**
     * A column of [width] by [height], its entries [spacing] apart, scrolled by [scrollX]/[scrollY],
     * zoomed by [zoom] and turned by [rotationDeg], placed by [justify] down and [crossAlignment]
     * across, taking [weight] of the free room.
     */
    data class ColumnElement(
        override val key: String,
        val bounds: Bounds,
        val width: Float = 0f,
        val height: Float = 0f,
        val spacing: Float = 0f,
        val scrollX: Float = 0f,
        val scrollY: Float = 0f,
        val zoom: Float = 1f,
        val rotationDeg: Float = 0f,
        val weight: Float = 0f,
        val crossAlignment: LineBreakMode? = null,
        val justify: VerticalAlignment? = null,
    ) : Element()

    /** A circle about [center] of [radius] pixels in [color], stroked [strokeWidth] wide (0: filled), scaled by [scale]. */
    data class CircleElement(
        override val key: String,
        val bounds: Bounds,
        val center: Vec2 = Vec2(),
        val radius: Float = 0f,
        val scale: Float = 1f,
        val strokeWidth: Float = 0f,
        val color: ArgbColor = ArgbColor.Transparent,
    ) : Element()

    /** A frame of [bounds] in [color] with [corner] corners, [gap] from its content, scaled by [scale]; the draw flags name the sides drawn. */
    data class FrameSpec(
        override val key: String,
        val bounds: Bounds,
        val color: ArgbColor = ArgbColor.Transparent,
        val corner: CornerSpec? = null,
        val scale: Float = 1f,
        val gap: Float = 0f,
        val drawTop: Boolean = true,
        val drawRight: Boolean = true,
        val drawBottom: Boolean = true,
        val drawLeft: Boolean = true,
    ) : Element()

    /** An image of [width] by [height] scaled by [scale]; [sample] names how it is sampled. */
    data class ImageElement(
        override val key: String,
        val bounds: Bounds,
        val width: Float = 0f,
        val height: Float = 0f,
        val scale: Float = 1f,
        val sample: String? = null,
    ) : Element()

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

    /**
     * Opens a clip to [bounds] with rounded [corners] (its [shape]); null corners clip to the plain
     * rectangle. [clipOp] and [antiAlias] as for [ClipRectCommand].
     */
    data class ClipPathCommand(override val key: String, val bounds: Bounds, val corners: CornerSpec? = null, val clipOp: ClipOp = ClipOp.Intersect, val antiAlias: Boolean = true) : Element() {
        /** The clip's shape: its corners. */
        val shape: CornerSpec? get() = corners
    }

    /** Closes the innermost open clip; it has no bounds. */
    data class ClipPopCommand(override val key: String) : Element()
}
