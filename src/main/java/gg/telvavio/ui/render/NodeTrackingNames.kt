/*
 * What NodeTransitionTracker reads from draw commands and draw nodes, joined to the members that
 * hold it, with the command geometry it compares. A command's key is the
 * element's key; a Layer node's key, commands and clip keys are its name, items and labels (the
 * labels run with the clip bounds of its layers); a Leaf's command is its text theme's brush, a
 * dynamic one showing a bound value, and its effect is the replacement it is drawn with.
 */
package gg.telvavio.ui.render

import gg.telvavio.ui.Bounds
import gg.telvavio.ui.boundsOrNull
import gg.telvavio.ui.scaleOrNull
import gg.telvavio.ui.withBounds
import gg.telvavio.ui.withScale

/** A resolved clip: its bounds and, for a path clip, its shape (corners). */
typealias ResolvedClip = OutlineSpec

/** The keys the tracker matches commands and nodes by. */
internal object CommandKeys {
    fun keyOf(command: Element): String = command.key

    /** A leaf node's key: its command's. */
    fun keyOfNode(node: DrawNode.Leaf): String = node.content.command.key
}

/** The geometry the tracker compares commands by. */
internal object CommandGeometry {
    fun boundsOf(command: Element): Bounds? = command.boundsOrNull()

    /** True when [a] and [b] differ at most in their bounds. */
    fun equalExceptBounds(a: Element, b: Element): Boolean {
        val bounds = b.boundsOrNull() ?: return a == b
        return a.withBounds(bounds) == b
    }

    /** True when [a] and [b] differ at most in their bounds and scale ([scaleOf]). */
    fun equalExceptBoundsAndScale(a: Element, b: Element): Boolean {
        val bounds = b.boundsOrNull() ?: return a == b
        val scale = b.scaleOrNull() ?: return equalExceptBounds(a, b)
        return a.withBounds(bounds).withScale(scale) == b
    }

    /** A text's size or a command's scale, null for a command without one. */
    fun scaleOf(command: Element): Float? = command.scaleOrNull()

    /** [bounds] moved by the offset's first two entries (dx, dy). */
    fun offsetBounds(bounds: Bounds, offset: FloatArray): Bounds = bounds.copy(x = bounds.x + offset[0], y = bounds.y + offset[1])
}

internal val DrawNode.Layer.key: String get() = name
internal val DrawNode.Layer.commands: List<Element> get() = items
internal val DrawNode.Layer.clipKeys: List<String> get() = labels

internal val DrawNode.Leaf.content: TextTheme get() = node
internal val DrawNode.Leaf.replacement: Translation? get() = effect

/** The brush a text theme draws. */
internal val TextTheme.command: Element.Brush2 get() = theme

/** A brush showing a bound value changes without a new layout. */
internal val Element.Brush2.isDynamic: Boolean get() = binding != null
