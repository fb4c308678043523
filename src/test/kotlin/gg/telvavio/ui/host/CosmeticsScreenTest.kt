/*
 * Tests for the Cosmetics destination through the shell as the start makes it: a card's Equip
 * puts the item on and the applied menu lists it, its remove control and Clear all take items off;
 * the rule that one item per category is worn (an emote's card picks it for the wheel, it is not
 * worn); an emote picked in the slot row goes on the wheel's slot pressed, a slot's remove takes
 * it off, the arrows turn the wheel's page, the Emote list opens the wheel's detail panel (on its
 * own surface). Then
 * the Trading destination: the trading stand-in's recent trades as rows with their accent strips,
 * "Load more" bringing the next page until every trade is loaded (then it is gone), a row opening
 * its trade's modal with the sides filled from the trade (the art a trade item shows:
 * Cosmetics7Test).
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.FacetValue
import gg.telvavio.ui.LayoutEngine
import gg.telvavio.ui.LayoutNode
import gg.telvavio.ui.Size
import gg.telvavio.ui.TargetResolver
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.components.NavSection
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class CosmeticsScreenTest {
    private val shell = LauncherShell(LauncherServer.fromFile())
    private fun layout(): LayoutNode = LayoutEngine().layout(shell.document(), Size(1280f, 800f), shell.facet, emptyMap())

    /** Lays the shell out, finds the command under the centre of [id] and dispatches it. */
    private fun clickOn(id: String) {
        val tree = layout()
        val r = tree.findChild(id)!!.rect
        shell.dispatch(TargetResolver(LauncherShell.commands(tree)).resolveTarget(tree, r.x + r.width / 2f, r.y + r.height / 2f)!!)
    }

    private fun rows(tree: LayoutNode = layout()) = (0 until 10).count { tree.findChild("${TradingScreen.PANEL}-row-$it") != null }

    private val wheel = CosmeticsScreen.WHEEL

    @Test
    fun anEmotePickedGoesOnTheSlotPressedAndRemoveTakesItOff() {
        shell.select(NavSection.Cosmetics)
        assertEquals("Wave", layout().findChild("$wheel-emote-wheel-slot-0-name")!!.text)
        clickOn("${CosmeticsScreen.SLOTS}-dance-emote")
        assertEquals("dance-emote", shell.launcher.cosmetics.picked)
        clickOn("$wheel-emote-wheel-slot-2")
        assertEquals("Dance", layout().findChild("$wheel-emote-wheel-slot-2-name")!!.text)
        clickOn("$wheel-emote-wheel-slot-0-remove")
        assertEquals("", layout().findChild("$wheel-emote-wheel-slot-0-name")!!.text)
        assertNull(layout().findChild("$wheel-emote-wheel-slot-0-remove"))
    }

    @Test
    fun theArrowsTurnTheWheelPageAndStopAtItsEnds() {
        shell.select(NavSection.Cosmetics)
        assertEquals("1 / 2", layout().findChild("$wheel-page-label")!!.text)
        clickOn("$wheel-next")
        assertEquals("2 / 2", layout().findChild("$wheel-page-label")!!.text)
        // The second page is empty, and the next arrow has no action at the last page.
        assertEquals("", layout().findChild("$wheel-emote-wheel-slot-0-name")!!.text)
        val tree = layout()
        val r = tree.findChild("$wheel-next")!!.rect
        assertNull(TargetResolver(LauncherShell.commands(tree)).resolveTarget(tree, r.x + r.width / 2f, r.y + r.height / 2f))
        clickOn("$wheel-previous")
        assertEquals("Wave", layout().findChild("$wheel-emote-wheel-slot-0-name")!!.text)
    }

    @Test
    fun theEmoteListOpensTheWheelsDetailPanelWhoseRowPicksForItsWheel() {
        shell.select(NavSection.Cosmetics)
        clickOn("$wheel-cancel")
        assertEquals(CosmeticsScreen.WHEEL_DETAIL, shell.overlayKey)
        // The panel has its own surface, and its small wheel's page row lies on it.
        val tree = layout()
        val panel = tree.findChild(CosmeticsScreen.DETAIL)!!
        val page = tree.findChild("${CosmeticsScreen.DETAIL}-preview-page-label")!!.rect
        assertNotNull(panel.background)
        assertTrue(page.y >= panel.rect.y && page.y + page.height <= panel.rect.y + panel.rect.height)
        clickOn("${CosmeticsScreen.DETAIL}-emote-dance-emote")
        assertEquals("dance-emote", shell.launcher.cosmetics.picked)
        clickOn("${CosmeticsScreen.DETAIL}-preview-emote-wheel-slot-1")
        assertEquals("Dance", layout().findChild("${CosmeticsScreen.DETAIL}-preview-emote-wheel-slot-1-name")!!.text)
        assertEquals("Dance", layout().findChild("$wheel-emote-wheel-slot-1-name")!!.text)
    }

    @Test
    fun tradingListsTradesAndLoadMoreBringsTheNextPage() {
        clickOn("shell-rail-item-trading")
        assertEquals(NavSection.Trading, shell.selected)
        assertEquals(2, rows())
        assertEquals("Trade with Aria", layout().findChild("${TradingScreen.PANEL}-row-0-title")!!.text)
        clickOn("${TradingScreen.PANEL}-more")
        assertEquals(3, rows())
        val tree = layout()
        assertEquals("All 3 trades shown", tree.findChild("${TradingScreen.PANEL}-state")!!.text)
        assertNull(tree.findChild("${TradingScreen.PANEL}-more"))
        // Each row's accent strip is drawn in its trade's tone: completed green, declined red, failed grey.
        assertEquals(
            listOf(shell.theme.success, shell.theme.danger, shell.theme.textMuted).map { TextValue.literal(it) },
            (0..2).map { tree.findChild("${TradingScreen.PANEL}-row-$it-accent")!!.sourceNode.style.background },
        )
    }

    @Test
    fun aRowOpensItsTradeAndCloseClosesIt() {
        shell.select(NavSection.Trading)
        clickOn("${TradingScreen.PANEL}-row-1")
        assertEquals(TradingScreen.SELECTED, shell.overlayKey)
        val tree = layout()
        assertEquals("Trade with Bram", tree.findChild("${TradingScreen.SELECTED}-title")!!.text)
        assertEquals("Declined", tree.findChild("${TradingScreen.SELECTED}-status")!!.text)
        assertEquals("Gold Crown", tree.findChild("${TradingScreen.SELECTED}-secondary-item-0-name")!!.text)
        clickOn("${TradingScreen.SELECTED}-close")
        assertNull(shell.overlayKey)
    }

    /** The names the applied menu lists, top to bottom. */
    private fun applied(tree: LayoutNode = layout()) = tree.children
        .filter { it.id.startsWith("${CosmeticsScreen.APPLIED}-item-") && it.id.endsWith("-name") }
        .sortedBy { it.rect.y }.map { it.text }

    @Test
    fun cosmeticsEquipsFromACardAndTheAppliedMenuListsIt() {
        clickOn("shell-rail-item-cosmetics")
        assertEquals(NavSection.Cosmetics, shell.selected)
        clickOn("${CosmeticsScreen.KEY}-customizer-preview-applied")
        assertEquals(listOf("Frost Wings"), applied())
        clickOn("${CosmeticsScreen.cardId("ember-cape")}-action")
        assertEquals(listOf("frost-wings", "ember-cape"), shell.launcher.cosmetics.equipped.map { it.id })
        assertEquals(listOf("Frost Wings", "Ember Cape"), applied())
    }

    @Test
    fun removeTakesAnItemOffAndClearTakesAllOff() {
        shell.select(NavSection.Cosmetics)
        // The grid shows one row of cards at a time: the search brings the crown to the first.
        shell.setValue(CosmeticsScreen.SEARCH_KEY, FacetValue.StringValue("crown"))
        clickOn("${CosmeticsScreen.cardId("gold-crown")}-action")
        clickOn("${CosmeticsScreen.KEY}-customizer-preview-applied")
        clickOn(layout().children.first { it.id.startsWith("${CosmeticsScreen.APPLIED}-item-1-") && it.id.endsWith("-remove") }.id)
        assertEquals(listOf("Gold Crown"), applied())
        clickOn("${CosmeticsScreen.APPLIED}-clear")
        assertEquals(emptyList<String>(), shell.launcher.cosmetics.equipped)
        assertEquals("Nothing equipped", layout().findChild("${CosmeticsScreen.APPLIED}-empty")!!.text)
    }

    @Test
    fun oneItemPerCategoryIsWornAWornItemHasNoEquipAndAnEmotesCardPicksIt() {
        shell.select(NavSection.Cosmetics)
        clickOn("${CosmeticsScreen.cardId("ember-cape")}-action")
        clickOn("${CosmeticsScreen.cardId("shadow-cape")}-action")
        assertEquals(listOf("frost-wings", "shadow-cape"), shell.launcher.cosmetics.equipped.map { it.id })
        // A worn item's button fires nothing: it stays worn, once.
        val tree = layout()
        val r = tree.findChild("${CosmeticsScreen.cardId("shadow-cape")}-action")!!.rect
        assertNull(TargetResolver(LauncherShell.commands(tree)).resolveTarget(tree, r.x + r.width / 2f, r.y + r.height / 2f))
        // An emote goes on the wheel, not on the player: its card picks it and nothing more is worn.
        shell.setValue(CosmeticsScreen.SEARCH_KEY, FacetValue.StringValue("dance"))
        clickOn("${CosmeticsScreen.cardId("dance-emote")}-action")
        assertEquals("dance-emote", shell.launcher.cosmetics.picked)
        assertEquals(listOf("frost-wings", "shadow-cape"), shell.launcher.cosmetics.equipped.map { it.id })
    }
}
