/*
 * Shares one blur paint per sigma across callers, emptying the whole cache rather than evicting
 * single entries once it fills.
 */
package gg.telvavio.ui.render

import org.jetbrains.skia.FilterBlurMode
import org.jetbrains.skia.MaskFilter
import org.jetbrains.skia.Paint

/**
 * Anti-aliased blur [Paint]s cached by sigma. Once 32 are cached, the next new sigma first closes and
 * clears all of them via [clearPaints].
 */
object BlurPaintCache {
    private val paints = HashMap<Float, Paint>()

    fun get(sigma: Float): Paint = paints.getOrPut(sigma) {
        if (paints.size >= 32) clearPaints()
        Paint().apply {
            isAntiAlias = true
            // The value handed to makeBlur is half the sigma, floored at 0.01; sigma 0 gives 0.01
            // and sigma 8 gives 4.
            maskFilter = MaskFilter.makeBlur(FilterBlurMode.NORMAL, (sigma / 2f).coerceAtLeast(0.01f))
        }
    }

    // Paints hold native memory, so they are closed explicitly before the cache is emptied.
    fun clearPaints() {
        paints.values.forEach { it.close() }
        paints.clear()
    }
}
