/*
 * Tests for the rules the giveaway visuals rest on (the giveaway layout itself is still left out):
 * RewardComponentsKt's wrapText, which shrinks a label toward its least size, and
 * SuccessAnimation's confetti fan.
 */
package gg.telvavio.ui.components

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class GiveawayLayoutTest {
    @Test
    fun `wrapText keeps a fitting label, shrinks a long one down to its least size, and gives blank text one line`() {
        assertEquals(TextLayout3("Gems", 20f, 1), wrapText("Gems", 400, 20f, FontWeight.Bold, 1, 15f, 1f))
        val long = wrapText("A very long prize name that cannot fit", 60, 20f, FontWeight.Bold, 1, 15f, 1f)
        assertEquals(15f, long.fontSize)
        assertTrue(long.lineCount > 1)
        assertEquals(TextLayout3("", 20f, 1), wrapText("   ", 60, 20f, FontWeight.Bold, 1, 15f, 1f))
    }

    @Test
    fun `the confetti fan rises in its middle, falls at its ends, and a single particle takes the middle`() {
        assertTrue(particle(12, 24).dy < 0f)
        assertTrue(particle(0, 24).dy > 0f && particle(23, 24).dy > 0f)
        assertTrue(particle(0, 1).dy < 0f)
    }
}
