/*
 * Tests for the server page's dialogs through the shell as the start makes it: the more menu's How
 * to join (a tab per way to join, a value's copy, an empty spot of its panel does nothing, close
 * back to the server's page), Post update (a click on its title field focuses it, a blank title
 * refused with the dialog's error line, a filled one posted to the stand-in and the page shown
 * again); a refused join's version-request
 * dialog (its backdrop translucent on Dawn and on Light, its action tries again, cancel closes it).
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.LayoutCommandBuilder
import gg.telvavio.ui.LayoutEngine
import gg.telvavio.ui.LayoutNode
import gg.telvavio.ui.Size
import gg.telvavio.ui.TargetResolver
import gg.telvavio.ui.components.NavSection
import gg.telvavio.ui.render.Element as DrawElement
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ServerDialogsTest {
    private val shell = LauncherShell(LauncherServer.fromFile())
    private fun layout(): LayoutNode = LayoutEngine().layout(shell.document(), Size(1280f, 800f), shell.facet, emptyMap())

    /** Lays the shell out and returns the command under the centre of [id], or null. */
    private fun commandAt(id: String) = layout().let { tree ->
        val r = tree.findChild(id)!!.rect
        TargetResolver(LauncherShell.commands(tree)).resolveTarget(tree, r.x + r.width / 2f, r.y + r.height / 2f)
    }

    private val servers get() = shell.launcher.servers

    /** Opens server [id]'s page from the Servers or Hosting destination and picks its more menu's [item]. */
    private fun menu(id: String, item: String) {
        if (servers.server(id)!!.hosted) {
            shell.select(NavSection.Hosting)
            shell.dispatch(commandAt("${HostingScreen.rowId(id)}-settings")!!)
        } else {
            shell.select(NavSection.Servers)
            shell.dispatch(commandAt(ServersScreen.featuredId(0))!!)
        }
        val page = HostingScreen.pageId(id)
        shell.dispatch(commandAt("$page-header-action-more")!!)
        shell.dispatch(commandAt("$page-more-menu-item-$item")!!)
    }

    @Test
    fun howToJoinShowsEachWaysValuesAndCopiesOne() {
        menu("ember-survival", "methods")
        val dialog = ServerDialogs.methodsId("ember-survival")
        assertEquals(dialog, shell.overlayKey)
        assertEquals("play.ember-survival.test", layout().findChild("$dialog-value-0-value")!!.text)
        // A click on an empty spot of its panel does nothing (its own scrim is under it).
        layout().let { tree ->
            val r = tree.findChild(dialog)!!.rect
            assertNull(TargetResolver(LauncherShell.commands(tree)).resolveTarget(tree, r.x + 8f, r.y + 150f))
        }
        shell.dispatch(commandAt("$dialog-method-Bedrock")!!)
        shell.dispatch(commandAt("$dialog-value-1-copy")!!)
        assertEquals("19132", shell.copied)
        // Close shows the server's page again.
        shell.dispatch(commandAt("$dialog-close")!!)
        assertEquals(HostingScreen.pageId("ember-survival"), shell.overlayKey)
    }

    @Test
    fun postUpdateRefusesABlankTitleThenPostsToTheStandIn() {
        menu("dawn-creative", "post")
        val dialog = ServerDialogs.postId("dawn-creative")
        shell.dispatch(commandAt("$dialog-post")!!)
        assertEquals("Title is required", layout().findChild("$dialog-error")!!.text)
        layout().let { tree ->
            // A click on the title field (as the renderer's tap takes it) focuses it and fires nothing.
            val r = tree.findChild("$dialog-field-title-input")!!.rect
            val resolver = TargetResolver(LauncherShell.commands(tree))
            shell.focus(resolver.findInputAt(tree, r.x + 4f, r.y + 4f))
            assertNull(resolver.resolveTarget(tree, r.x + 4f, r.y + 4f))
        }
        shell.type("Reset on Friday")
        shell.dispatch(commandAt("$dialog-post")!!)
        assertEquals(HostingScreen.pageId("dawn-creative"), shell.overlayKey)
        assertEquals("Reset on Friday", servers.posts.single().title)
    }

    @Test
    fun aRefusedJoinShowsTheRetryDialogWhoseActionTriesAgain() {
        shell.select(NavSection.Servers)
        // Frost Skyblock (card 1) runs but is full: the stand-in refuses the join.
        shell.dispatch(commandAt("${ServersScreen.cardId(1)}-join")!!)
        shell.dispatch(commandAt("servers-join-frost-skyblock-action")!!)
        val dialog = ServerDialogs.requestId("frost-skyblock")
        assertEquals(dialog, shell.overlayKey)
        assertEquals("Can't join Frost Skyblock", layout().findChild("$dialog-title")!!.text)
        // Its backdrop is translucent on Dawn and on Light: what lies under it shows through, dimmed.
        for (light in listOf(false, true)) {
            if (light) ShellTheme.choose(shell, "light")
            val scrim = LayoutCommandBuilder(shell.theme.palette).build(layout()).single { it.key == "$dialog-scrim" } as DrawElement.Rect
            assertTrue(scrim.color.argb ushr 24 < 0xFFL, "${shell.themeName}: ${scrim.color}")
        }
        shell.dispatch(commandAt("$dialog-action")!!)
        assertEquals(dialog, shell.overlayKey)
        shell.dispatch(commandAt("$dialog-cancel")!!)
        assertNull(shell.overlayKey)
    }
}
