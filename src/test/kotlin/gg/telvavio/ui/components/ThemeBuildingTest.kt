/*
 * Tests for theme building and styling in 002: a card style resolved from a layered stylesheet for
 * a theme state (hex colours, roles, clamps, a bad hex refused), the accent taken from an image's
 * pixels, a profile source's badge colour, and the header-row, selector-row and image-ratio maths.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.Theme2
import gg.telvavio.ui.theme.Brush
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ThemeBuildingTest {

    /**
     * Wraps the given colour specs as a "solid" brush reference, the shape the stylesheet's
     * background and border fields take.
     */
    private fun solid(vararg colors: ColorSpec) = ComponentRef("brush", null, "solid", items = colors.toList())

    @Test
    fun styleResolvesLayersForTheStateWithHexColoursAndClamps() {
        // Presets are keyed "lightBase"/"darkBase" for the light flag and "variant:mode" for a
        // variant's mode, and the disabled map adds a spec when the state's disabled flag matches;
        // the asserts below show those layers stacked on the base.
        val sheet = Stylesheet(
            base = StyleSpec(background = solid(ColorSpec(hex = "#112233")), radius = "30"),
            presets = mapOf(
                "lightBase" to StyleSpec(border = solid(ColorSpec(hex = "#44556680"))),
                "darkBase" to StyleSpec(border = solid(ColorSpec(hex = "#FFFFFF"))),
                "neon:card" to StyleSpec(border = solid(ColorSpec(hex = "#00FF00"))),
            ),
            disabled = mapOf(true to StyleSpec(borderWidth = 9)),
        )
        // The state is light, in "card" mode, disabled and with a non-zero corner radius, so the
        // base, the light preset and the disabled spec all apply; the sheet's radius "30" is then
        // capped.
        val style = ComponentStyleResolver.resolveStyle(
            sheet, ThemeState(Theme2.default, isLight = true, mode = "card", disabled = true, cornerRadius = 6f),
        )
        // A six-digit hex gets a full alpha of FF, so #112233 reads as 0xFF112233.
        assertEquals(Brush.SolidBrush(Color(0xFF112233)), style.box.background)
        // The light preset's #RRGGBBAA border, its width clamped to 4 and the radius to 24.
        assertEquals(Brush.SolidBrush(Color(0x80445566)), style.box.border.paint)
        // The width 9 here comes only from the disabled spec, since neither the base nor the light
        // preset sets one.
        assertEquals(4f, style.box.border.width)
        assertEquals(24f, style.radius)
        // A variant's per-mode preset comes after the light base.
        val neon = ThemeState(Theme2.default, isLight = true, variant = "neon", mode = "card", cornerRadius = 6f)
        // The "neon:card" key is the variant and the mode joined by a colon; its green border
        // replaces the light base's border.
        assertEquals(Brush.SolidBrush(Color(0xFF00FF00)), ComponentStyleResolver.resolveStyle(sheet, neon).box.border.paint)
        // A square theme (corner radius 0) squares the card too.
        val square = ComponentStyleResolver.resolveStyle(sheet, ThemeState(Theme2.default, cornerRadius = 0f))
        assertEquals(0f, square.radius)
    }

    @Test
    fun badHexIsRefusedAndTheLabelRoleUsedInstead() {
        // In the eight-digit form the last pair is alpha and moves to the front: #11223344 becomes
        // 0x44112233.
        assertEquals(Color(0x44112233), ComponentStyleResolver.parseHexColor("#11223344"))
        // Lower-case digits are accepted.
        assertEquals(Color(0xFFABCDEF), ComponentStyleResolver.parseHexColor("#abcdef"))
        assertNull(ComponentStyleResolver.parseHexColor("#12345"))
        // It has the length of a six-digit colour, yet the '+' makes it refused.
        assertNull(ComponentStyleResolver.parseHexColor("#+12345"))
        assertNull(ComponentStyleResolver.parseHexColor("112233"))
        // The bad hex leaves the spec with only its label, which names the theme's "danger" role.
        val sheet = Stylesheet(base = StyleSpec(background = solid(ColorSpec(hex = "#12345", label = "danger"))))
        val style = ComponentStyleResolver.resolveStyle(sheet, ThemeState(Theme2.default, cornerRadius = 8f))
        assertEquals(Brush.SolidBrush(Theme2.default.danger), style.box.background)
    }

    @Test
    fun dominantAccentTakesTheVividHueAndSkipsGreysAndTransparentPixels() {
        // The Long literal's low 32 bits become a negative Int with the same ARGB bits.
        val red = 0xFFFF0000.toInt()
        // Two opaque reds, an opaque grey, a magenta with alpha 0x10 and an opaque blue: the grey
        // has no saturation and the magenta is almost transparent, so only red and blue are
        // counted.
        val pixels = intArrayOf(red, red, 0xFF808080.toInt(), 0x10FF00FF, 0xFF0000FF.toInt())
        // Red wins two to one; saturation 1 is clamped to 0.95 at lightness 0.58.
        assertEquals(Color(0xFFFA2E2E), AccentPalette.dominantAccent(pixels))
        // Neither a grey nor a fully transparent pixel is counted, so with nothing left there is
        // no accent.
        assertNull(AccentPalette.dominantAccent(intArrayOf(0xFF808080.toInt(), 0x00FF0000)))
    }

    @Test
    fun profileSourceBadgeTakesTheSourceColour() {
        val theme = Theme2.default
        // A source name with a leading space and a "Profile" suffix still resolves to the Info
        // role's colour.
        assertEquals(theme.colorOf(gg.telvavio.ui.ColorRole.Info), resolveProfileTheme(theme, " Server Profile").background)
        // A source that is not recognised takes the theme's fallback colour.
        assertEquals(theme.fallbackColor(), resolveProfileTheme(theme, "bedrock").background)
        // The surrounding spaces and the trailing "profile" word are dropped.
        assertEquals("Modpack", normalizeProfileName(" Modpack profile "))
    }

    @Test
    fun headerRowFitsOnOneLineOrWraps() {
        // At width 800 the row is right-aligned with 12-pixel gaps at y 12. The right slot at 710
        // plus 90 ends at 800. The 2-wide separator sits at 710 - 12 - 2 = 696. The items sit at
        // 564 (564 + 120 + 12 = 696) and 452 (452 + 100 + 12 = 564).
        val wide = LayoutCalculator.computeLayout(800, listOf(100, 120), emptyList(), false, 0, false, 90)
        assertEquals(listOf(LayoutSlot(452, 12, 100), LayoutSlot(564, 12, 120)), wide.slots)
        assertEquals(LayoutSlot(696, 12, 2), wide.leftSeparatorSlot)
        assertEquals(LayoutSlot(710, 12, 90), wide.rightSlot)
        // At width 300 the one-line row would need 100 + 12 + 120 + 12 + 2 + 12 + 90 = 348, so it
        // wraps: the items move down to y 84 from x 0, the separator is dropped and the right slot
        // goes to its own line at y 140.
        val narrow = LayoutCalculator.computeLayout(300, listOf(100, 120), emptyList(), false, 0, false, 90)
        assertEquals(LayoutSlot(0, 84, 100), narrow.slots.first())
        assertNull(narrow.leftSeparatorSlot)
        assertEquals(LayoutSlot(0, 140, 90), narrow.rightSlot)
    }

    @Test
    fun selectorRowPinsLastAndTrimsToWidth() {
        // Each key is paired with its upper-cased label.
        val items = listOf("a", "b", "c").map { StatusLabel2(it, it.uppercase()) }
        // A width of 10_000 leaves room for every key, so nothing is trimmed. The asserts show the
        // fifth argument "a" ending the visible row and serving as the compact choice, while the
        // full order starts with "b".
        val all = SelectionOrder.buildOrder(items, "b", listOf("a", "c"), listOf("c", "a", "b"), "a", 10_000)
        assertEquals(listOf("c", "b", "a"), all.visibleKeys)
        assertEquals("a", all.compactSelected)
        assertEquals(listOf("b", "a", "c"), all.fullOrder)
        // Too narrow for anything but the active key.
        val tight = SelectionOrder.buildOrder(items, "z", emptyList(), emptyList(), "", 0)
        assertEquals(listOf("a"), tight.includedKeys)
        assertEquals("a", tight.compactSelected)
    }

    @Test
    fun aspectRatioCacheKeepsPositiveSizesOnly() {
        // The cache keeps entries between calls: the first record of a size returns true and the
        // same size again returns false. Keys carry a test prefix because entries persist.
        assertTrue(AspectRatioCache.record("theme-test-art", 300, 200))
        assertFalse(AspectRatioCache.record("theme-test-art", 300, 200))
        // A zero width is refused, so no ratio is stored.
        assertFalse(AspectRatioCache.record("theme-test-empty", 0, 200))
        // 300 / 200 = 1.5.
        assertEquals(1.5f, AspectRatioCache.ratioOf("theme-test-art"))
        // A key with no stored ratio reads as 0.
        assertEquals(0f, AspectRatioCache.ratioOf("theme-test-empty"))
    }
}
