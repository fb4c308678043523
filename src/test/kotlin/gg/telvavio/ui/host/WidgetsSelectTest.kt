/*
 * Tests for the select widgets as the program joins them: the Store's sort and rarity selects
 * (CollectionPanel's addSelectDropdown) open on a click of their box, a pick sets the bound value
 * the listing reads and closes the menu; a closed menu offers no picks. Text typed into the Store's
 * search field (SuggestionFieldKt's buildSuggestionField) reaches the query the listing reads.
 * DropdownKt's dropdown hands a model whose options all have icons to addSelectDropdown (rows that
 * fire the icons), and builds its own trigger and menu when one lacks an icon.
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.LayoutEngine
import gg.telvavio.ui.LayoutNode
import gg.telvavio.ui.Size
import gg.telvavio.ui.TargetResolver
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.componentTree
import gg.telvavio.ui.components.DropdownModel
import gg.telvavio.ui.components.DropdownOption2
import gg.telvavio.ui.components.NavSection
import gg.telvavio.ui.components.ValuePair2
import gg.telvavio.ui.components.dropdown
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
        assertEquals("Price high", layout().findChild(sort)!!.text)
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
    fun textTypedIntoTheSearchBarReachesItsBinding() {
        val tree = layout()
        val r = tree.findChild(StoreScreen.SEARCH)!!.rect
        shell.focus(TargetResolver(emptySet()).findInputAt(tree, r.x + r.width / 2f, r.y + r.height / 2f))
        shell.type("cape")
        assertEquals("cape", shell.facet.getString(StoreScreen.SEARCH_KEY, ""))
        assertEquals(setOf("ember-cape", "shadow-cape"), StoreScreen.listing(shell).map { it.id }.toSet())
        assertEquals("cape", layout().findChild(StoreScreen.SEARCH)!!.text)
    }

    @Test
    fun dropdownHandsIconedOptionsToTheSelectAndBuildsItsOwnMenuOtherwise() {
        fun commands(options: List<DropdownOption2>): Set<String> {
            val doc = componentTree("form") {
                dropdown("lang", DropdownModel("lang", "Language", "English", options, TextValue.literal(true), ValuePair2()))
            }
            val tree = LayoutEngine().layout(doc, Size(800f, 600f), shell.facet, emptyMap())
            return LauncherShell.commands(tree).filter { it.startsWith("pick.") }.toSet()
        }
        val iconed = listOf(DropdownOption2("en", "English", Icon2("pick.en")), DropdownOption2("de", "Deutsch", Icon2("pick.de")))
        // All iconed: addSelectDropdown's open menu rows fire each option's icon.
        assertEquals(setOf("pick.en", "pick.de"), commands(iconed))
        // One without an icon: dropdown's own menu, whose iconed rows still fire their icons.
        assertEquals(setOf("pick.en"), commands(iconed.take(1) + DropdownOption2("fr", "Français")))
    }
}
