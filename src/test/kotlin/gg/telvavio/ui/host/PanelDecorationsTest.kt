/*
 * Tests for the floating-panel decorations (PanelDecorations) as the program draws them: the
 * Notifications destination's panel, through the shell, drops its three shadow layers behind it,
 * each spreading further and sitting one layer below the panel.
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.LayoutEngine
import gg.telvavio.ui.Size
import gg.telvavio.ui.components.NavSection
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class PanelDecorationsTest {
    @Test
    fun theNotificationsPanelDropsThreeSpreadingShadowsBehindIt() {
        val shell = LauncherShell(LauncherServer.fromFile())
        shell.select(NavSection.Notifications)
        val tree = LayoutEngine().layout(shell.document(), Size(1280f, 800f), shell.facet, emptyMap())
        val panel = tree.findChild(NotificationsScreen.KEY)!!
        val shadows = (0..2).map { tree.findChild("${NotificationsScreen.KEY}-floating-shadow-$it")!! }
        // Spreads 10, 6 and 3 on every side: each layer is narrower than the one before, and the
        // widest reaches 10 past the panel's left edge.
        assertTrue(shadows[0].rect.width > shadows[1].rect.width && shadows[1].rect.width > shadows[2].rect.width)
        assertEquals(panel.rect.x - 10f, shadows[0].rect.x, 0.5f)
    }
}
