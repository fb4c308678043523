/*
 * Tests for the tab widgets through the shell as the start makes it: a main tab's click
 * (TabLayoutBuilder's addMainTabs on the Cosmetics destination) selects its tab and the screen shows
 * that tab's content; then the rule TabLayout's strip rests on, that it scrolls just far enough to
 * show the selected tab and never past the end of its row, and that the wheel scrolls the listing
 * grid's cards (ListingGridBuilder's renderListing) no further than the last row.
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.Facet
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.LayoutEngine
import gg.telvavio.ui.LayoutNode
import gg.telvavio.ui.Size
import gg.telvavio.ui.TargetResolver
import gg.telvavio.ui.componentTree
import gg.telvavio.ui.Color
import gg.telvavio.ui.Vec2
import gg.telvavio.ui.components.ComponentProps
import gg.telvavio.ui.components.ComponentScope2
import gg.telvavio.ui.components.CosmeticsState
import gg.telvavio.ui.components.MarketplaceItem
import gg.telvavio.ui.components.renderListing
import gg.telvavio.ui.components.NavItem
import gg.telvavio.ui.components.NavSection
import gg.telvavio.ui.components.layoutTabs
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class WidgetsTabsTest {
    private val shell = LauncherShell(LauncherServer.fromFile())
    private fun layout(): LayoutNode = LayoutEngine().layout(shell.document(), Size(1280f, 800f), shell.facet, emptyMap())

    /** Lays the shell out, finds the command under the centre of [id] and dispatches it. */
    private fun clickOn(id: String) {
        val tree = layout()
        val r = tree.findChild(id)!!.rect
        shell.dispatch(TargetResolver(LauncherShell.commands(tree)).resolveTarget(tree, r.x + r.width / 2f, r.y + r.height / 2f)!!)
    }

    @Test
    fun aTabsClickSelectsItAndTheScreenShowsThatTabsContent() {
        shell.select(NavSection.Cosmetics)
        assertNotNull(layout().findChild(CosmeticsScreen.cardId("frost-wings")))
        clickOn("${CosmeticsScreen.TABS}-main-tab-capes")
        val capes = layout()
        assertEquals("Capes", capes.findChild("${CosmeticsScreen.TABS}-main-tab-capes-label")!!.text)
        assertNotNull(capes.findChild(CosmeticsScreen.capeCardId("ember-cape")))
        assertNull(capes.findChild(CosmeticsScreen.capeCardId("frost-wings")))
        clickOn("${CosmeticsScreen.TABS}-main-tab-registry")
        val registry = layout()
        assertNull(registry.findChild(CosmeticsScreen.capeCardId("ember-cape")))
        assertNotNull(registry.findChild("cosmetics-registry-item-frost-wings"))
    }

    @Test
    fun theStripScrollsToTheSelectedTabAndNoFurtherThanItsRow() {
        // Six tabs of at least 96 wide in a 300-wide strip overflow its 292-wide track.
        fun strip(selected: Int): LayoutNode {
            val items = (0 until 6).map { NavItem("t$it", "Tab $it", it == selected, 16, Icon2("tabs.$it")) }
            return LayoutEngine().layout(componentTree("screen") {
                layoutTabs("strip", items, ComponentScope2(id = "strip"), 300)
            }, Size(400f, 300f), Facet.of(emptyMap()), emptyMap())
        }
        fun LayoutNode.rect(id: String) = findChild(id)!!.rect
        // The first tab needs no scroll: the row starts at the track's start.
        strip(0).run { assertEquals(rect("strip-scroll").x, rect("strip-t0").x) }
        // A later one is scrolled just until its right edge shows, the last one to the row's end.
        for (selected in listOf(3, 5)) strip(selected).run {
            val track = rect("strip-scroll")
            val tab = rect("strip-t$selected")
            assertEquals(track.x + track.width, tab.x + tab.width)
        }
    }

    @Test
    fun theWheelScrollsTheListingGridNoFurtherThanItsLastRow() {
        // Ten cards in four columns make three 330-pitch rows (974 high) in an 800 by 600 listing,
        // whose grid shows 494 of them under the 88-high header.
        val items = (0 until 10).map { MarketplaceItem("i$it", "Item $it", "Rare", Color.White, Color.White, Icon2("view.$it")) }
        val document = componentTree("screen") {
            renderListing(this, "grid", CosmeticsState(items), ComponentProps(id = "grid"), 0, 0, 800, 600, 1f, theme, ComponentProps(id = "filters"))
        }
        fun layout(offsets: Map<String, Vec2>) = LayoutEngine().layout(document, Size(1280f, 800f), Facet.of(emptyMap()), offsets)
        val resolver = TargetResolver(emptySet())
        var offsets = emptyMap<String, Vec2>()
        repeat(10) { offsets = resolver.computeScrollOffsets(layout(offsets), offsets, 300f, 300f, 0f, 5000f, 40f, null, false, false, null, null, null) }
        assertEquals(974f - 494f, offsets.getValue("grid-grid").y)
        // Scrolled there, the last row's top lies 660 - 480 below the grid's.
        val scrolled = layout(offsets)
        assertEquals(180f, scrolled.findChild("grid-item-i8")!!.rect.y - scrolled.findChild("grid-grid")!!.rect.y)
    }
}
