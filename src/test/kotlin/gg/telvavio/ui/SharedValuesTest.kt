/*
 * Tests for the shared values joined under their callers' names: Color's alpha and channel
 * arithmetic, TextValue resolved as a literal or as a binding against a Facet, and the components'
 * Bounds (the integer Frame) as layoutItems places a column of square items.
 */
package gg.telvavio.ui

import gg.telvavio.ui.components.ItemListConfig
import gg.telvavio.ui.components.NavEntry
import gg.telvavio.ui.components.layoutItems
import gg.telvavio.ui.components.resolveBoolean
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class SharedValuesTest {
    @Test
    fun withAlphaReplacesOnlyTheAlphaByteAndClampsIt() {
        val orange = Color(0x80FF8000L)
        assertEquals(0x40FF8000L, orange.withAlpha(0x40).argb)
        assertEquals(0xFFFF8000L, orange.withAlpha(300).argb)
        assertEquals(0x00FF8000L, orange.withAlpha(-5).argb)
    }

    @Test
    fun blendMovesEveryChannelAndTruncates() {
        val grey = Color.black.blend(Color.transparent, 0.5f)
        // Alpha 0xFF toward 0x00 gives 127.5, and the colour channels stay 0.
        assertEquals(0x7F000000L, grey.argb)
        assertEquals(0xFF7F7F7FL, Color.Black.blend(Color.white, 0.5f).argb)
    }

    @Test
    fun literalIgnoresTheFacetAndBindingReadsItsKeyOrFallsBack() {
        val facet = Facet.of(mapOf("user.name" to FacetValue.StringValue("ann"), "ui.scale" to FacetValue.DoubleValue(1.5)))
        assertEquals("fixed", TextValue.literal("fixed").resolve(facet))
        assertEquals("ann", TextValue.binding("user.name", "guest").resolve(facet))
        assertEquals("guest", TextValue.binding("user.nick", "guest").resolve(facet))
        assertEquals(1.5f, TextValue.binding("ui.scale", 1f).resolve(facet))
    }

    @Test
    fun bindingRejectsAKeyThatIsNotAPath() {
        assertThrows<IllegalArgumentException> { TextValue.binding("1st.name", "x") }
    }

    @Test
    fun pendingToggleTakesTheCallersFallbackForAnUnresolvedBinding() {
        assertEquals(true, resolveBoolean(TextValue.literal(true), false))
        assertEquals(false, resolveBoolean(TextValue.binding("mods.row.on", true), false))
    }

    @Test
    fun layoutItemsStacksLeadingItemsDownAndTrailingOnesAboveTheFooterInWholePixels() {
        fun entry(key: String) = NavEntry(key, key, Icon2(key))
        val layout = layoutItems(
            ItemListConfig(Tone.Nav, listOf(entry("a"), entry("b")), listOf(entry("c")), footer = Icon2("f"), height = 500),
        )
        // Items of 44 centred in the width of 100, 16 from the edges, 24 apart.
        assertEquals(listOf(Frame(28, 16, 44, 44), Frame(28, 84, 44, 44)), layout.items.map { it.bounds })
        assertEquals(Frame(28, 440, 44, 44), layout.playBounds)
        assertEquals(listOf(Frame(28, 372, 44, 44)), layout.footerItems.map { it.bounds })
    }
}
