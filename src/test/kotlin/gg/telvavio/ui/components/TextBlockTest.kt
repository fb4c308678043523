/*
 * Tests for the shared text pieces: addLabelledText's measured block, TextMeasurer's font hook,
 * the props' text direction and the scope paths createSpec derives.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.Dimension
import gg.telvavio.ui.FontFamily
import gg.telvavio.ui.FontRenderer
import gg.telvavio.ui.FontSet
import gg.telvavio.ui.Fonts
import gg.telvavio.ui.Geometry
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.componentTree
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

/**
 * A test may install its own FontSet into the global Fonts, which TextMeasurer reads.
 */
class TextBlockTest {
    private val white = Color(0xFFFFFFFFL)

    /**
     * Installs a default FontSet after every test, so a renderer or alias installed in one test
     * cannot change another test's measurements.
     */
    @AfterEach
    fun resetFonts() = Fonts.install(FontSet())

    @Test
    fun labelledTextIsAScaledBlockAsWideAsItsEstimatedText() {
        val doc = componentTree("card") {
            // "Hello" in Title: 5 × 18 + 8 = 98 wide; a long label is capped at maxWidth 120.
            addLabelledText("title", "Hello", 10, 4, 200, 24, TextStyle.Title, white, ComponentProps(), scale = 2f)
            addLabelledText("long", "Hello there, world", 10, 4, 120, 24, TextStyle.Title, white, ComponentProps())
        }
        // Scale 2 doubles every value: width 98 to 196, height 24 to 48, x 10 to 20 and y 4 to 8.
        val (title, long) = doc.root.children
        // The label is kept as a literal TextValue, not a binding.
        assertEquals(TextValue.literal("Hello"), title.textBinding)
        assertEquals(
            Geometry(width = Dimension.Pixels(196f), height = Dimension.Pixels(48f), x = Dimension.Pixels(20f), y = Dimension.Pixels(8f)),
            title.geometry,
        )
        assertEquals(Dimension.Pixels(120f), long.geometry.width)
    }

    @Test
    fun aRendererScalesTheTableEstimateAndAliasesWidenIt() {
        // With a default FontSet (no renderer, no aliases), the width passed in comes back
        // unchanged.
        val tableWidth = TextMeasurer.scaleToStyle("abc", TextStyle.Body, 50)
        assertEquals(50, tableWidth)
        // The renderer reads twice the body table's 16pt width, so the estimate doubles.
        val base = TextMeasurer.measureBody("abc", 16f)
        // FixedRenderer reports twice the table width for any text. So scaleToStyle doubles 50 to
        // 100, and measureBody returns that width rounded up.
        Fonts.install(FontSet(FixedRenderer(base * 2f)))
        assertEquals(100, TextMeasurer.scaleToStyle("abc", TextStyle.Body, 50))
        assertEquals(ceilOf(base * 2f), TextMeasurer.measureBody("abc", 16f))
        // Large styles are measured as their alias; a wider alias widens the estimate by the ratio
        // of the two bold-table widths.
        Fonts.install(FontSet(aliases = mapOf("ab" to "abab")))
        val ratio = TextMeasurer.measureBodyBold("abab", 16f).toDouble() / TextMeasurer.measureBodyBold("ab", 16f)
        assertEquals(kotlin.math.ceil(50 * ratio).toInt(), TextMeasurer.scaleToStyle("ab", TextStyle.Title, 50))
        // Body is not measured as an alias, so it keeps 50.
        assertEquals(50, TextMeasurer.scaleToStyle("ab", TextStyle.Body, 50))
    }

    @Test
    fun rightToLeftLabelsStartAligned() {
        // Leading spaces are skipped and the first letter is right-to-left, which gives Start. A
        // label whose first letter is Latin gives null even with a right-to-left letter later, and
        // so does no label at all.
        assertEquals(Alignment.Start, startAlignmentFor(ComponentProps(label = "  \u05e9\u05dc\u05d5\u05dd abc")))
        assertNull(startAlignmentFor(ComponentProps(label = "12 abc \u05e9")))
        assertNull(startAlignmentFor(ComponentProps()))
    }

    @Test
    fun createSpecJoinsTheScopePathAndSuffix() {
        // withLayer extends the path menu to menu.row. createSpec adds the suffix after a dot and
        // takes the scope's id as the label. A blank suffix leaves the path alone, and an empty
        // scope gives the suffix alone.
        val row = ComponentScope2(id = "menu").withLayer("row")
        val spec = row.createSpec("title", ComponentKind.Button)
        assertEquals("menu.row.title", spec.id)
        assertEquals("menu", spec.label)
        assertEquals(ComponentKind.Button, spec.widget)
        assertEquals("menu.row", row.createSpec(" ").id)
        assertEquals("x", ComponentScope2().createSpec("x").id)
        // withPathPrefix puts its argument after the existing id, not before it.
        assertEquals("menu.row.title.name", spec.withPathPrefix("name").id)
    }

    /**
     * Rounds a float width up to the next whole number, for comparison with measureBody's Int
     * result.
     */
    private fun ceilOf(value: Float): Int = kotlin.math.ceil(value).toInt()

    /**
     * measure returns the fixed width for any text, family, weight and size, and measureWrapped
     * always reports one line.
     */
    private class FixedRenderer(private val width: Float) : FontRenderer {
        override fun measure(text: String, family: FontFamily, weight: Int, size: Float): Float = width
        override fun measureWrapped(text: String, family: FontFamily, weight: Int, size: Float, width: Float, maxLines: Int): Int = 1
    }
}
