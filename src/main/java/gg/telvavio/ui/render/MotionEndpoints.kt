/*
 * Pairs a starting Bounds with an ending Bounds for one motion.
 */
package gg.telvavio.ui.render

import gg.telvavio.ui.Bounds

internal data class MotionEndpoints(val from: Bounds, val to: Bounds)
