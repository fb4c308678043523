/*
 * Computes a clamped enlargement factor for body, meta and label text and applies it to float
 * lengths and whole pixel counts. All other roles always get a factor of 1.
 */
package gg.telvavio.ui

import kotlin.math.ceil
import kotlin.math.max

object TextScale {
    fun isTextRole(role: TextRole) = role == TextRole.Body || role == TextRole.Meta || role == TextRole.Label

    /**
     * Divides the role's natural height times the current scale by height times base, then clamps
     * the result to 1.12 to 1.5. For example, Body at height 14 with base 1 and scale 1 gives 1.0,
     * which is raised to 1.12. An invalid base falls back to 1 and an invalid height to the role
     * size.
     */
    fun computeScale(role: TextRole, baseFontSize: Float, nodeHeight: Float = role.baseSize()): Float {
        if (!isTextRole(role)) return 1f
        val base = baseFontSize.takeIf { it.isFinite() && it > 0f } ?: 1f
        val height = nodeHeight.takeIf { it.isFinite() && it > 0f } ?: role.baseSize()
        val scale = ScaleContext2.currentScale
        val lowerBound = 1.12f
        val naturalHeight = if (role == TextRole.Body) 14f else 12f
        val uncapped = naturalHeight * scale / (height * base)
        return max(lowerBound, uncapped).coerceAtMost(1.5f)
    }

    fun scaledLength(
        role: TextRole,
        value: Float,
        baseFontSize: Float,
    ) = value * computeScale(role, baseFontSize)

    /**
     * Subtracting 0.001 before ceil stops a product landing a hair above a whole number from
     * gaining an extra pixel. A true fraction still rounds up: 10 at 1.12 gives 11.2, which
     * becomes 12.
     */
    fun scaledPixels(
        role: TextRole,
        value: Int,
        baseFontSize: Float,
    ): Int = ceil((value * computeScale(role, baseFontSize)) - 0.001f).toInt()

    fun inverseScaledLength(
        role: TextRole,
        value: Float,
        baseFontSize: Float,
    ): Float {
        // Divides by the same factor scaledLength applies. A Meta value of 13.44 with base and
        // scale 1 divides by 1.12, and so gives 12.
        return value / computeScale(role, baseFontSize)
    }

    fun TextRole.baseSize() = if (this == TextRole.Body) 14f else 12f
}
