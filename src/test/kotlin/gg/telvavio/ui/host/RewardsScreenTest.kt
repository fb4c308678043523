/*
 * Tests for the Rewards destination through the shell as the start makes it: the title bar's
 * giveaways control opens it, showing the live giveaway's requirement cards from the giveaways
 * stand-in; then the rules the cards rest on (met or not, a bar only for steps).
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

class RewardsScreenTest {
    private val shell = LauncherShell(LauncherServer.fromFile())
    private fun layout(): LayoutNode = LayoutEngine().layout(shell.document(), Size(1280f, 800f), shell.facet, emptyMap())

    private fun clickOn(id: String) {
        val tree = layout()
        val r = tree.findChild(id)!!.rect
        shell.dispatch(TargetResolver(LauncherShell.commands(tree)).resolveTarget(tree, r.x + r.width / 2f, r.y + r.height / 2f)!!)
    }

    @Test
    fun giveawaysControlOpensTheLiveGiveawaysRequirements() {
        clickOn("shell-titlebar-giveaways")
        assertEquals(NavSection.Rewards, shell.selected)
        val tree = layout()
        assertEquals("Play 5 matches", tree.findChild(RewardsScreen.cardId("spring", "play") + "-requirement")!!.text)
        assertEquals("3 / 5", tree.findChild(RewardsScreen.cardId("spring", "play") + "-progress")!!.text)
        assertEquals("Link your account", tree.findChild(RewardsScreen.cardId("spring", "link") + "-requirement")!!.text)
    }

    @Test
    fun metRequirementIsMarkedDoneAndOnlyStepsHaveABar() {
        shell.select(NavSection.Rewards)
        val tree = layout()
        val link = RewardsScreen.cardId("spring", "link")
        val play = RewardsScreen.cardId("spring", "play")
        assertEquals("\u2713", tree.findChild("$link-title")!!.text)
        assertEquals("\u2715", tree.findChild("$play-title")!!.text)
        assertNull(tree.findChild("$link-track"))
        assertNotNull(tree.findChild("$play-fill"))
    }
}
