/*
 * The names the renderer's pointer, cursor and frame pieces (gg.telvavio.ui.render) import from
 * this package. Most stand here for classes that hold the value under another name: the pointer's
 * cursor zone, the cursor shapes, the hit finder (TargetResolver) and the frame's layout options
 * (InputContext), and ItemList and FrameEvent.
 */
package gg.telvavio.ui

import gg.telvavio.ui.render.Element as DrawElement

/** The pointer's cursor zone: the area and the OS cursor names it sets, [CursorZone]. */
typealias Pointer = CursorZone

/** The shape the pointer takes over a node, [CursorType]. */
typealias PointerIcon = CursorType

/** The pointer shape last resolved, or null before the first, [CursorType]. */
typealias PointerIconState = CursorType?

/** The shape the pointer asks for, [CursorType] (Default is the arrow). */
typealias PointerIconIntent = CursorType

/** Finds the nodes under the pointer in a laid-out tree: [TargetResolver]. */
typealias Finder = TargetResolver

/** The input state a frame is painted for, [InputContext] under the frame cache's name. */
typealias LayoutOptions = InputContext

/** A brush source of a text font: the colour theme, [Theme2]. */
typealias ColorScheme = Theme2

/** The id of the hover target at ([x], [y]) in [layout]. */
fun TargetResolver.idAt(layout: LayoutNode, x: Float, y: Float): String? = findNameAt(layout, x, y)

/** The id of the hover target at ([x], [y]) in [layout], as the cursor and hover refresh read it. */
fun TargetResolver.hitTest(layout: LayoutNode, x: Float, y: Float): String? = findNameAt(layout, x, y)

/** The id of the slider with a bound target at ([x], [y]), the target a press aims at. */
fun TargetResolver.targetIdAt(layout: LayoutNode, x: Float, y: Float): String? = resolveNameAt(layout, x, y)

/** The command a click of [emphasis] at ([x], [y]) fires, or null. */
fun TargetResolver.resolveClick(layout: LayoutNode, x: Float, y: Float, emphasis: ButtonEmphasis): Command? =
    resolveTarget(layout, x, y, emphasis)

/**
 * The draw list [LayoutCommandBuilder] built for [layoutTree]: its [commands] in draw order, painted
 * at [revision] (equal for lists painted from equal elements with equal highlights and options). It
 * is the list itself too, so callers that take a plain list draw it as is.
 */
class ItemList(
    val layoutTree: LayoutTree,
    val commands: List<DrawElement>,
    revision: Int = layoutTree.children.hashCode(),
) : List<DrawElement> by commands {
    /** What the list was painted from: its revision and the laid-out nodes. */
    val tree: FrameTree = FrameTree(revision, layoutTree.children)

    /** The draw commands, in order. */
    val elements: List<DrawElement> get() = commands
}

/** What a draw list was painted from: the [revision] it was painted at and the laid-out [nodes]. */
class FrameTree(val revision: Int, val nodes: List<Element>)

/**
 * One report of the frame cache: which path [kind] made the frame tagged [tag], how many
 * commands it holds, and for a partial repaint how many were repainted, retained and removed.
 */
data class FrameEvent(
    val kind: FrameEventKind,
    val tag: String,
    val commandCount: Int = 0,
    val repaintedCount: Int = 0,
    val retainedCount: Int = 0,
    val removedCount: Int = 0,
)

/** How a burst node's image fits its box, [ObjectFit]. */
typealias ContentMode = ObjectFit

/** A point a text path starts or ends at, [Vec2]. */
typealias Position = Vec2

/** A value of the renderer's style maps (an element's offset or scroll position), [Vec2]. */
typealias StyleValue = Vec2

/** The typography a measured text line was laid out with, [TextStyle2]. */
typealias TextLineInfo = TextStyle2

/** The viewport a laid-out tree fills, as filterViewportCommands reads it. */
object ViewportBounds {
    /** The bounds of [layout]'s root element, or null when the tree has none. */
    fun fromLayout(layout: LayoutTree): Bounds? = layout.findChild(layout.key)?.rect
}
