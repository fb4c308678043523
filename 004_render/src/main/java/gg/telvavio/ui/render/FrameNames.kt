/*
 * What the frame pieces (FrameCache, ItemIndexCache) read off a laid-out tree under their own
 * names: the tree's revision, its nodes and a node's motion scale.
 */
package gg.telvavio.ui.render

import gg.telvavio.ui.Element as LayoutElement
import gg.telvavio.ui.ElementProps
import gg.telvavio.ui.LayoutTree

/** The tree's content revision: equal for trees that lay out equal elements. */
internal val LayoutTree.revision: Int get() = children.hashCode()

/** The tree's laid-out nodes, in draw order. */
internal val LayoutTree.nodes: List<LayoutElement> get() = children

/** 1 for a node that animates its changes, 0 for one that shows them at once. */
internal val ElementProps.motionScale: Float get() = if (animated) 1f else 0f
