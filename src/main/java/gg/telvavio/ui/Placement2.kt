/*
 * Immutable anchor map and optional label, plus private offsets defaulting to zero.
 */
package gg.telvavio.ui

data class Placement2(
        val anchors: Map<String, Vec2> = emptyMap(),
        val label: String? = null,
        private val offsetX: Float = 0f,
        private val offsetY: Float = 0f,
)
