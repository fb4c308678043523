/*
 * Tests for the Store destination through the shell as the start makes it: the catalogue's cards
 * in the content area, the search narrowing them (the summary line saying when nothing matches), a
 * card's button opening its detail (its buy control wide enough for its price and promo pill), buying
 * answered UNPAID by the billing stand-in; then the rules the listing rests on (rarity filter,
 * sort order, owned items); and the Home destination's hero and banners, whose clicks open what
 * they name.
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
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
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
        assertEquals("", layout().findChild("store-summary")!!.text)
        shell.setValue(StoreScreen.SEARCH_KEY, FacetValue.StringValue("zebra"))
        assertEquals(emptySet<String>(), cards())
        assertEquals("No items match \"zebra\"", layout().findChild("store-summary")!!.text)
    }

    @Test
    fun cardButtonOpensTheDetailAndBuyingIsAnsweredUnpaid() {
        shell.select(NavSection.Store)
        clickOn("store-item-ember-cape-action")
        assertEquals(StoreScreen.detailKey("ember-cape"), shell.overlayKey)
        // The buy control keeps its price whole and room for the item's promo pill over it.
        val tree = layout()
        assertTrue(tree.findChild(StoreDetail.BUY)!!.rect.width >= 160f)
        assertEquals("25% off", tree.findChild("${StoreDetail.BUY}-promo-label")!!.text)
        clickOn(StoreDetail.BUY)
        val store = shell.launcher.store
        assertEquals(StoreStandIn.PaymentStatus.UNPAID, store.purchases.single().status)
        assertFalse(store.owns("ember-cape"))
        assertEquals(1200L, store.gems)
        assertEquals("Billing answered UNPAID: the item is not owned.", layout().findChild("store-detail-payment")!!.text)
        assertNull(layout().findChild("store-detail-card-owned"))
    }

    /** The item ids of the grid's cards in reading order (row by row, left to right). */
    private fun cardOrder(): List<String> {
        val tree = layout()
        return shell.launcher.store.catalogue.mapNotNull { item -> tree.findChild(StoreScreen.cardId(item.id))?.let { item.id to it.rect } }
            .sortedWith(compareBy({ it.second.y }, { it.second.x })).map { it.first }
    }

    @Test
    fun rarityFilterNarrowsAndSortOrdersBySellingPrice() {
        shell.select(NavSection.Store)
        shell.setValue(StoreScreen.RARITY_KEY, FacetValue.StringValue("Epic"))
        assertEquals(setOf("frost-wings", "shadow-cape"), cards())
        shell.setValue(StoreScreen.RARITY_KEY, FacetValue.StringValue("all"))
        // The price orders read the selling price (sale price, else price) from the description.
        shell.setValue(StoreScreen.SORT_KEY, FacetValue.StringValue("price-low"))
        assertEquals(listOf("wave-emote", "dance-emote", "gold-crown", "shadow-cape", "frost-wings", "ember-cape"), cardOrder())
        shell.setValue(StoreScreen.SORT_KEY, FacetValue.StringValue(" Price-High "))
        assertEquals(listOf("ember-cape", "frost-wings"), cardOrder().take(2))
    }

    @Test
    fun newestAndOldestOrderByReleaseMonthNotByPrice() {
        shell.select(NavSection.Store)
        val newest = listOf("ember-cape", "gold-crown", "frost-wings", "shadow-cape", "dance-emote", "wave-emote")
        assertEquals(newest, cardOrder())
        shell.setValue(StoreScreen.SORT_KEY, FacetValue.StringValue("oldest"))
        assertEquals(newest.reversed(), cardOrder())
    }

    @Test
    fun ownedItemsShowTheirOwnedStateAndOthersTheirPrice() {
        shell.select(NavSection.Store)
        val tree = layout()
        assertEquals("Owned", tree.findChild("store-item-frost-wings-owners")!!.text)
        assertEquals("900 gems", tree.findChild("store-item-ember-cape-owners")!!.text)
        clickOn("store-item-frost-wings-action")
        assertEquals("Already Owned. You already own this. You can buy another.", layout().findChild("store-detail-status")!!.text)
        assertEquals("Owned", layout().findChild("store-detail-card-owned-label")!!.text)
        // Only a PAID answer, which a test alone sets, makes an item owned.
        shell.launcher.store.billingAnswer = StoreStandIn.PaymentStatus.PAID
        shell.select(NavSection.Store)
        clickOn("store-item-gold-crown-action")
        clickOn(StoreDetail.BUY)
        assertEquals("Owned", layout().findChild("store-item-gold-crown-owners")!!.text)
        assertEquals(700L, shell.launcher.store.gems)
    }

    @Test
    fun homeShowsTheHeroAndBannersAndABannerOpensWhatItNames() {
        assertEquals(NavSection.Home, shell.selected)
        val tree = layout()
        assertEquals("Festival cosmetics are here", tree.findChild("home-hero-name")!!.text)
        // planLayout gives the featured promo its width: its banner is the tall one with the call to action.
        assertEquals("View in store  \u2192", tree.findChild("home-banner-0-cta")!!.text)
        assertNull(tree.findChild("home-banner-1-cta"))
        clickOn("home-banner-1")
        assertEquals(NavSection.Cosmetics, shell.selected)
        shell.select(NavSection.Home)
        clickOn("home-banner-0")
        assertEquals(NavSection.Store, shell.selected)
        assertEquals(StoreScreen.detailKey("ember-cape"), shell.overlayKey)
    }

    @Test
    fun aPromoNamingNoBannerGetsNoTallBannerUnlessFeaturedAndShelved() {
        fun home(kind: String) = LauncherShell(LauncherServer(Json.parseToJsonElement(
            """{"home":{"promo":{"title":"Gone","kind":"$kind"},"shelves":[{"title":"S","banners":["A"]}],
               "banners":[{"title":"A","message":"","cta":"Go","action":"nav.servers"},{"title":"B","message":"","cta":"Go"}]}}"""
        ).jsonObject))
        fun ctas(s: LauncherShell) = LayoutEngine().layout(s.document(), Size(1280f, 800f), s.facet, emptyMap())
            .let { t -> (0..1).filter { t.findChild("home-banner-$it-cta") != null } }
        assertEquals(emptyList<Int>(), ctas(home("Standard")))
        // A featured promo falls back to the first banner when a shelf lists it.
        assertEquals(listOf(0), ctas(home("Featured")))
    }
}
