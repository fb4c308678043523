/*
 * Immutable per-corner radii, validated once in the constructor. The derived copies keep that
 * check passing: scale floors its factor at zero, and clampToSize floors its limit at zero.
 */
package gg.telvavio.ui

/**
 * Four non-negative corner radii. [clampToSize] limits each corner to half the
 * shorter side of a rect.
 */
data class CornerRadius(
    val topLeft: Float,
    val topRight: Float,
    val bottomRight: Float,
    val bottomLeft: Float
) {
    init {
        require(topLeft >= 0f && topRight >= 0f && bottomRight >= 0f && bottomLeft >= 0f) {
            "Corner radii must be non-negative."
        }
    }

    /**
     * Uniform also holds for all-zero radii, so isZero implies isUniform.
     */
    val isZero: Boolean get() = topLeft == 0f && topRight == 0f && bottomRight == 0f && bottomLeft == 0f
    val isUniform: Boolean get() = topLeft == topRight && topRight == bottomRight && bottomRight == bottomLeft

    fun scale(factor: Float): CornerRadius {
        // A negative factor becomes 0, giving all-zero radii instead of failing the constructor
        // check.
        val f = factor.coerceAtLeast(0f)
        // Returns the same instance when nothing changes.
        if (f == 1f) return this
        return CornerRadius(topLeft * f, topRight * f, bottomRight * f, bottomLeft * f)
    }

    fun clampToSize(rect: Rect): CornerRadius {
        // For a 40 by 100 rect the limit is 20, so a 30 corner becomes 20 and a 10 corner stays
        // 10.
        val limit = (minOf(rect.width, rect.height) / 2f).coerceAtLeast(0f)
        return CornerRadius(
            topLeft.coerceAtMost(limit),
            topRight.coerceAtMost(limit),
            bottomRight.coerceAtMost(limit),
            bottomLeft.coerceAtMost(limit)
        )
    }

    companion object {
        val Zero = CornerRadius(0f, 0f, 0f, 0f)
        fun uniform(value: Float) = CornerRadius(value, value, value, value)
        /**
         * Only meaningful after clampToSize, which cuts 999 to half the shorter side and gives
         * fully rounded ends.
         */
        val Pill = uniform(999f)
    }
}
