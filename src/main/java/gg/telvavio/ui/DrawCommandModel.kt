/*
 * The draw-command model NodeTransitionTracker (render) reads. A draw
 * command is the renderer's draw-list element and a clip's shape its corners; the rest holds the
 * frames, layers and per-index deltas the tracker compares, with only the members it calls.
 */
package gg.telvavio.ui

import gg.telvavio.ui.render.Element

/** One command of the draw list: the renderer's [Element]. */
typealias DrawCommand = Element

/** The shape of a path clip: its corners. */
typealias ClipShape = CornerSpec

/**
 * A frame of draw [commands], with the [replacements] (a command drawn in place of another) and
 * [insertions] (commands drawn after another) it carries over them; a plain frame has neither.
 */
class CommandFrame(
    val commands: List<DrawCommand>,
    val replacements: Map<DrawCommand, DrawCommand> = emptyMap(),
    val insertions: Map<DrawCommand, List<DrawCommand>> = emptyMap(),
)

/** The [commands] of the layer [layerId], drawn moved by [transform]. */
class CommandLayer(val layerId: String, val commands: List<DrawCommand>, val transform: Style2 = Style2())

/**
 * Per-index deltas over a draw list: the command at [indexAt] moves by [dx]/[dy] and is scaled by
 * [scale] about ([pivotX], [pivotY]) (NaN: no pivot). [indices] and the value arrays run in parallel.
 */
class CommandDeltas(
    private val indices: IntArray,
    private val dxs: FloatArray,
    private val dys: FloatArray,
    private val scales: FloatArray,
    private val pivotXs: FloatArray,
    private val pivotYs: FloatArray,
) {
    /** How many commands have a delta. */
    fun count(): Int = indices.size

    /** The list index of the [i]th delta's command. */
    fun indexAt(i: Int): Int = indices[i]

    fun dx(i: Int): Float = dxs[i]
    fun dy(i: Int): Float = dys[i]
    fun scale(i: Int): Float = scales[i]
    fun pivotX(i: Int): Float = pivotXs[i]
    fun pivotY(i: Int): Float = pivotYs[i]

    /** True when the [i]th delta only moves its command (scale 1). */
    fun isTranslation(i: Int): Boolean = scales[i] == 1f

    /** The delta that applies to list index [index], or -1. */
    internal fun deltaFor(index: Int): Int = indices.indexOf(index)
}

/** The [source] list with [deltas] applied to the commands they name (DeltaCommands.applyDelta). */
class DerivedCommandList(val source: List<DrawCommand>, val deltas: CommandDeltas) : AbstractList<DrawCommand>() {
    override val size: Int get() = source.size

    override fun get(index: Int): DrawCommand {
        val i = deltas.deltaFor(index)
        return if (i < 0) source[index] else DeltaCommands.applyDelta(deltas, i, source[index])
    }
}

/** Moves and scales single commands. */
object CommandTransforms {
    /**
     * [command] moved by [dx]/[dy]; a [scale] other than 1 scales a text's size and the scale of a
     * command that carries one. Commands without bounds come back as they are.
     */
    fun transformed(command: DrawCommand, dx: Float, dy: Float, scale: Float = 1f): DrawCommand {
        val bounds = command.boundsOrNull() ?: return command
        val moved = command.withBounds(bounds.copy(x = bounds.x + dx, y = bounds.y + dy))
        return if (scale == 1f) moved else moved.scaledBy(scale)
    }
}

/** Applies one entry of a [CommandDeltas]. */
object DeltaCommands {
    /**
     * [node] with the [i]th delta: scaled about the pivot when it has one (its place moves towards or
     * away from the pivot), then moved by dx/dy.
     */
    fun applyDelta(deltas: CommandDeltas, i: Int, node: DrawCommand): DrawCommand {
        val b = node.boundsOrNull() ?: return node
        val s = deltas.scale(i)
        val px = deltas.pivotX(i)
        val py = deltas.pivotY(i)
        val x = if (px.isNaN()) b.x else px + (b.x - px) * s
        val y = if (py.isNaN()) b.y else py + (b.y - py) * s
        return CommandTransforms.transformed(node, x - b.x + deltas.dx(i), y - b.y + deltas.dy(i), s)
    }
}

/**
 * The commands appended to a layer's commands since a time. No layer of this model carries
 * appended commands (nothing appends any), so none are reported and a layer resolves to itself.
 */
object LayerDiffs {
    fun collectAppends(layer: CommandLayer, timestamp: Long, force: Boolean): List<Pair<DrawCommand, List<DrawCommand>>> = emptyList()

