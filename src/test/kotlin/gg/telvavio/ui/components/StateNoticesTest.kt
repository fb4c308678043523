/*
 * Tests for the state notices no routed screen calls yet: the lock notice's layout rule.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Dimension
import gg.telvavio.ui.componentTree
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class StateNoticesTest {
    @Test
    fun lockNoticeCentresItsBadgeAndTextAndGivesTheTextTheRestOfTheWidth() {
        val doc = componentTree("root") {
            renderLockState("lock", LockStateContent("pack", "Locked", "Buy it to play"), ComponentContext("home"), 360, 120)
        }
        val lock = doc.root.children.single()
        val (badge, title, message) = lock.children
        // (120 - 48) / 2 = 36; the title ends 2 above the centre (60), the message starts 2 below it.
        assertEquals(Dimension.Pixels(36f), badge.geometry.y)
        assertEquals(Dimension.Pixels(32f), title.geometry.y)
        assertEquals(Dimension.Pixels(62f), message.geometry.y)
        // 360 - 80 of badge column - 16 of right padding.
        assertEquals(Dimension.Pixels(264f), message.geometry.width)
    }
}
