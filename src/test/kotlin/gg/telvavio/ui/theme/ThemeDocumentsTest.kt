package gg.telvavio.ui.theme

import gg.telvavio.ui.DawnColor
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class ThemeDocumentsTest {
    private val ember = """
        {
          "name": "  Ember  ",
          "base": "light",
          "colors": { "accent": "#C0392B", "text": "#11223380" },
          "containers": { "card": { "radius": 12, "shadow": { "x": 1, "y": 2, "blur": 4, "color": "#000000" } } },
          "buttons": { "primary": { "fill": { "type": "solid", "color": "#C0392B" },
                                    "hover": { "textColor": "#FFFFFF" } } },
          "background": { "pattern": { "type": "dots", "size": 22 } },
          "icons": { "pack": "ember-icons", "tint": "auto", "activeTint": "#FFAA00" },
          "logo": { "fill": { "type": "solid", "color": "#FF000080" } },
          "future": { "ignored": true }
        }
    """.trimIndent()

    private val moss = """{ "name": "Moss", "colors": { "accent": "#2E7D32" } }"""

    @Test
    fun `parseTheme reads a document and encodeTheme writes it back`() {
        val theme = ThemeCodec.requireTheme(ember)
        assertEquals("Ember", theme.name)
        assertEquals(ColorScheme.Light, theme.mode)
        assertEquals(DawnColor(0x80112233L), theme.colors[ColorToken.Text])
        assertEquals(12f, theme.containerStyles[SurfaceKind.Card]?.cornerRadius)
        assertEquals(DawnColor.White, theme.buttonStyles[Variant.Primary]?.right?.accent)
        assertEquals(PatternKind.Dots, theme.background.tone?.pattern)
        assertEquals(Brush.Transparent, theme.icons.light)
        // Logo fills are forced opaque.
        assertEquals(Brush.SolidBrush(DawnColor(0xFFFF0000L)), theme.motion.fill)

        assertEquals(theme, ThemeCodec.requireTheme(ThemeCodec.encodeTheme(theme)))
    }

    @Test
    fun `themeHash follows the content`() {
        val ember = ThemeCodec.requireTheme(ember)
        val moss = ThemeCodec.requireTheme(moss)
        assertEquals(ThemeCodec.themeHash(ember), ThemeCodec.themeHash(ThemeCodec.requireTheme(ThemeCodec.encodeTheme(ember))))
        assertNotEquals(ThemeCodec.themeHash(ember), ThemeCodec.themeHash(moss))
        assertEquals(16, ThemeCodec.themeHash(moss).length)
    }

    @Test
    fun `a malformed document is refused`() {
        assertThrows<ThemeParseException> { ThemeCodec.requireTheme("{ \"name\": ") }
        assertThrows<ThemeParseException> { ThemeCodec.requireTheme("[1, 2]") }
        assertNull(ThemeCodec.parseTheme("\"x\"".padEnd(70_000)))
    }

    @Test
    fun `wrong or missing values fall back field by field`() {
        val theme = ThemeCodec.requireTheme(
            """{ "name": 7, "base": "sepia", "colors": { "accent": "nothex", "link": "#00F" , "danger": "#AA0000" },
                 "buttons": { "primary": { "fill": { "type": "linear", "stops": [ { "color": "#FFFFFF" } ] } } },
                 "effects": { "hoverLift": "true", "animations": false } }"""
        )
        assertEquals("", theme.name)
        assertEquals(ColorScheme.Dark, theme.mode)
        assertEquals(mapOf(ColorToken.Danger to DawnColor(0xFFAA0000L)), theme.colors)
        // A gradient needs two stops, so the fill is left unset.
        assertNull(theme.buttonStyles[Variant.Primary]?.top?.shape)
        assertEquals(BoolOverrides(motion = null, decoration = false), theme.effects)
    }

    @Test
    fun `findTheme finds a preset by id`() {
        assertEquals("Gothic", ThemePresets.findTheme("gothic")?.image?.name)
        assertNull(ThemePresets.findTheme("Gothic"))
        assertEquals(listOf("Dawn", "Light", "Pride", "Gothic", "Kawaii", "Classic"), ThemePresets.themes.map { it.image.name })
    }

    @Test
    fun `SelectionState selects, previews and notifies`() {
        val state = SelectionState()
        val seen = mutableListOf<String>()
        state.addListener { seen += it.image }
        val moss = ThemeCodec.requireTheme(moss)

        state.selectById("light")
        state.setPreview(moss)
        state.setPreview(moss)
        assertEquals(moss, state.active.theme)
        state.clearPreview()
        assertEquals(ThemePresets.lightTheme.image, state.active.theme)
        assertEquals(listOf("light", "preview", "light"), seen)
    }

    @Test
    fun `a saved selection keeps presets by id and custom themes encoded`() {
        val link = object : SelectionLink {
            var saved: LabelPair? = null
            override fun getLabels(): LabelPair? = saved
            override fun setLabels(labels: LabelPair) { saved = labels }
        }
        val state = SelectionState().apply { bindLink(link) }
        state.selectById("kawaii")
        assertEquals(LabelPair("kawaii"), link.saved)

        val moss = ThemeCodec.requireTheme(moss)
        val chosen = state.select(moss)
        assertTrue(chosen.image.startsWith("custom-"))
        val restored = SelectionState().apply { bindLink(link) }
        assertEquals(moss, restored.current.theme)

        // An unreadable encoded theme leaves the selection as it was.
        link.saved = LabelPair("custom-x", "{")
        val fresh = SelectionState().apply { bindLink(link) }
        assertSame(Background.Default, fresh.current)
    }
}
