/*
 * Tests for the Servers destination through the shell as the start makes it: the listed servers'
 * cards from the servers stand-in, a card's join recorded by the stand-in; then the rules the
 * stand-in's state rests on (featured cards show their online count, a stopped server reads
 * Offline and its click shows the refused join, a full one refuses); the server cards' danger and
 * default colour schemes.
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.LayoutEngine
import gg.telvavio.ui.LayoutNode
import gg.telvavio.ui.Size
import gg.telvavio.ui.TargetResolver
import gg.telvavio.ui.Theme
import gg.telvavio.ui.components.buildDangerScheme
import gg.telvavio.ui.components.buildDefaultScheme
import gg.telvavio.ui.components.dangerScheme
import gg.telvavio.ui.components.defaultScheme
import gg.telvavio.ui.components.NavSection
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class ServersScreenTest {
    private val shell = LauncherShell(LauncherServer.fromFile())
    private fun layout(): LayoutNode = LayoutEngine().layout(shell.document(), Size(1280f, 800f), shell.facet, emptyMap())

    /** Lays the shell out and returns the command under the centre of [id], or null. */
    private fun commandAt(id: String) = layout().let { tree ->
        val r = tree.findChild(id)!!.rect
        TargetResolver(LauncherShell.commands(tree)).resolveTarget(tree, r.x + r.width / 2f, r.y + r.height / 2f)
    }

    @Test
    fun serversShowsTheListedServersAndJoinIsRecorded() {
        shell.dispatch(commandAt("shell-rail-item-servers")!!)
        assertEquals(NavSection.Servers, shell.selected)
        val tree = layout()
        assertEquals("Ember Survival", tree.findChild("${ServersScreen.cardId(0)}-name")!!.text)
        assertEquals("42/100", tree.findChild("${ServersScreen.cardId(0)}-count")!!.text)
        shell.dispatch(commandAt("${ServersScreen.cardId(0)}-join")!!)
        assertEquals(ServersScreen.joinDialogKey("ember-survival"), shell.overlayKey)
        assertEquals("Join Ember Survival", layout().findChild("servers-join-ember-survival-title")!!.text)
        shell.dispatch(commandAt("servers-join-ember-survival-action")!!)
        assertNull(shell.overlayKey)
        assertEquals(listOf("ember-survival"), shell.launcher.servers.joins)
        assertEquals(43, shell.launcher.servers.server("ember-survival")!!.players)
    }

    @Test
    fun aStoppedServerReadsOfflineAndAFullOneRefusesTheJoin() {
        shell.select(NavSection.Servers)
        // The featured cards show their online count: Ember Survival's and stopped Dawn Creative's.
        assertEquals("42/100 online", layout().findChild("${ServersScreen.featuredId(0)}-tagline")!!.text)
        assertEquals("0/50 online", layout().findChild("${ServersScreen.featuredId(1)}-tagline")!!.text)
        // Dawn Creative (card 2) is stopped: it reads Offline, and its click shows the refused join.
        assertEquals("Offline", layout().findChild("${ServersScreen.cardId(2)}-count")!!.text)
        shell.dispatch(commandAt("${ServersScreen.cardId(2)}-join")!!)
        assertEquals(ServerDialogs.requestId("dawn-creative"), shell.overlayKey)
        shell.closeOverlay()
        // Frost Skyblock (card 1) runs but is full: the stand-in refuses the join.
        shell.dispatch(commandAt("${ServersScreen.cardId(1)}-join")!!)
        shell.dispatch(commandAt("servers-join-frost-skyblock-action")!!)
        assertEquals(emptyList<String>(), shell.launcher.servers.joins)
        // My SMP is not listed: three cards only.
        assertNull(layout().findChild(ServersScreen.cardId(3)))
    }

    @Test
    fun theJoinDialogsCloseButtonClosesIt() {
        shell.select(NavSection.Servers)
        shell.dispatch(commandAt("${ServersScreen.cardId(0)}-join")!!)
        shell.dispatch(commandAt("servers-join-ember-survival-close")!!)
        assertNull(shell.overlayKey)
        assertEquals(emptyList<String>(), shell.launcher.servers.joins)
    }

    @Test
    fun theDangerAndDefaultSchemesAreTheirOwnColours() {
        assertEquals(buildDangerScheme(Theme.default), dangerScheme())
        assertEquals(buildDefaultScheme(Theme.default), defaultScheme())
    }
}
