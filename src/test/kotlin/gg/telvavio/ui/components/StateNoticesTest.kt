/*
 * Tests for the state notices no routed screen calls yet: the lock notice's layout rule and the
 * empty state's optional rows.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Dimension
import gg.telvavio.ui.componentTree
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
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

    @Test
    fun emptyStateDropsABlankActionAndCentresOnlyTheRowsItShows() {
        val doc = componentTree("root") {
            renderEmptyState("bare", MenuEntryState("k", "Nothing here", "Add one", actionLabel = " "), ComponentContext("x"), 320)
            renderEmptyState("full", MenuEntryState("k", "Nothing here", "Add one", icon = "asset.x", actionLabel = "Add"), ComponentContext("x"), 320)
        }
        val (bare, full) = doc.root.children
        // Title and message only: (264 - (36 + 48)) / 2 = 90.
        assertEquals(2, bare.children.size)
        assertEquals(Dimension.Pixels(90f), bare.children[0].geometry.y)
        // The icon and action rows add height, so the stack starts higher; the title sits 56 below the icon.
        val (icon, title) = full.children
        assertEquals(4, full.children.size)
        assertEquals((icon.geometry.y as Dimension.Pixels).value + 56f, (title.geometry.y as Dimension.Pixels).value)
        assertTrue((title.geometry.y as Dimension.Pixels).value < 90f)
    }
}
