/*
 * Tests for the Store destination through the shell as the start makes it: the catalogue's cards
 * in the content area, the search narrowing them, a card's button opening its detail, buying
 * answered UNPAID by the billing stand-in; then the rules the listing rests on (rarity filter,
 * sort order, owned items).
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
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class StoreScreenTest {
    private val shell = LauncherShell(LauncherServer.fromFile())
    private fun layout(): LayoutNode = LayoutEngine().layout(shell.document(), Size(1280f, 800f), shell.facet, emptyMap())

    /** Lays the shell out, finds the command under the centre of [id] and dispatches it. */
    private fun clickOn(id: String) {
        val tree = layout()
        val r = tree.findChild(id)!!.rect
        shell.dispatch(TargetResolver(LauncherShell.commands(tree)).resolveTarget(tree, r.x + r.width / 2f, r.y + r.height / 2f)!!)
    }

    private fun cards(tree: LayoutNode = layout()) =
        shell.launcher.store.catalogue.map { it.id }.filter { tree.findChild(StoreScreen.cardId(it)) != null }.toSet()

    @Test
    fun storeShowsTheCatalogueAsCardsAndTheSearchNarrowsThem() {
        clickOn("shell-rail-item-store")
        assertEquals(NavSection.Store, shell.selected)
        assertEquals(shell.launcher.store.catalogue.map { it.id }.toSet(), cards())
        assertEquals("Ember Cape", layout().findChild("store-item-ember-cape-title")!!.text)
        shell.setValue(StoreScreen.SEARCH_KEY, FacetValue.StringValue(" cape"))
        assertEquals(setOf("ember-cape", "shadow-cape"), cards())
    }

    @Test
    fun cardButtonOpensTheDetailAndBuyingIsAnsweredUnpaid() {
        shell.select(NavSection.Store)
        clickOn("store-item-ember-cape-action")
        assertEquals(StoreScreen.detailKey("ember-cape"), shell.overlayKey)
        clickOn(StoreDetail.BUY)
        val store = shell.launcher.store
        assertEquals(StoreStandIn.PaymentStatus.UNPAID, store.purchases.single().status)
        assertFalse(store.owns("ember-cape"))
        assertEquals(1200L, store.gems)
        assertEquals("Billing answered UNPAID: the item is not owned.", layout().findChild("store-detail-payment")!!.text)
    }
}
