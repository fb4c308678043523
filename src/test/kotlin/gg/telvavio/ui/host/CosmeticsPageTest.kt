/*
 * The cosmetics page (CosmeticsPanels' buildCosmeticsPage) as the Cosmetics destination shows it:
 * its search narrows the grid, and an empty result offers the store link, which opens the Store;
 * the Skins tab's skins as cosmetic cards (renderSkinsPanel); the Capes tab's capes section
 * (CapeGridLayout's buildCapeSection), its search and its cards.
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.LauncherServer
import gg.telvavio.stubs.StoreStandIn
import gg.telvavio.ui.FacetValue
import gg.telvavio.ui.LayoutEngine
import gg.telvavio.ui.LayoutNode
import gg.telvavio.ui.Size
import gg.telvavio.ui.TargetResolver
import gg.telvavio.ui.components.NavSection
import gg.telvavio.ui.components.SectionTab
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class CosmeticsPageTest {
    private val shell = LauncherShell(LauncherServer.fromFile())
    /**
     * The tree is rebuilt on every call and never cached, so each lookup reflects the state left
     * by the last dispatch or facet write.
     */
    private fun layout(): LayoutNode = LayoutEngine().layout(shell.document(), Size(1280f, 800f), shell.facet, emptyMap())

    private fun clickOn(id: String) {
        val tree = layout()
        val r = tree.findChild(id)!!.rect
        // The click lands on the node's centre. The !! makes the test fail at once if the id is
        // not laid out or no command lies under that point.
        shell.dispatch(TargetResolver(LauncherShell.commands(tree)).resolveTarget(tree, r.x + r.width / 2f, r.y + r.height / 2f)!!)
    }

    /**
     * Writes the query straight into the facet instead of typing it, so the next layout filters by
     * it.
     */
    private fun search(query: String) = shell.setValue(CosmeticsScreen.SEARCH_KEY, FacetValue.StringValue(query))

    @Test
    fun theSearchNarrowsTheGridToTheNamesHoldingIt() {
        clickOn("shell-rail-item-cosmetics")
        assertNotNull(layout().findChild(CosmeticsScreen.SEARCH))
        assertNotNull(layout().findChild(CosmeticsScreen.cardId("frost-wings")))
        // The upper-case query still finds shadow-cape, which shows the match ignores case.
        search("SHADOW")
        val tree = layout()
        assertNotNull(tree.findChild(CosmeticsScreen.cardId("shadow-cape")))
        assertNull(tree.findChild(CosmeticsScreen.cardId("frost-wings")))
    }

    @Test
    fun anEmptyResultShowsTheEmptyStateWhoseStoreLinkOpensTheStore() {
        shell.select(NavSection.Cosmetics)
        search("nothing like this")
        val tree = layout()
        // With no match the grid node itself is gone, not just emptied, and the empty-state nodes
        // replace it.
        assertNull(tree.findChild("${CosmeticsScreen.PAGE}-grid"))
        assertEquals("No cosmetics match \"nothing like this\"", tree.findChild("${CosmeticsScreen.PAGE}-empty-title")!!.text)
        clickOn("${CosmeticsScreen.PAGE}-empty-store")
        assertEquals(NavSection.Store, shell.selected)
    }

    @Test
    fun theCapesTabShowsTheCapesSectionWhereTheSearchChoosesAndAClickEquips() {
        shell.select(NavSection.Cosmetics)
        clickOn("${CosmeticsScreen.TABS}-main-tab-capes")
        search("ember")
        // The same search key filters the capes section, so "ember" leaves out shadow-cape's card.
        assertNull(layout().findChild(CosmeticsScreen.capeCardId("shadow-cape")))
        clickOn(CosmeticsScreen.capeCardId("ember-cape"))
        // The equipped list keeps its order: the starting frost-wings first, then the cape just
        // put on.
        assertEquals(listOf("frost-wings", "ember-cape"), shell.launcher.cosmetics.equipped.map { it.id })
        search("wings")
        // No cape matches "wings", so the capes section's status line says so instead of showing
        // cards.
        assertEquals("No capes match", layout().findChild("${CosmeticsScreen.CAPES}-status")!!.text)
    }

    @Test
    fun theSkinsTabShowsTheSkinsAsCardsWhoseEquipPutsOneOn() {
        shell.select(NavSection.Cosmetics)
        clickOn("${CosmeticsScreen.TABS}-main-tab-${SectionTab.Skins.key}")
        val tree = layout()
        assertNotNull(tree.findChild("${CosmeticsScreen.KEY}-skins-grid-slot-knight-skin"))
        // The skins grid shows only skins, so the worn frost-wings has no slot there.
        assertNull(tree.findChild("${CosmeticsScreen.KEY}-skins-grid-slot-frost-wings"))
        clickOn("${CosmeticsScreen.KEY}-skins-grid-slot-knight-skin-action")
        assertEquals(listOf("frost-wings", "knight-skin"), shell.launcher.cosmetics.equipped.map { it.id })
    }

    @Test
    fun aWornCapeIsHighlightedAndItsCardFiresNothing() {
        shell.select(NavSection.Cosmetics)
        clickOn("${CosmeticsScreen.TABS}-main-tab-capes")
        clickOn(CosmeticsScreen.capeCardId("shadow-cape"))
        val tree = layout()
        val r = tree.findChild(CosmeticsScreen.capeCardId("shadow-cape"))!!.rect
        // A cape already worn resolves to no command at its centre, so a second click can neither
        // equip it again nor take it off.
        assertNull(TargetResolver(LauncherShell.commands(tree)).resolveTarget(tree, r.x + r.width / 2f, r.y + r.height / 2f))
        assertEquals(listOf("frost-wings", "shadow-cape"), shell.launcher.cosmetics.equipped.map { it.id })
    }

    @Test
    fun theScreenShowsItsBalanceAndTradeWithPlayerOpensTrading() {
        clickOn("shell-rail-item-cosmetics")
        val tree = layout()
        assertEquals("Cosmetics", tree.findChild("${CosmeticsScreen.KEY}-title")!!.text)
        assertEquals("1200 gems", tree.findChild("${CosmeticsScreen.KEY}-gems-balance")!!.text)
        // One balance: a purchase billing answers PAID takes the gems the Store and Cosmetics both show.
        shell.launcher.store.billingAnswer = StoreStandIn.PaymentStatus.PAID
        shell.launcher.store.buy("ember-cape")
        // The balance falls from 1200 to 300, so the ember-cape cost 900 gems, and Cosmetics reads
        // the same balance the Store charged.
        assertEquals("300 gems", layout().findChild("${CosmeticsScreen.KEY}-gems-balance")!!.text)
        clickOn("${CosmeticsScreen.KEY}-trade")
        assertEquals(NavSection.Trading, shell.selected)
    }

    @Test
    fun theAppliedRowShowsAndHidesTheAppliedMenu() {
        shell.select(NavSection.Cosmetics)
        // The applied menu is not laid out until the row is clicked, and a second click removes it
        // again.
        assertNull(layout().findChild(CosmeticsScreen.APPLIED))
        clickOn("${CosmeticsScreen.KEY}-customizer-preview-applied")
        assertNotNull(layout().findChild(CosmeticsScreen.APPLIED))
        clickOn("${CosmeticsScreen.KEY}-customizer-preview-applied")
        assertNull(layout().findChild(CosmeticsScreen.APPLIED))
    }
}
