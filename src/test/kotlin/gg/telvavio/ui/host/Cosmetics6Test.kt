/*
 * The Inventory tab's collection dropdown (CosmeticsPanels' buildCollectionGrid through
 * CollectionPanel's addSelectDropdown) as the Cosmetics destination shows it: a click on its box
 * opens the menu (its rows read the collections' labels), a pick keeps the grid to that collection's
 * items, checks the pick and closes the menu.
 * The presets button opens its popover, whose row puts on that preset's items and closes it. The
 * Registry tab's preview dialog (buildRegistryPreviewDialog) is drawn over the grid's cards, tells
 * the item's store data and closes on a click on its scrim; its search narrows its cards, and the
 * summary says when nothing matches. A worn item's Equipped button carries one label; the emote
 * wheel's empty slot is a tile that shows on its panel, on Dawn and on Light; a cape card's tooltip
 * shows only while its card is hovered.
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.LayoutEngine
import gg.telvavio.ui.LayoutNode
import gg.telvavio.ui.Size
import gg.telvavio.ui.TargetResolver
import gg.telvavio.ui.components.NavSection
import gg.telvavio.ui.theme.ColorUtils
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class Cosmetics6Test {
    private val shell = LauncherShell(LauncherServer.fromFile()).also { it.select(NavSection.Cosmetics) }
    private fun layout(): LayoutNode = LayoutEngine().layout(shell.document(), Size(1280f, 800f), shell.facet, emptyMap())

    private fun clickOn(id: String) {
        val tree = layout()
        val r = tree.findChild(id)!!.rect
        shell.dispatch(TargetResolver(LauncherShell.commands(tree)).resolveTarget(tree, r.x + r.width / 2f, r.y + r.height / 2f)!!)
    }

    @Test
    fun aCollectionPickNarrowsTheGridAndClosesTheMenu() {
        val select = CosmeticsScreen.COLLECTIONS
        clickOn(select)
        assertTrue(shell.facet.getBoolean(CosmeticsScreen.COLLECTION_OPEN, false))
        clickOn("$select-option-winter")
        assertFalse(shell.facet.getBoolean(CosmeticsScreen.COLLECTION_OPEN, true))
        val tree = layout()
        assertNotNull(tree.findChild(CosmeticsScreen.cardId("shadow-cape")))
        assertNull(tree.findChild(CosmeticsScreen.cardId("ember-cape")))
        assertNull(tree.findChild(CosmeticsScreen.cardId("wave-emote")))
        // The pick is the one checked row; the rows read the collections' labels, as the box does.
        assertNotNull(tree.findChild("$select-option-winter-check"))
        assertNull(tree.findChild("$select-option-all-cosmetics-check"))
        clickOn(select)
        assertEquals("Winter", layout().findChild("$select-option-winter.text")!!.text)
        assertEquals("All cosmetics", layout().findChild("$select-option-all-cosmetics.text")!!.text)
        assertEquals("winter", shell.facet.getString(CosmeticsScreen.COLLECTION_KEY, ""))
    }

    @Test
    fun theRegistryPreviewIsDrawnOverTheGridsCards() {
        clickOn("${CosmeticsScreen.TABS}-main-tab-registry")
        clickOn("cosmetics-registry-item-ember-cape-action")
        val tree = layout()
        // Elements are drawn in order of their depth: the dialog's panel lies over every part of the cards.
        val cards = tree.children.filter { it.id.startsWith("cosmetics-registry-item-") }.maxOf { it.spatialDepth }
        assertTrue(tree.findChild("cosmetics-registry-preview-dialog")!!.spatialDepth > cards)
        // Its body tells the store's data of the item.
        assertEquals("Released: March 2026", tree.findChild("cosmetics-registry-preview-release")!!.text)
        assertEquals("1204", tree.findChild("cosmetics-registry-preview-owners")!!.text)
        // A click on an empty spot of its panel does nothing; one beside it, on its scrim, closes it.
        val panel = tree.findChild("cosmetics-registry-preview-dialog")!!.rect
        val resolver = TargetResolver(LauncherShell.commands(tree))
        assertNull(resolver.resolveTarget(tree, panel.x + 8f, panel.y + panel.height - 8f))
        shell.dispatch(resolver.resolveTarget(tree, panel.x - 20f, panel.y + 20f)!!)
        assertNull(shell.overlayKey)
    }

    @Test
    fun theRegistrySearchNarrowsItsCardsAndSaysWhenNothingMatches() {
        clickOn("${CosmeticsScreen.TABS}-main-tab-registry")
        val tree = layout()
        val field = tree.findChild(CosmeticsScreen.SEARCH)!!.rect
        shell.focus(TargetResolver(LauncherShell.commands(tree)).findInputAt(tree, field.x + 4f, field.y + 4f))
        shell.type("cape")
        assertNotNull(layout().findChild("cosmetics-registry-item-ember-cape"))
        assertNull(layout().findChild("cosmetics-registry-item-frost-wings"))
        assertEquals("", layout().findChild("cosmetics-registry-summary")!!.text)
        shell.type("zz")
        assertNull(layout().findChild("cosmetics-registry-item-ember-cape"))
        assertEquals("No items match \"capezz\"", layout().findChild("cosmetics-registry-summary")!!.text)
    }

    @Test
    fun aPresetsRowPutsOnItsItemsAndClosesThePopover() {
        clickOn("${CosmeticsScreen.PAGE}-presets")
        val tree = layout()
        // The popover drops over the grid: it is drawn over every part of the cards.
        val cards = tree.children.filter { it.id.startsWith(CosmeticsScreen.cardId("")) }.maxOf { it.spatialDepth }
        assertTrue(tree.findChild("${CosmeticsScreen.PAGE}-presets-popover")!!.spatialDepth > cards)
        clickOn("${CosmeticsScreen.PAGE}-presets-popover-1")
        assertEquals(listOf("ember-cape", "gold-crown"), shell.launcher.cosmetics.equipped.map { it.id })
        assertNull(layout().findChild("${CosmeticsScreen.PAGE}-presets-popover"))
    }

    @Test
    fun aWornItemsButtonHasOneLabelAnEmptySlotShowsAndACapeTooltipShowsOnHover() {
        val action = "cosmetics-customizer-grid-slot-frost-wings-action"
        val inventory = layout()
        assertNull(inventory.findChild(action)!!.text)
        assertEquals("Equipped", inventory.findChild("$action-label")!!.text)
        // The empty slot's tile shows on the Applied shell's panel under it, on Dawn and on Light.
        for (s in listOf(shell, LauncherShell(LauncherServer.fromFile()).also { ShellTheme.choose(it, "light"); it.select(NavSection.Cosmetics) })) {
            val tree = LayoutEngine().layout(s.document(), Size(1280f, 800f), s.facet, emptyMap())
            val panel = tree.findChild("${CosmeticsScreen.WHEEL}-shell")!!.background!!
            val tile = ColorUtils.compositeOver(tree.findChild("${CosmeticsScreen.WHEEL}-emote-wheel-slot-1")!!.background!!, panel)
            assertTrue(ColorUtils.contrastRatio(tile, panel) > 1.1, "${s.themeName}: $tile on $panel")
        }
        clickOn("${CosmeticsScreen.TABS}-main-tab-capes")
        val card = "cosmetics-capes-grid-card-ember-cape"
        assertFalse(layout().findChild("$card-tooltip-copy")!!.visible)
        shell.hover(setOf(card))
        assertTrue(layout().findChild("$card-tooltip-copy")!!.visible)
        assertFalse(layout().findChild("cosmetics-capes-grid-card-shadow-cape-tooltip-copy")!!.visible)
    }
}
