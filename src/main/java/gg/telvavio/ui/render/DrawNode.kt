/*
 * Defines the closed set of drawable node kinds, each a data class pairing an element, theme or
 * name with its bounds lists. Only Layer, Leaf and Clip carry a fill, and the fill extension reads
 * it through a when over these kinds, returning null for the rest.
 */
package gg.telvavio.ui.render

import gg.telvavio.ui.Bounds
import gg.telvavio.ui.CornerSpec
import gg.telvavio.ui.render.Element

/**
 * Sealed, so a when over these subclasses can be exhaustive without an else branch.
 */
internal sealed class DrawNode {
    /**
     * The private labels list is unreadable from outside but still takes part in equals, hashCode
     * and copy.
     */
    data class Frame(
        val frame: Element.FrameNode,
        val nodes: List<Bounds>,
        private val labels: List<String>,
    ) : DrawNode()

    data class Label(
        val shape: Element.ShapeNode,
        val nodes: List<Bounds>,
        private val labels: List<String>,
    ) : DrawNode()

    data class Leaf(
        val node: TextTheme,
        val fill: ClipState? = null,
        val effect: Translation? = null,
    ) : DrawNode()

    /**
     * fill and clip default to null and false, so a Clip built from only spec, node and nodes has
     * neither.
     */
    data class Clip(
        val spec: Element.BurstNode,
        val node: Bounds,
        val nodes: List<Bounds>,
        private val labels: List<String> = emptyList(),
        val fill: ClipState? = null,
        val clip: Boolean = false,
    ) : DrawNode()

    data class Icon(
        val name: String,
        val node: Bounds,
        val nodes: List<Bounds>,
        private val labels: List<String>,
    ) : DrawNode()

    /** A named layer of [items]. `nodes` and `labels` run in parallel; `extras` holds each node's optional
     * corner spec, also parallel to `nodes`. */

    data class Layer(
        val name: String,
        val items: List<Element>,
        val nodes: List<Bounds>,
        val labels: List<String>,
        private val extras: List<CornerSpec?>,
        val fill: ClipState?,
        val children: List<TextTheme>,
    ) : DrawNode() {
        /** Pairs each of [nodes] with the corner spec at the same index in `extras`, if any. */
        val layers get() = nodes.mapIndexed { i, n -> OutlineSpec(n, extras.getOrNull(i)) }
    }
}

/** The fill of the node kinds that carry one, else null. */

internal val DrawNode.fill: ClipState?
    get() = when (this) { is DrawNode.Layer -> fill; is DrawNode.Leaf -> fill; is DrawNode.Clip -> fill; else -> null }
