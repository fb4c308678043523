/*
 * Tests the theme pipeline. ThemeCodec turns JSON theme documents into theme values, writes them
 * back and hashes them. ThemePresets and SelectionState pick, preview and store a theme through a
 * SelectionLink. LayoutFactory lays a theme over its base preset to make a skin, which
 * ThemeSerializer, ThemeEnvelope and ContrastChecks then write out, package or check. Each test
 * builds its own inputs from the two fixtures or inline JSON, so no test depends on another's
 * state.
 */
package gg.telvavio.ui.theme

import gg.telvavio.ui.DawnColor
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class ThemeDocumentsTest {
    /**
     * Covers several parsing cases: a name padded with spaces, an eight-digit colour carrying
     * alpha, nested container, button, pattern, icon and logo blocks, and an unknown "future" key
     * that parsing must skip.
     */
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

    /**
     * Sets only a name and an accent, so the later tests expect colors.accent to be the only key
     * that differs from the default skin.
     */
    private val moss = """{ "name": "Moss", "colors": { "accent": "#2E7D32" } }"""

    @Test
    fun `parseTheme reads a document and encodeTheme writes it back`() {
        val theme = ThemeCodec.requireTheme(ember)
        assertEquals("Ember", theme.name)
        assertEquals(ColorScheme.Light, theme.mode)
        // "#11223380" is read as RRGGBBAA and stored as ARGB, so alpha 0x80 moves to the top byte:
        // 0x80112233.
        assertEquals(DawnColor(0x80112233L), theme.colors[ColorToken.Text])
        assertEquals(12f, theme.containerStyles[SurfaceKind.Card]?.cornerRadius)
        assertEquals(DawnColor.White, theme.buttonStyles[Variant.Primary]?.right?.accent)
        assertEquals(PatternKind.Dots, theme.background.tone?.pattern)
        // A tint of "auto" is expected to parse to a transparent brush.
        assertEquals(Brush.Transparent, theme.icons.light)
        // Logo fills are forced opaque.
        assertEquals(Brush.SolidBrush(DawnColor(0xFFFF0000L)), theme.motion.fill)

        // Encoding and then parsing must give an equal theme, so a new theme field needs both an
        // encoder and a parser to keep this passing.
        assertEquals(theme, ThemeCodec.requireTheme(ThemeCodec.encodeTheme(theme)))
    }

    @Test
    fun `themeHash follows the content`() {
        val ember = ThemeCodec.requireTheme(ember)
        val moss = ThemeCodec.requireTheme(moss)
        // Equal hashes before and after a round trip show the hash depends on the theme's content,
        // not on the text of the document.
        assertEquals(ThemeCodec.themeHash(ember), ThemeCodec.themeHash(ThemeCodec.requireTheme(ThemeCodec.encodeTheme(ember))))
        assertNotEquals(ThemeCodec.themeHash(ember), ThemeCodec.themeHash(moss))
        assertEquals(16, ThemeCodec.themeHash(moss).length)
    }

    @Test
    fun `a malformed document is refused`() {
        // requireTheme throws on truncated JSON and on a root that is not an object, while
        // parseTheme signals refusal by returning null.
        assertThrows<ThemeParseException> { ThemeCodec.requireTheme("{ \"name\": ") }
        assertThrows<ThemeParseException> { ThemeCodec.requireTheme("[1, 2]") }
        assertNull(ThemeCodec.parseTheme("\"x\"".padEnd(70_000)))
    }

    @Test
    fun `wrong or missing values fall back field by field`() {
        // Each bad field falls back on its own. A numeric name becomes "" and "sepia" gives Dark.
        // "nothex" and the three-digit "#00F" are dropped, while "#AA0000" is kept with alpha FF.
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
        // The string "true" is not taken as a boolean, so motion stays null, while a real false is
        // kept.
        assertEquals(BoolOverrides(motion = null, decoration = false), theme.effects)
    }

    @Test
    fun `findTheme finds a preset by id`() {
        assertEquals("Gothic", ThemePresets.findTheme("gothic")?.image?.name)
        // Preset ids are matched with case.
        assertNull(ThemePresets.findTheme("Gothic"))
        // The presets' order is fixed.
        assertEquals(listOf("Dawn", "Light", "Pride", "Gothic", "Kawaii", "Classic"), ThemePresets.themes.map { it.image.name })
    }

    @Test
    fun `SelectionState selects, previews and notifies`() {
        val state = SelectionState()
        val seen = mutableListOf<String>()
        state.addListener { seen += it.image }
        val moss = ThemeCodec.requireTheme(moss)

        // The listener gets image ids. Setting the same preview twice notifies once, so three
        // events are seen: "light", "preview", then "light" again after the preview is cleared.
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
        // Holds the saved LabelPair in a field, so a second SelectionState can read back what the
        // first one wrote.
        val link = object : SelectionLink {
            var saved: LabelPair? = null
            override fun getLabels(): LabelPair? = saved
            override fun setLabels(labels: LabelPair) { saved = labels }
        }
        val state = SelectionState().apply { bindLink(link) }
        state.selectById("kawaii")
        // A preset is saved as its id alone, with no document.
        assertEquals(LabelPair("kawaii"), link.saved)

        val moss = ThemeCodec.requireTheme(moss)
        // A custom theme gets a "custom-" id and is saved with its encoded document, so a new
        // state bound to the same link restores an equal theme.
        val chosen = state.select(moss)
        assertTrue(chosen.image.startsWith("custom-"))
        val restored = SelectionState().apply { bindLink(link) }
        assertEquals(moss, restored.current.theme)

        // An unreadable encoded theme leaves the selection as it was.
        link.saved = LabelPair("custom-x", "{")
        val fresh = SelectionState().apply { bindLink(link) }
        // An unparseable saved document leaves the new state on the default selection instance.
        assertSame(Background.Default, fresh.current)
    }

    @Test
    fun `resolveSkin lays a theme over its base preset`() {
        // Ember's base is "light", so any colour it does not set must come from the light preset.
        val skin = LayoutFactory.resolveSkin(ThemeCodec.requireTheme(ember))
        assertEquals(DawnColor(0xFFC0392BL), skin.palette.accent)
        // Unset colours come from the light preset, the theme's base.
        assertEquals(ThemePresets.lightTheme.image.colors[ColorToken.Background], skin.palette.background)
        assertEquals(12f, skin.container(SurfaceKind.Card).radius)
        // The theme's own button fill wins over the preset's hover fill; its hover sets the text.
        val hover = skin.button(Variant.Primary).hover
        assertEquals(Brush.SolidBrush(DawnColor(0xFFC0392BL)), hover.fill)
        assertEquals(DawnColor.White, hover.textColor)
        assertEquals(Brush.SolidBrush(DawnColor(0xFFFFAA00L)), skin.icons.activeTint)
        // The frame is the logo fill with its 0x80 alpha raised to 0xFF.
        assertEquals(Brush.SolidBrush(DawnColor(0xFFFF0000L)), skin.frame())
    }

    @Test
    fun `toJson writes the resolved skin and changedKeys names what differs`() {
        val skin = LayoutFactory.resolveSkin(ThemeCodec.requireTheme(moss))
        assertEquals(listOf("colors.accent"), ThemeSerializer.changedKeys(skin))
        assertEquals(emptyList<String>(), ThemeSerializer.changedKeys(Background.default.skin))
        val json = ThemeSerializer.toJson(skin)
        // Resolved colours are written as #RRGGBBAA with full alpha.
        assertEquals("#2E7D32FF", json["colors"]!!.jsonObject["accent"]!!.jsonPrimitive.content)
        assertEquals("auto", json["icons"]!!.jsonObject["tint"]!!.jsonPrimitive.content)
    }

    @Test
    fun `buildEnvelope carries the theme and drops its document when too large`() {
        val moss = ThemeCodec.requireTheme(moss)
        val id = ThemeEnvelope.customKey("moss")
        val full = ThemeEnvelope.buildEnvelope(7, ColorMode.Own, id, moss)
        assertEquals("custom:moss", full["themeId"]!!.jsonPrimitive.content)
        assertEquals(JsonArray(listOf(JsonPrimitive("colors.accent"))), full["differs"])
        assertTrue("document" in full)

        // With a limit one byte below the full envelope, the document is dropped but the envelope
        // is still built. At 100 bytes even that is too large and an IllegalStateException is
        // thrown, and ColorMode.Off is refused outright.
        val slim = ThemeEnvelope.buildEnvelope(7, ColorMode.Own, id, moss, maxBytes = ThemeEnvelope.byteSize(full) - 1)
        assertFalse("document" in slim)
        assertThrows<IllegalStateException> { ThemeEnvelope.buildEnvelope(7, ColorMode.Own, id, moss, maxBytes = 100) }
        assertThrows<IllegalArgumentException> { ThemeEnvelope.buildEnvelope(7, ColorMode.Off, id, moss) }
    }

    @Test
    fun `fixContrast makes unreadable text readable`() {
        val murky = ThemeCodec.requireTheme("""{ "colors": { "text": "#1A1A1A" } }""")
        // Dark text "#1A1A1A" fails against the resolved background. fixContrast must change the
        // text colour until no check remains.
        assertTrue(ContrastChecks.resolveChecks(murky).any { it.key == "text-on-background" })
        val fixed = ContrastChecks.fixContrast(murky)
        assertEquals(emptyList<WidgetSpec>(), ContrastChecks.resolveChecks(fixed))
        assertNotEquals(murky.colors[ColorToken.Text], fixed.colors[ColorToken.Text])
    }

    @Test
    fun `only a solid icon tint is checked`() {
        // Resolves a theme that sets only the icon tint and returns the lookup keys of its checks.
        // An "auto" tint produces no icons-on-background check.
        fun checks(tint: String) = ContrastChecks.buildChecks(
            LayoutFactory.resolveSkin(ThemeCodec.requireTheme("""{ "icons": { "tint": "$tint" } }"""))
        ).map { it.lookupKey }
        assertTrue("icons-on-background" in checks("#111111"))
        assertFalse("icons-on-background" in checks("auto"))
    }
}
