/*
 * Tests for the tile grid's virtual window (TileLayout) and the text fitting of multi-line inputs
 * (TextFitKt), and a box style scaled and stripped to one layer (Clipper): the rows kept around a scroll position, an empty list, line counting by newlines and
 * width, a cached wrap reused at the same width and size, and the input laid out for the fit.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Typography
import gg.telvavio.ui.style.BorderSpec
import gg.telvavio.ui.style.Brush2
import gg.telvavio.ui.style.Offset
import gg.telvavio.ui.theme.Border2
import gg.telvavio.ui.theme.Brush
import gg.telvavio.ui.theme.BorderStyle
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

    @Test
    fun styleScalesGeometryAndEachModeKeepsItsLayers() {
        val fill = Brush.SolidBrush(Color(0xFF112233))
        val style = Brush2(
            fill, BorderSpec(2f, fill, BorderStyle.Solid, radius = 4f), 6f,
            listOf(Border2(1f, 2f, 3f, 4f, Color(0x80000000))), Offset(90f, 5f), overlay = fill,
        )
        val whole = Clipper.scaleStyle(style, 2f, EdgeMode.Whole)
        assertEquals(listOf(8f, 12f, 10f, 90f), listOf(whole.border.radius, whole.cornerRadius, whole.offset!!.distance, whole.offset!!.direction))
        assertEquals(Border2(2f, 4f, 6f, 8f, Color(0x80000000)), whole.shadows.single())
        assertTrue(whole === Clipper.scaleStyle(style, 2f, EdgeMode.Whole))
        val face = Clipper.scaleStyle(style, 2f, EdgeMode.Face)
        assertEquals(listOf<Any?>(BorderSpec.None, emptyList<Border2>(), null, fill), listOf(face.border, face.shadows, face.offset, face.background))
        val edge = Clipper.scaleStyle(style, 2f, EdgeMode.Edge)
        assertEquals(listOf<Any?>(8f, null, null), listOf(edge.border.radius, edge.overlay, edge.offset))
        // A radius scaled to zero drops the ring.
        assertEquals(BorderSpec.None, Clipper.scaleStyle(style, 0f, EdgeMode.Lift).border)
    }
}
