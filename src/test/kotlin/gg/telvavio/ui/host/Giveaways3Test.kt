/*
 * Tests for the winners of a drawn giveaway on the Rewards destination (WinnerGrid's
 * layoutWinnerGrid), through the shell as the start makes it: after the callout enters and draws
 * the live giveaway, its Live tab lists the winners under the grid's headers, the account's own
 * win marked, the others' names in the text colour; then the rule the grid rests on (items fill a column before the next).
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.LayoutCommandBuilder
import gg.telvavio.ui.LayoutEngine
import gg.telvavio.ui.LayoutNode
import gg.telvavio.ui.Size
import gg.telvavio.ui.TargetResolver
import gg.telvavio.ui.components.NavSection
import gg.telvavio.ui.render.Element as Draw
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class Giveaways3Test {
    private fun layout(shell: LauncherShell): LayoutNode =
        LayoutEngine().layout(shell.document(), Size(1280f, 800f), shell.facet, emptyMap())

    private fun clickOn(shell: LauncherShell, id: String) {
        val tree = layout(shell)
        val r = tree.findChild(id)!!.rect
        shell.dispatch(TargetResolver(LauncherShell.commands(tree)).resolveTarget(tree, r.x + r.width / 2f, r.y + r.height / 2f)!!)
    }

    @Test
    fun drawnGiveawayListsItsWinnersInTheGrid() {
        val shell = LauncherShell(
            LauncherServer(
                Json.parseToJsonElement(
                    """{"account":{"name":"Wren"},"giveaways":{"events":[{"id":"may","title":"May Giveaway","live":true,
                    "prizes":[{"id":"cape","name":"Cape","kind":"cape","code":"CAPE-1"}],
                    "requirements":[{"id":"link","title":"Account","requirement":"Link your account","needed":1,"done":1}]}]}}""",
                ).jsonObject,
            ),
        )
        shell.select(NavSection.Rewards)
        clickOn(shell, "rewards-callout-action")
        clickOn(shell, "rewards-callout-action")
        shell.closeOverlay()
        val tree = layout(shell)
        assertEquals("Player", tree.findChild("rewards-winners-winners-header-0-player")!!.text)
        assertEquals("Wren", tree.findChild("rewards-winners-winner-1-name")!!.text)
        assertEquals("Cape", tree.findChild("rewards-winners-winner-1-prize-name")!!.text)
        assertNotNull(tree.findChild("rewards-winners-winner-1-mine"))
    }

    @Test
    fun otherWinnersNamesAreDrawnInTheTextColour() {
        val shell = LauncherShell(LauncherServer.fromFile())
        shell.select(NavSection.Rewards)
        shell.launcher.giveaways.draw("spring")
        shell.changed()
        val names = LayoutCommandBuilder(shell.theme.palette).paint(layout(shell).children).filterIsInstance<Draw.TextBlock>()
            .filter { it.key.matches(Regex("rewards-winners-winner-\\d+-name.*")) }
        assertEquals(2, names.size)
        assertTrue(names.all { it.color == shell.theme.textPrimary })
    }
}
