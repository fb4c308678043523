/*
 * Tests for the select widgets as the program joins them: the Store's sort and rarity selects
 * (CollectionPanel's addSelectDropdown) open on a click of their box, a pick sets the bound value
 * the listing reads and closes the menu; a closed menu offers no picks. Text typed into the Store's
 * search field (SuggestionFieldKt's buildSuggestionField) reaches the query the listing reads.
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.LayoutEngine
import gg.telvavio.ui.LayoutNode
import gg.telvavio.ui.Size
import gg.telvavio.ui.TargetResolver
import gg.telvavio.ui.components.NavSection
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Test

class WidgetsSelectTest {
    private val shell = LauncherShell(LauncherServer.fromFile()).also { it.select(NavSection.Store) }
    private fun layout(): LayoutNode = LayoutEngine().layout(shell.document(), Size(1280f, 800f), shell.facet, emptyMap())

    /** The command under the centre of node [id], or null where none is. */
    private fun commandAt(id: String): String? {
        val tree = layout()
        val r = tree.findChild(id)!!.rect
        return TargetResolver(LauncherShell.commands(tree)).resolveTarget(tree, r.x + r.width / 2f, r.y + r.height / 2f)?.let { shell.dispatch(it); it.toString() }
    }

    @Test
    fun aDropdownPickSetsItsBoundValueAndClosesTheMenu() {
        val sort = StoreScreen.selectId("sort")
        commandAt(sort)
        assertEquals("sort", shell.facet.getString(StoreScreen.OPEN_SELECT_KEY, ""))
        commandAt("$sort-option-price-high")
        assertEquals("price-high", shell.facet.getString(StoreScreen.SORT_KEY, ""))
        assertEquals("", shell.facet.getString(StoreScreen.OPEN_SELECT_KEY, ""))
        // The listing reads the picked order, and the box shows the pick.
        val prices = StoreScreen.listing(shell).map { it.salePrice.takeIf { p -> p > 0L } ?: it.price }
        assertEquals(prices.sortedDescending(), prices)
        assertEquals("Price high", layout().findChild("$sort-label")!!.text)
    }

    @Test
    fun aClosedMenuOffersNoPicks() {
        val rarity = StoreScreen.selectId("rarity")
        commandAt(rarity)
        commandAt(rarity)
        assertEquals("", shell.facet.getString(StoreScreen.OPEN_SELECT_KEY, ""))
        // Where the closed menu's Epic row would be, a click picks nothing.
        val fired = commandAt("$rarity-option-epic")
        assertFalse(fired.orEmpty().contains(StoreScreen.SELECT_PICK), "fired $fired")
        assertEquals("all", shell.facet.getString(StoreScreen.RARITY_KEY, "all"))
    }

    @Test
    fun textTypedIntoTheSuggestionFieldReachesItsBinding() {
        val tree = layout()
        val r = tree.findChild("${StoreScreen.SEARCH}-field")!!.rect
        shell.focus(TargetResolver(emptySet()).findInputAt(tree, r.x + r.width / 2f, r.y + r.height / 2f))
        shell.type("cape")
        assertEquals("cape", shell.facet.getString(StoreScreen.SEARCH_KEY, ""))
        assertEquals(setOf("ember-cape", "shadow-cape"), StoreScreen.listing(shell).map { it.id }.toSet())
        assertEquals("cape", layout().findChild("${StoreScreen.SEARCH}-field")!!.text)
    }
}
