/*
 * The painted draw list: one sealed case per draw command a ThemeRule's layers hold, from plain
 * fills, strokes and gradients to text, textures, the text caret and selection, and the scissor
 * push and pop pairs. Every case carries a label (the key its named style is found under) and a
 * layer; every case but ClipEnd has bounds, and every case but the three clip cases an alpha
 * (caretAlpha and selectionAlpha for the caret and selection); a Node is the framed node a
 * ClipRegion is built from. The helpers that read and copy the
 * cases are in RenderCommandKt; a ThemeRule's layers and overlays are lists of them.
 */
package gg.telvavio.ui

import gg.telvavio.ui.theme.Brush
import gg.telvavio.ui.theme.ContainerStyle

/**
 * One draw command. Cases are data classes, so transformers return changed copies; the kind tag
 * of each case is [typeName].
 */
sealed class Item {
    /** The item's key; named styles, animations and tints find the item under it. */
    abstract val label: String

    /** Draw order; higher layers paint over lower ones. */
    abstract val layer: Int

    /** A plain rectangle filled with [color]. */
    data class FillRect(
        override val label: String,
        val bounds: Rect,
        val color: DawnColor,
        val alpha: Float = 1f,
        override val layer: Int = 0,
    ) : Item()

    /** An oval inscribed in [bounds]. */
    data class FillOval(
        override val label: String,
        val bounds: Rect,
        val alpha: Float = 1f,
        override val layer: Int = 0,
    ) : Item()

    /** A triangle inscribed in [bounds]. */
    data class FillTriangle(
        override val label: String,
        val bounds: Rect,
        val alpha: Float = 1f,
        override val layer: Int = 0,
    ) : Item()

    /** A line [thickness] wide drawn across [bounds]. */
    data class Polyline(
        override val label: String,
        val bounds: Rect,
        val thickness: Float = 1f,
        val alpha: Float = 1f,
        override val layer: Int = 0,
    ) : Item()

    /** The outline of [bounds]. */
    data class StrokeRect(
        override val label: String,
        val bounds: Rect,
        val alpha: Float = 1f,
        override val layer: Int = 0,
    ) : Item()

    /**
     * A linear gradient from [start] to [end] along [orientation], or through [stops] when there
     * are any, clipped to [bounds] rounded by [radius].
     */
    data class ShimmerLayer(
        override val label: String,
        val bounds: Rect,
        val start: DawnColor,
        val end: DawnColor,
        val orientation: Orientation = Orientation.Horizontal,
        val alpha: Float = 1f,
        override val layer: Int = 0,
        val stops: List<ColorStop> = emptyList(),
        val radius: CornerRadius = CornerRadius.Zero,
    ) : Item()

    /** A radial gradient from [start] at the centre of [bounds] to [end], or through [stops]. */
    data class RadialGradient(
        override val label: String,
        val bounds: Rect,
        val start: DawnColor,
        val end: DawnColor,
        val alpha: Float = 1f,
        override val layer: Int = 0,
        val stops: List<ColorStop> = emptyList(),
    ) : Item()

    /** A nine-slice texture stretched over [bounds]. */
    data class NineSlice(
        override val label: String,
        val bounds: Rect,
        val alpha: Float = 1f,
        override val layer: Int = 0,
    ) : Item()

    /** A region of a texture drawn into [bounds]. */
    data class TextureSlice(
        override val label: String,
        val bounds: Rect,
        val alpha: Float = 1f,
        override val layer: Int = 0,
    ) : Item()

    /**
     * A run of [text] in [color] (or along [gradient]), sized [fontSize] in the [role] face.
     * A text input's label carries its [viewport]; [isDynamic] marks text that changes every frame.
     */
    data class Label(
        override val label: String,
        val bounds: Rect,
        val text: String,
        val color: DawnColor,
        val alpha: Float = 1f,
        override val layer: Int = 0,
        val fontSize: Float = 14f,
        val role: TextRole = TextRole.Body,
        val gradient: BoxStyle? = null,
        val shader: Brush? = null,
        val viewport: TextViewport? = null,
        val isDynamic: Boolean = false,
        /** Text drawn with the label's own beyond [text] (a text merge leaves such labels alone), or null. */
        val extra: String? = null,
    ) : Item()

