/*
 * Tests for the Dawn theme manifest rules that build today: theme ids checked against the
 * manifest's id pattern.
 */
package gg.telvavio.ui.components

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class ThemeManifestTest {

    @Test
    fun themeIdAcceptsManifestSlugs() {
        assertEquals("dawn-midnight", ThemeId("dawn-midnight").value)
        assertEquals("a".repeat(48), ThemeId("a".repeat(48)).value)
    }

    @Test
    fun themeIdRefusesWhatThePatternDoesNot() {
        for (bad in listOf("", "-dawn", "Dawn", "dawn_midnight", "dawn.midnight", "a".repeat(49))) {
            assertThrows<IllegalArgumentException>(bad) { ThemeId(bad) }
        }
    }
}