    fun resolve(layer: CommandLayer, timestamp: Long, force: Boolean): CommandLayer = layer
}

/** The bounds of a command, or null for one without (a clip's pop). */
internal fun DrawCommand.boundsOrNull(): Bounds? = when (this) {
    is Element.Rect -> bounds
    is Element.Box -> bounds
    is Element.RoundedRect -> bounds
    is Element.Image -> bounds
    is Element.Line -> bounds
    is Element.Gradient -> bounds
    is Element.Shadow -> bounds
    is Element.Outline -> bounds
    is Element.Icon -> bounds
    is Element.Brush2 -> bounds
    is Element.TextBlock -> bounds
    is Element.TextInput -> bounds
    is Element.BurstNode -> bounds
    is Element.ClipRectCommand -> bounds
    is Element.BorderSpec -> bounds
    is Element.ProgressBar -> bounds
    is Element.Sprite -> bounds
    is Element.Spec -> bounds
    is Element.RowElement -> bounds
    is Element.BoxElement -> bounds
    is Element.ColumnElement -> bounds
    is Element.CircleElement -> bounds
    is Element.FrameSpec -> bounds
    is Element.ImageElement -> bounds
    is Element.FrameNode -> bounds
    is Element.ShapeNode -> bounds
    is Element.Panel -> bounds
    is Element.Frame -> bounds
    is Element.ClipPathCommand -> bounds
    is Element.ClipPopCommand -> null
}

/** This command in [b]; a command without bounds comes back as it is. */
internal fun DrawCommand.withBounds(b: Bounds): DrawCommand = when (this) {
    is Element.Rect -> copy(bounds = b)
    is Element.Box -> copy(bounds = b)
    is Element.RoundedRect -> copy(bounds = b)
    is Element.Image -> copy(bounds = b)
    is Element.Line -> copy(bounds = b)
    is Element.Gradient -> copy(bounds = b)
    is Element.Shadow -> copy(bounds = b)
    is Element.Outline -> copy(bounds = b)
    is Element.Icon -> copy(bounds = b)
    is Element.Brush2 -> copy(bounds = b)
    is Element.TextBlock -> copy(bounds = b)
    is Element.TextInput -> copy(bounds = b)
    is Element.BurstNode -> copy(bounds = b)
    is Element.ClipRectCommand -> copy(bounds = b)
    is Element.BorderSpec -> copy(bounds = b)
    is Element.ProgressBar -> copy(bounds = b)
    is Element.Sprite -> copy(bounds = b)
    is Element.Spec -> copy(bounds = b)
    is Element.RowElement -> copy(bounds = b)
    is Element.BoxElement -> copy(bounds = b)
    is Element.ColumnElement -> copy(bounds = b)
    is Element.CircleElement -> copy(bounds = b)
    is Element.FrameSpec -> copy(bounds = b)
    is Element.ImageElement -> copy(bounds = b)
    is Element.FrameNode -> copy(bounds = b)
    is Element.ShapeNode -> copy(bounds = b)
    is Element.Panel -> copy(bounds = b)
    is Element.Frame -> copy(bounds = b)
    is Element.ClipPathCommand -> copy(bounds = b)
    is Element.ClipPopCommand -> this
}

/** A text's size, or the scale of a command that carries one; null for the others. */
internal fun DrawCommand.scaleOrNull(): Float? = when (this) {
    is Element.TextBlock -> fontSize
    is Element.Brush2 -> scale
    is Element.BurstNode -> scale
    is Element.BorderSpec -> scale
    is Element.BoxElement -> scale
    is Element.CircleElement -> scale
    is Element.FrameSpec -> scale
    is Element.ImageElement -> scale
    else -> null
}

/** This command with the value [scaleOrNull] reads set to [s]; the others come back as they are. */
internal fun DrawCommand.withScale(s: Float): DrawCommand = when (this) {
    is Element.TextBlock -> copy(fontSize = s)
    is Element.Brush2 -> copy(scale = s)
    is Element.BurstNode -> copy(scale = s)
    is Element.BorderSpec -> copy(scale = s)
    is Element.BoxElement -> copy(scale = s)
    is Element.CircleElement -> copy(scale = s)
    is Element.FrameSpec -> copy(scale = s)
    is Element.ImageElement -> copy(scale = s)
    else -> this
}

private fun DrawCommand.scaledBy(factor: Float): DrawCommand = scaleOrNull()?.let { withScale(it * factor) } ?: this
