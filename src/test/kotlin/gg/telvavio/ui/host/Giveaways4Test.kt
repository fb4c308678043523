/*
 * Tests for the Rewards destination's prize cards (CardRenderer's renderPrizeCard) and entry card
 * (StatusEntryRenderer's renderEntry), through the shell as the start makes it: on the Prizes tab
 * the account's won prize's card claims it through the giveaways stand-in and then copies its
 * code (the claimed ones under their own heading); on the Live tab the entry card tells the steps
 * still needed, a refused entry says so in the callout and, once none remain, its click enters;
 * the prizes to claim show three until "more" and the claimed ones page four at a time; then the
 * rule the cards' buttons rest on (enter while live, naming a refused entry's steps still needed
 * at a readable size, none for another's prize); a live card names its prize.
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
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class Giveaways4Test {
    private fun layout(shell: LauncherShell): LayoutNode =
        LayoutEngine().layout(shell.document(), Size(1280f, 800f), shell.facet, emptyMap())

    private fun clickOn(shell: LauncherShell, id: String) {
        val tree = layout(shell)
        val r = tree.findChild(id)!!.rect
        shell.dispatch(TargetResolver(LauncherShell.commands(tree)).resolveTarget(tree, r.x + r.width / 2f, r.y + r.height / 2f)!!)
    }

    /**
     * A shell on Rewards over a live giveaway needing [done] of 2 matches, another live one needing a win, and a past
     * one whose prizes Wren and Ash won.
     */
    private fun shell(done: Int) = LauncherShell(
        LauncherServer(
            Json.parseToJsonElement(
                """{"account":{"name":"Wren"},"giveaways":{"events":[
                {"id":"may","title":"May Giveaway","live":true,"entries":["Ash"],
                "prizes":[{"id":"cape","name":"Cape","kind":"cape","code":"CAPE-1"}],
                "requirements":[{"id":"play","title":"Matches","requirement":"Play 2 matches","needed":2,"done":$done}]},
                {"id":"june","title":"June Clash","live":true,"opened":"5 hours ago","entries":["Ash","Moss"],
                "prizes":[{"id":"hat","name":"Sun Hat","kind":"cosmetic"}],
                "requirements":[{"id":"follow","title":"Follow","requirement":"Follow the channel","needed":1,"done":0},
                {"id":"win","title":"Wins","requirement":"Win 3 duels","needed":3,"done":0}]},
                {"id":"april","title":"April Giveaway","live":false,"entries":["Wren","Ash"],
                "prizes":[{"id":"wings","name":"Wings","kind":"cosmetic","code":"WING-2"},{"id":"gems","name":"50 Gems","kind":"gems","amount":50}],
                "winners":[{"name":"Wren","prize":"wings","claimed":false},{"name":"Ash","prize":"gems","claimed":false}]}]}}""",
            ).jsonObject,
        ),
    ).also { it.select(NavSection.Rewards) }

    @Test
    fun wonPrizeCardClaimsThePrizeThenCopiesItsCode() {
        val shell = shell(0)
        clickOn(shell, "rewards-tabs-prizes")
        val wings = RewardsScreen.prizeCardId("wings")
        assertEquals("Claim", layout(shell).findChild("$wings-cta-label")!!.text)
        clickOn(shell, "$wings-cta")
        assertTrue(shell.launcher.giveaways.event("april")!!.winners.first { it.name == "Wren" }.claimed)
        assertEquals("Copy code", layout(shell).findChild("$wings-cta-label")!!.text)
        assertEquals("Claimed", layout(shell).findChild("rewards-claimed-heading")!!.text)
        clickOn(shell, "$wings-cta")
        assertEquals("WING-2", shell.copied)
    }

    @Test
    fun entryCardTellsWhatIsStillNeededAndEntersOnceNothingIs() {
        val needing = shell(1)
        val id = RewardsScreen.entryId("may")
        assertEquals("1", layout(needing).findChild("$id-value")!!.text)
        assertEquals("Play 2 matches", layout(needing).findChild("$id-sub")!!.text)
        clickOn(needing, id)
        assertFalse(needing.launcher.giveaways.entered("may"))
        assertEquals("Not entered yet: Play 2 matches still needed", layout(needing).findChild("rewards-callout-label")!!.text)
        val ready = shell(2)
        assertEquals("Ready to enter", layout(ready).findChild("$id-sub")!!.text)
        clickOn(ready, id)
        assertTrue(ready.launcher.giveaways.entered("may"))
        assertEquals("Entered", layout(ready).findChild("$id-sub")!!.text)
    }

    @Test
    fun readyPrizesShowThreeUntilMoreAndClaimedOnesPageFourAtATime() {
        val prizes = (1..10).joinToString(",") { """{"id":"p$it","name":"Prize $it","kind":"gems","code":"C-$it"}""" }
        val winners = (1..10).joinToString(",") { """{"name":"Wren","prize":"p$it","claimed":${it > 5}}""" }
        val shell = LauncherShell(
            LauncherServer(
                Json.parseToJsonElement(
                    """{"account":{"name":"Wren"},"giveaways":{"events":[{"id":"june","title":"June Giveaway","live":false,
                    "entries":["Wren"],"prizes":[$prizes],"winners":[$winners]}]}}""",
                ).jsonObject,
            ),
        ).also { it.select(NavSection.Rewards) }
        clickOn(shell, "rewards-tabs-prizes")
        fun count(prefix: String) = layout(shell).children.count { it.id.startsWith(prefix) && it.id.endsWith("-name") }
        assertEquals(3, count("rewards-unclaimed-row-"))
        clickOn(shell, "rewards-unclaimed-more")
        assertEquals(5, count("rewards-unclaimed-row-"))
        assertNull(layout(shell).findChild("rewards-unclaimed-more"))
        assertEquals(4, count("rewards-claimed-card-"))
        clickOn(shell, "rewards-claimed-pager-older")
        assertEquals(1, count("rewards-claimed-card-"))
        clickOn(shell, "rewards-claimed-pager-newer")
        assertEquals(4, count("rewards-claimed-card-"))
    }

    @Test
    fun livePrizeCardEntersAndAnotherAccountsPrizeHasNoButton() {
        val shell = shell(2)
        clickOn(shell, "rewards-tabs-prizes")
        val cape = RewardsScreen.prizeCardId("cape")
        assertEquals("Enter", layout(shell).findChild("$cape-cta-label")!!.text)
        assertEquals("Cape", layout(shell).findChild("$cape-prize-name")!!.text)
        // The other live giveaway's card, refused for its unmet steps, says which, on the lines its
        // button holds at a readable size.
        val hat = RewardsScreen.prizeCardId("hat")
        clickOn(shell, "$hat-cta")
        assertEquals("Follow the channel, Win 3 duels still needed", layout(shell).findChild("$hat-cta-label")!!.text)
        val refusal = LayoutCommandBuilder(shell.theme.palette).build(layout(shell)).single { it.key == "$hat-cta-label.text" } as DrawElement.TextBlock
        assertTrue(refusal.fontSize >= 9f, "${refusal.fontSize}")
        clickOn(shell, "$cape-cta")
        assertTrue(shell.launcher.giveaways.entered("may"))
        val tree = layout(shell)
        assertNull(tree.findChild("$cape-cta"))
        assertNull(tree.findChild("${RewardsScreen.prizeCardId("gems")}-cta"))
    }
}
