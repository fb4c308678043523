/*
 * Tests for the jobs of issues 12 to 15 that the audit found not joined, through the shell as the
 * start makes it: select the destination, lay the document out, hit-test the control, dispatch its
 * command and read the changed document.
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.LayoutEngine
import gg.telvavio.ui.LayoutNode
import gg.telvavio.ui.Size
import gg.telvavio.ui.TargetResolver
import gg.telvavio.ui.components.NavSection
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class Audit5Test {
    private val shell = LauncherShell(LauncherServer.fromFile())

    private fun layout(): LayoutNode = LayoutEngine().layout(shell.document(), Size(1280f, 800f), shell.facet, emptyMap())

    /** Dispatches the command under the centre of [id]. */
    private fun clickOn(id: String) {
        val tree = layout()
        val r = (tree.findChild(id) ?: error("no node $id")).rect
        shell.dispatch(TargetResolver(LauncherShell.commands(tree)).resolveTarget(tree, r.x + r.width / 2f, r.y + r.height / 2f)!!)
    }

    @Test
    fun aRegistryCardOpensItsPreviewDialogWhichItsCloseButtonCloses() {
        clickOn("shell-rail-item-cosmetics")
        clickOn("${CosmeticsScreen.TABS}-main-tab-registry")
        assertNull(layout().findChild("cosmetics-registry-preview-dialog"))
        clickOn("cosmetics-registry-item-frost-wings-action")
        val tree = layout()
        assertEquals(NavSection.Cosmetics, shell.selected)
        assertNotNull(tree.findChild("cosmetics-registry-preview-dialog"))
        assertEquals("Frost Wings", tree.findChild("cosmetics-registry-preview-title")?.text)
        clickOn("cosmetics-registry-preview-close")
        assertNull(layout().findChild("cosmetics-registry-preview-dialog"))
    }

    /** Focuses the text field [id] as a click on it would and types [text]. */
    private fun typeInto(id: String, text: String) {
        val tree = layout()
        val r = (tree.findChild(id) ?: error("no node $id")).rect
        shell.focus(TargetResolver(LauncherShell.commands(tree)).findInputAt(tree, r.x + 4f, r.y + 4f))
        shell.type(text)
    }

    @Test
    fun theFriendPanelsSearchKeepsTheFriendsWhoseNamesHoldTheTypedText() {
        clickOn("shell-rail-item-community")
        clickOn("social-panel-open")
        assertNotNull(layout().findChild("social-panel-friend-kestrel"))
        typeInto("social-panel-search", "mo")
        val tree = layout()
        assertNotNull(tree.findChild("social-panel-friend-moss"))
        assertNull(tree.findChild("social-panel-friend-kestrel"))
    }

    @Test
    fun theChatPanelsSearchKeepsTheMembersWhoseNamesHoldTheTypedText() {
        clickOn("shell-rail-item-chat")
        assertNotNull(layout().findChild("chat-list-row-kestrel"))
        typeInto("chat-search", "jun")
        val tree = layout()
        assertNotNull(tree.findChild("chat-list-row-juniper"))
        assertNull(tree.findChild("chat-list-row-kestrel"))
    }
}
