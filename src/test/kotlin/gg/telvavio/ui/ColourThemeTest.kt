/*
 * Checks how a colour theme follows its palette. ThemeFactory builds a Theme2 from a ThemeColors2,
 * and only the roles tied to a slot written with writeSlot may differ from the default.
 * color(role, fallback) returns the caller's fallback until withColors sets that role.
 * ThemeContrastEnforcer.applyContrast hands back the very same theme when nothing needs changing;
 * otherwise its text reaches a 4.5 contrast ratio on each checked surface.
 */
package gg.telvavio.ui

import gg.telvavio.ui.theme.ColorUtils
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ColourThemeTest {
    private val red = Color(0xFFD03030L)

    @Test
    fun `buildTheme derives only the slots whose palette slots changed`() {
        // The untouched Dawn palette must rebuild exactly the default theme, so buildTheme adds
        // nothing of its own.
        assertEquals(Theme2.default, ThemeFactory(ThemeColors2.dawn).buildTheme())

        val palette = ThemeColors2.dawn.writeSlot(ThemeColorSlot.Accent, red)
        val theme = ThemeFactory(palette).buildTheme()
        assertEquals(red, theme.accent)
        assertEquals(red, theme.color(ColorRole.AccentDawn))
        // Surface keeps its default, so writing Accent changed no other slot.
        assertEquals(Theme2.default.surface, theme.surface)
    }

    @Test
    fun `scrims follow the Scrim slot and the thumb its own slot`() {
        val palette = ThemeColors2.dawn
            .writeSlot(ThemeColorSlot.Scrim, Color(0xCC102030L))
            .writeSlot(ThemeColorSlot.ScrollbarThumb, red)
        val theme = ThemeFactory(palette).buildTheme()
        assertEquals(Color(0xCC102030L), theme.scrim)
        // scrimLight keeps the scrim's RGB 102030 but carries alpha 0x80 where the scrim has 0xCC,
        // so both come from the Scrim slot.
        assertEquals(Color(0x80102030L), theme.scrimLight)
        assertEquals(red, theme.scrollbarThumb)
    }

    @Test
    fun `color keeps the caller's colour until the theme changes the role`() {
        assertEquals(Color(0xFF123456L), Theme2.default.color(ColorRole.Success, 0xFF123456L))

        val custom = Theme2.default.withColors(mapOf(ColorRole.Success to red, ColorRole.Teal to Color.White))
        assertEquals(red, custom.color(ColorRole.Success, 0xFF123456L))
        // Setting Success through withColors also moves the success property, so that role is
        // backed by a slot.
        assertEquals(red, custom.success)
        // Teal has no slot of its own and is kept beside the slots.
        assertEquals(Color.White, custom.color(ColorRole.Teal, 0xFF123456L))
        // Only custom set Teal, so the default theme still gives the caller's colour back.
        assertEquals(Color(0xFF123456L), Theme2.default.color(ColorRole2.Teal, 0xFF123456L))
    }

    @Test
    fun `applyContrast makes changed text readable on its surfaces`() {
        // A theme that already reads is returned as the same instance.
        assertSame(Theme2.default, ThemeContrastEnforcer.applyContrast(Theme2.default))

        val dim = Theme2.default.withColors(mapOf(ColorRole.TextPrimary to Color(0xFF202020L)))
        val fixed = ThemeContrastEnforcer.applyContrast(dim)
        // Primary text of 202020 is too dark for the surfaces and must be changed.
        assertNotEquals(dim.text, fixed.text)
        for (surface in listOf(ColorRole.SurfaceBase, ColorRole.SurfaceCard, ColorRole.Panel)) {
            // 4.5 is the ratio asked of changed text on the base, card and panel surfaces.
            assertTrue(ColorUtils.contrastRatio(fixed.text, fixed.colorOf(surface)) >= 4.5)
        }
        // Untouched roles stay as they were.
        assertEquals(dim.textMuted, fixed.textMuted)
    }
}
