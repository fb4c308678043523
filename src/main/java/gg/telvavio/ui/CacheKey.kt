/*
 * Keys cache entries by phase, label and six integer extents that default to zero.
 */
package gg.telvavio.ui

data class CacheKey(
    val phase: FramePhase,
    val label: String,
    val offsetX: Int = 0,
    val offsetY: Int = 0,
    val spanX: Int = 0,
    val spanY: Int = 0,
    val paddingX: Int = 0,
    val paddingY: Int = 0
)
