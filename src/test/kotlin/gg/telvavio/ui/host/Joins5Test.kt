/*
 * Tests for the joins of issues 12 and 14 through the shell as the start makes it: the account
 * card's rename row (ProfileRenameRowKt) edits the active account's name, which Save writes to the
 * accounts stand-in, with the head (AvatarLayersKt) above the pill following the active account;
 * the emote wheel (EmoteWheel) in the preview column, clear of the Inventory grid.
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.LayoutEngine
import gg.telvavio.ui.LayoutNode
import gg.telvavio.ui.Size
import gg.telvavio.ui.TargetResolver
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class Joins5Test {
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
    fun renameRowEditsTheActiveAccountsNameAndSaveWritesItToTheStandIn() {
        clickOn("shell-rail-item-settings")
        clickOn("settings-sidebar-accounts")
        assertEquals("Wren", layout().findChild("${AccountsSection.RENAME_ROW}-label")?.text)
        clickOn(AccountsSection.RENAME_ROW)
        // Editing: the row is the input, bound to the edited name; typing goes there.
        val tree = layout()
        val r = tree.findChild(AccountsSection.RENAME_ROW)!!.rect
        assertNull(tree.findChild("${AccountsSection.RENAME_ROW}-label"))
        shell.focus(TargetResolver(emptySet()).findInputAt(tree, r.x + r.width / 2f, r.y + r.height / 2f))
        shell.type("a")
        assertEquals("Unsaved changes", layout().findChild("settings-panel-save-status")!!.text)
        assertEquals("Wren", server.accounts.active!!.name)
        clickOn("settings-panel-save")
        assertEquals("Wrena", server.accounts.active!!.name)
        assertEquals("Wrena", layout().findChild("${AccountsSection.RENAME_ROW}-label")?.text)
    }

    @Test
    fun emoteWheelLiesInThePreviewColumnClearOfTheInventoryGrid() {
        clickOn("shell-rail-item-cosmetics")
        val tree = layout()
        val column = tree.findChild("${CosmeticsScreen.WHEEL}-shell")!!.rect
        val parts = (0 until 4).map { tree.findChild("${CosmeticsScreen.WHEEL}-emote-wheel-slot-$it")!!.rect } +
            tree.findChild("${CosmeticsScreen.WHEEL}-emote-wheel-ring")!!.rect
        parts.forEach { assertTrue(it.x >= column.x && it.x + it.width <= column.x + column.width, "$it lies outside $column") }
        val cards = tree.children.filter { it.id.startsWith(CosmeticsScreen.cardId("")) }.map { it.rect }
        assertTrue(cards.isNotEmpty())
        assertTrue(cards.all { it.x + it.width <= column.x })
    }

    @Test
    fun accountCardsHeadFollowsTheActiveAccount() {
        shell.select(gg.telvavio.ui.components.NavSection.Settings)
        clickOn("settings-sidebar-accounts")
        assertEquals("avatar.wren", layout().findChild(AccountsSection.AVATAR)?.text)
        assertNotNull(layout().findChild("${AccountsSection.AVATAR}-ring"))
        clickOn("settings-account-key-ash-key")
        assertEquals("avatar.ash", layout().findChild(AccountsSection.AVATAR)?.text)
    }
}
