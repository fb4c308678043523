/*
 * Tests for the Settings screen's account key rows (AccountKeyRow) through the shell as the start
 * makes it: the account's button switches to it, the reset brings the account's folders back and
 * its note shows beside it; the active account's button shows "Active" and switches nothing.
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.LayoutEngine
import gg.telvavio.ui.LayoutNode
import gg.telvavio.ui.Size
import gg.telvavio.ui.TargetResolver
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class Settings2Test {
    private val server = LauncherServer.fromFile()
    private val shell = LauncherShell(server)
    private fun layout(): LayoutNode = LayoutEngine().layout(shell.document(), Size(1280f, 800f), shell.facet, emptyMap())

    /** Lays the shell out, finds the command under the centre of [id] and dispatches it. */
    private fun clickOn(id: String) {
        val tree = layout()
        val r = (tree.findChild(id) ?: error("no node $id")).rect
        shell.dispatch(TargetResolver(LauncherShell.commands(tree)).resolveTarget(tree, r.x + r.width / 2f, r.y + r.height / 2f)!!)
    }

    @Test
    fun keyRowSwitchesToItsAccountAndResetBringsItsFoldersBackWithItsNote() {
        clickOn("shell-rail-item-settings")
        clickOn("settings-sidebar-accounts")
        clickOn("settings-account-key-ash-key")
        assertEquals("ash", server.accounts.activeId)
        server.accounts.removeFolder("wren", 0)
        assertNull(layout().findChild("settings-account-key-wren-feedback"))
        clickOn("settings-account-key-wren-reset")
        assertEquals(listOf("Game", "Screenshots"), server.accounts.accounts.first { it.id == "wren" }.folders.map { it.name })
        assertEquals("Folders reset", layout().findChild("settings-account-key-wren-feedback")?.text)
    }

    @Test
    fun activeAccountsKeyRowShowsActiveAndFiresNoSwitch() {
        shell.select(gg.telvavio.ui.components.NavSection.Settings)
        clickOn("settings-sidebar-accounts")
        val tree = layout()
        assertEquals("Active", tree.findChild("settings-account-key-wren-key-label")?.text)
        assertEquals("Ash", tree.findChild("settings-account-key-ash-key-label")?.text)
        val commands = LauncherShell.commands(tree)
        assertFalse("accounts.switch.wren" in commands)
    }
}
