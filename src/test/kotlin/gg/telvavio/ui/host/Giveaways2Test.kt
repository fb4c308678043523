/*
 * Tests for the giveaway screen (GiveawayScreenLayout's renderGiveaway) on the Rewards destination,
 * through the shell as the start makes it: the callout enters the live giveaway through the
 * giveaways stand-in and then runs its draw (PrizeWheelKt's wheel rolling, then landing on the
 * winner, the won prize's panel beside it copying its code and closing), the live giveaway's chat
 * shows its lines and its input sends one, its slow-mode select keeps a pick, the Prizes tab's copy button puts a won prize's code on
 * the clipboard; then the rule the Live tab rests on (a drawn giveaway shows its winners instead
 * of the callout).
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.KeyFormatter
import gg.telvavio.ui.LayoutEngine
import gg.telvavio.ui.LayoutNode
import gg.telvavio.ui.Size
import gg.telvavio.ui.TargetResolver
import gg.telvavio.ui.components.NavSection
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class Giveaways2Test {
    private fun layout(shell: LauncherShell): LayoutNode =
        LayoutEngine().layout(shell.document(), Size(1280f, 800f), shell.facet, emptyMap())

    private fun clickOn(shell: LauncherShell, id: String) {
        val tree = layout(shell)
        val r = tree.findChild(id)!!.rect
        shell.dispatch(TargetResolver(LauncherShell.commands(tree)).resolveTarget(tree, r.x + r.width / 2f, r.y + r.height / 2f)!!)
    }

    /** A shell over one live giveaway whose requirement the account meets, with no entry yet. */
    private fun mayShell() = LauncherShell(
        LauncherServer(
            Json.parseToJsonElement(
                """{"account":{"name":"Wren"},"giveaways":{"events":[{"id":"may","title":"May Giveaway","live":true,
                "prizes":[{"id":"cape","name":"Cape","kind":"cape","code":"CAPE-1"}],
                "requirements":[{"id":"link","title":"Account","requirement":"Link your account","needed":1,"done":1}]}]}}""",
            ).jsonObject,
        ),
    ).also { it.select(NavSection.Rewards) }

    @Test
    fun calloutEntersTheLiveGiveaway() {
        val shell = mayShell()
        assertEquals("Enter", layout(shell).findChild("rewards-callout-action-label")!!.text)
        clickOn(shell, "rewards-callout-action")
        assertTrue(shell.launcher.giveaways.entered("may"))
        val tree = layout(shell)
        assertEquals("You have entered May Giveaway", tree.findChild("rewards-callout-label")!!.text)
        assertEquals("Draw", tree.findChild("rewards-callout-action-label")!!.text)
    }

    @Test
    fun drawRollsThenLandsOnTheWinnerAndItsPanelCopiesTheCode() {
        val shell = mayShell()
        var now = 1000L
        shell.clock = { now }
        clickOn(shell, "rewards-callout-action")
        clickOn(shell, "rewards-callout-action")
        assertEquals(RewardsScreen.DRAW_OVERLAY, shell.overlayKey)
        assertEquals(listOf("Wren"), shell.launcher.giveaways.event("may")!!.winners.map { it.name })
        // The roll: every dot still to light, the names rolling under "Drawing the winners", no win yet.
        fun dots(tree: LayoutNode) = tree.children.count { it.id.startsWith("rewards-draw-wheel-") && it.id.contains("-dot-") }
        var tree = layout(shell)
        assertEquals(40, dots(tree))
        assertEquals("Drawing the winners", tree.findChild("rewards-draw-0-drawing")!!.text)
        assertNull(tree.findChild("rewards-draw-0-land-winner-name"))
        assertNull(tree.findChild("rewards-draw-won-cape-panel"))
        now += RewardsScreen.ROLL_MS / 2
        shell.changed()
        assertEquals(20, dots(layout(shell)))
        now += RewardsScreen.ROLL_MS / 2
        shell.changed()
        tree = layout(shell)
        assertEquals("Wren", tree.findChild("rewards-draw-0-land-winner-name")!!.text)
        assertEquals("Cape", tree.findChild("rewards-draw-0-land-won-prize")!!.text)
        assertNull(tree.findChild("rewards-draw-0-land-drawing"))
        // The wheel's centre (the entries) is clear of the section, the win panel beside the draw.
        val wheel = tree.findChild("rewards-draw-wheel-value")!!.rect
        assertTrue(wheel.y + wheel.height <= tree.findChild("rewards-draw-0-land-frame")!!.rect.y)
        assertTrue(tree.findChild("rewards-draw-panel")!!.rect.let { it.x + it.width } <= tree.findChild("rewards-draw-won-cape")!!.rect.x)
        val panel = "rewards-draw-won-cape-panel"
        clickOn(shell, "$panel-code-copy")
        assertEquals("CAPE-1", shell.copied)
        clickOn(shell, "$panel-dismiss")
        assertNull(shell.overlayKey)
    }

    @Test
    fun liveGiveawayShowsItsLiveChat() {
        val shell = LauncherShell(LauncherServer.fromFile())
        shell.select(NavSection.Rewards)
        val tree = layout(shell)
        assertEquals("Live Chat", tree.findChild("rewards-chat-title")!!.text)
        assertEquals("Ash", tree.findChild("rewards-chat-live-chat-0-title")!!.text)
        assertEquals("Good luck everyone!", tree.findChild("rewards-chat-live-chat-0-body")!!.text)
        // Its input: typed text goes to the field, send adds the account's line to the stand-in's chat.
        val r = tree.findChild("rewards-chat-live-chat-input")!!.rect
        shell.focus(TargetResolver(LauncherShell.commands(tree)).findInputAt(tree, r.x + 8f, r.y + r.height / 2f))
        shell.type("Count me in")
        clickOn(shell, "rewards-chat-live-chat-send")
        assertEquals("Count me in", shell.launcher.giveaways.live!!.chat.last().text)
        assertEquals(shell.launcher.accountName(), layout(shell).findChild("rewards-chat-live-chat-2-title")!!.text)
        assertEquals("", shell.facet.getString(RewardsScreen.CHAT_KEY, "?"))
    }

    @Test
    fun liveChatsSlowModeSelectKeepsThePickInTheStandIn() {
        val shell = LauncherShell(LauncherServer.fromFile())
        shell.select(NavSection.Rewards)
        assertEquals("Off", layout(shell).findChild("rewards-chat-slowmode")!!.text)
        clickOn(shell, "rewards-chat-slowmode")
        clickOn(shell, "rewards-chat-slowmode-option-30s")
        assertEquals("30s", shell.launcher.giveaways.live!!.slowMode)
        assertEquals("30s", layout(shell).findChild("rewards-chat-slowmode")!!.text)
    }

    @Test
    fun prizesTabCopiesAWonPrizesCode() {
        val shell = LauncherShell(LauncherServer.fromFile())
        shell.select(NavSection.Rewards)
        clickOn(shell, "rewards-tabs-prizes")
        val row = "rewards-unclaimed-row-" + KeyFormatter.key("frost-wings", "win-0")
        assertEquals("Frost Wings", layout(shell).findChild("$row-name")!!.text)
        clickOn(shell, "$row-code-copy")
        assertEquals("FRST-2M8P-77", shell.copied)
    }

    @Test
    fun drawnGiveawayShowsItsWinnersInsteadOfTheCallout() {
        val shell = LauncherShell(LauncherServer.fromFile())
        shell.select(NavSection.Rewards)
        assertNotNull(layout(shell).findChild("rewards-callout"))
        shell.launcher.giveaways.draw("spring")
        shell.changed()
        val tree = layout(shell)
        assertNull(tree.findChild("rewards-callout"))
        assertNull(tree.findChild("rewards-steps"))
        assertEquals("Spring Giveaway", tree.findChild("rewards-hero-title")!!.text)
        assertNotNull(tree.findChild("rewards-winners-winner-1-name"))
        assertFalse(shell.launcher.giveaways.live != null)
    }
}
