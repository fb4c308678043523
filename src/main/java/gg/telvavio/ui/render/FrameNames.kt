/*
 * What ItemIndexCache reads off a laid-out node under its own name: its motion scale.
 */
package gg.telvavio.ui.render

import gg.telvavio.ui.ElementProps

/** 1 for a node that animates its changes, 0 for one that shows them at once. */
internal val ElementProps.motionScale: Float get() = if (animated) 1f else 0f