    /** A text input's caret, drawn at [caretRect] inside the input's [bounds]. */
    data class Image(
        override val label: String,
        val bounds: Rect,
        val caretRect: Rect,
        val caretAlpha: Float = 1f,
        val caretLabel: String,
        override val layer: Int = 0,
    ) : Item()

    /** A text input's selection highlight, drawn at [selectionRect] inside the input's [bounds]. */
    data class Spacer(
        override val label: String,
        val bounds: Rect,
        val selectionRect: Rect,
        val selectionAlpha: Float = 1f,
        val selectionLabel: String,
        override val layer: Int = 0,
    ) : Item()

    /**
     * The image asset [assetId] drawn into [bounds], tinted by [brush] when set, with an optional
     * outline in [strokeColor] or along [strokeBrush].
     */
    data class Picture(
        override val label: String,
        val bounds: Rect,
        val assetId: String,
        val alpha: Float = 1f,
        override val layer: Int = 0,
        val brush: Brush? = null,
        val strokeColor: DawnColor? = null,
        val strokeBrush: BoxStyle? = null,
    ) : Item()

    /** Opens a rectangular scissor to [bounds]; the next [ClipEnd] closes it. */
    data class ClipRect(
        override val label: String,
        val bounds: Rect,
        override val layer: Int = 0,
    ) : Item()

    /**
     * A rounded rectangle filled with [color], or drawn with the container [style] when one is
     * set; [clip] is the scissor the fill sits in, if any.
     */
    data class FillLayer(
        override val label: String,
        val bounds: Rect,
        val color: DawnColor,
        val alpha: Float = 1f,
        override val layer: Int = 0,
        val radius: CornerRadius = CornerRadius.Zero,
        val style: ContainerStyle? = null,
        val clip: Rect? = null,
    ) : Item()

    /** The outline of a rounded rectangle, [thickness] wide. */
    data class StrokeRoundRect(
        override val label: String,
        val bounds: Rect,
        val color: DawnColor,
        val alpha: Float = 1f,
        val thickness: Float = 1f,
        override val layer: Int = 0,
        val radius: CornerRadius = CornerRadius.Zero,
    ) : Item()

    /** Opens a scissor to [bounds] rounded by [radius], inside [parentClip] when nested. */
    data class ClipStart(
        override val label: String,
        val bounds: Rect,
        override val layer: Int = 0,
        val radius: CornerRadius = CornerRadius.Zero,
        val parentClip: Rect? = null,
    ) : Item()

    /** Closes the innermost open scissor, whose corner radius was [clip]. */
    data class ClipEnd(
        override val label: String,
        override val layer: Int = 0,
        val clip: CornerRadius? = null,
    ) : Item()

    /**
     * A framed node ClipRegion clips its children to: [bounds] less [inset] all round, less the
     * [style] pattern's width at the bottom, rounded by the largest [shadow] extent less the inset.
     */
    data class Node(
        override val label: String,
        val bounds: Rect,
        val inset: Float = 0f,
        val style: NodeChrome? = null,
        val shadow: NodeShadow = NodeShadow(),
        override val layer: Int = 0,
    ) : Item()
}

/** A [Item.Node]'s style: the stroke [pattern] of its bottom chrome. */
data class NodeChrome(val pattern: StrokeStyle? = null)

/** A [Item.Node]'s shadow extents (px): the peak and trough of its falloff, its y offset and the rest spread. */
data class NodeShadow(val peak: Float = 0f, val trough: Float = 0f, val offsetY: Float = 0f, val restPhase: Float = 0f)
