/*
 * Bundles named float scalars with named layer bounds; Empty gives an instance whose two maps are
 * both empty.
 */
package gg.telvavio.ui.render

import gg.telvavio.ui.Bounds

/**
 * Named scalar values together with named layer bounds.
 */
data class MotionValues(
    val scalars: Map<String, Float>,
    val layers: Map<String, Bounds>,
) {
    companion object {
        val Empty: MotionValues = MotionValues(emptyMap(), emptyMap())
    }
}
