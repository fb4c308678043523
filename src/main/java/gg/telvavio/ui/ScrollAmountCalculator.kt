/*
 * Converts a ScrollAmount into a pixel distance, and returns 0 for non-finite input, a
 * non-positive count or a non-finite result.
 */
package gg.telvavio.ui

fun toPixels(amount: ScrollAmount, viewport: Float = 0f, lineSize: Float? = null): Float {
    if (!amount.amount.isFinite() || !viewport.isFinite()) return 0f
    val safeViewport = viewport.coerceAtLeast(0f)
    val count = amount.count
    if (count <= 0) return 0f
    val value = when (amount.unit) {
        ScrollUnit.Line -> {
            // Falls back to a 40px line when no usable line size is given
            val basis = if (lineSize != null && lineSize.isFinite() && lineSize > 0f) {
                lineSize
            } else {
                40f
            }
            amount.amount * count * basis
        }
        // Page scrolls multiply amount by the viewport alone and ignore count and lineSize; a
        // negative viewport counts as 0.
        ScrollUnit.Page -> amount.amount * safeViewport
    }
    return if (value.isFinite()) value else 0f
}
