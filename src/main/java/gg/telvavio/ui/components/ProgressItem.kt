/*
 * Describes one progress row. The raw progress is private, so callers read it only through
 * clampedProgress.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

/**
 * For example, 1.5 reads as 1, -0.2 as 0, and NaN as 0.
 */
data class ProgressItem(
    val title: String,
    private val progress: Float,
    val subtitle: String = "",
    val active: Boolean = false,
    val status: String = "",
    val icon: Icon2? = null
) {
    // Non-finite progress reads as 0; otherwise it is kept within 0..1
    val clampedProgress: Float get() = if (progress.isFinite()) progress.coerceIn(0f, 1f) else 0f
}
