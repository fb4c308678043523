/*
 * Tests for the tile grid's virtual window (TileLayout) and the text fitting of multi-line inputs
 * (TextFitKt): the rows kept around a scroll position, an empty list, line counting by newlines and
 * width, a cached wrap reused at the same width and size, and the input laid out for the fit.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Typography
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class Theme2Test {

    @Test
    fun windowKeepsOverscannedEvenAlignedRowsAroundTheScroll() {
        // Stride 76 + 24 = 100, view 250: 3 visible rows, overscan 3, start row 7 aligned to 6.
        val range = TileLayout.layoutWithSpacing(20, 1000f, 250, 76)
        assertEquals(listOf(6, 17, 6, 17, 100, 1976), listOf(range.firstIndex, range.lastIndex, range.firstOffset,
            range.lastOffset, range.itemSize, range.contentSize))
        // Near the end the window is pulled back so a full window fits; no items gives an empty window.
        assertEquals(9, TileLayout.layoutWithSpacing(20, 1900f, 250, 76).firstIndex)
        val empty = TileLayout.layoutDefault(0, 0f, 250, 76, 3)
        assertEquals(listOf(0, 0, 0), listOf(empty.lastIndex, empty.lastOffset, empty.contentSize))
    }

    @Test
    fun linesCountNewlineSegmentsAndWrapsUpToTheCap() {
        assertEquals(1, countLines("", 100, 10f, 5))
        assertEquals(2, countLines("a\n", 100, 10f, 5))
        assertEquals(5, countLines("x".repeat(25) + "\n\nb", 100, 10f, 9))
        assertEquals(3, countLines("x".repeat(95), 100, 10f, 3))
    }

    @Test
    fun cachedWrapIsReusedAtTheSameWidthAndSizeAndTheInputFollowsTheFit() {
        val size = 1f
        val tenths = Typography.sizeRatio(TextStyle.Body, 14.0f, size) * size
        val cached = CachedLayout(lineCount = 4, height = 200f, width = 300 * size - 26, scale = 1f, fontSize = tenths, text = "hi")
        val reused = fitText("hi", 300, 5, size, cached)
        assertEquals(TextLayout(4, 212, tenths), reused)
        // Measured at another width, the cache is ignored and the one live line costs 44.
        assertEquals(TextLayout(1, 44, tenths), fitText("hi", 300, 5, size, cached.copy(width = 100f)))

        val spec = TextInputConfig("field", TextValue.literal("old"))
        val fitted = fitInput(spec, "hi", 300, 5, size)
        assertEquals(44, fitted.lineCount)
        assertTrue(fitted.spec.lineMode)
        assertEquals(listOf<Any?>(1, tenths, TextStyle.Body), listOf(fitted.spec.maxCategory, fitted.spec.fontSize, fitted.spec.textType))
    }
}
