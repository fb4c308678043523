/*
 * CosmeticArt's art slot (buildArtSlot) as the Trading destination shows it: a traded item whose art
 * is a store cosmetic key is the pending slot (a frame, no glyph) when someone holds it and the
 * unavailable slot (a frame with the wand glyph) when no one does; an item with its own art is an image.
 * Each slot's frame is a plain tile the painter draws (a fill inside a border), and its glyph is the
 * image its key names, in the rows and in the trade's dialog.
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.LayoutCommandBuilder
import gg.telvavio.ui.LayoutEngine
import gg.telvavio.ui.Size
import gg.telvavio.ui.TargetResolver
import gg.telvavio.ui.WidgetKind
import gg.telvavio.ui.components.NavSection
import gg.telvavio.ui.render.Element as DrawElement
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class Cosmetics7Test {
    @Test
    fun aTradeItemsPendingOrUnavailableArtIsTheArtSlot() {
        val shell = LauncherShell(LauncherServer.fromFile()).also { it.select(NavSection.Trading) }
        val tree = LayoutEngine().layout(shell.document(), Size(1280f, 800f), shell.facet, emptyMap())
        val row = "${TradingScreen.PANEL}-row-0"
        // Ember Cape (a store key, held by "you"): pending, the frame alone.
        assertNotNull(tree.findChild("$row-primary-item-0"))
        assertNull(tree.findChild("$row-primary-item-0-glyph"))
        // 200 gems (no art, no holder): unavailable, with the glyph.
        assertNotNull(tree.findChild("$row-primary-item-1-glyph"))
        // Frost Wings has its own art: no glyph.
        assertNotNull(tree.findChild("$row-secondary-item-0"))
        assertNull(tree.findChild("$row-secondary-item-0-glyph"))
        // Gold Crown (no art, no holder) in the next trade: unavailable.
        assertNotNull(tree.findChild("${TradingScreen.PANEL}-row-1-secondary-item-0-glyph"))
    }

    @Test
    fun anArtSlotsFrameIsDrawnAndItsGlyphIsTheWandImageInTheRowsAndTheDialog() {
        val shell = LauncherShell(LauncherServer.fromFile()).also { it.select(NavSection.Trading) }
        var tree = LayoutEngine().layout(shell.document(), Size(1280f, 800f), shell.facet, emptyMap())
        val r = tree.findChild("${TradingScreen.PANEL}-row-0")!!.rect
        shell.dispatch(TargetResolver(LauncherShell.commands(tree)).resolveTarget(tree, r.x + r.width / 2f, r.y + 8f)!!)
        tree = LayoutEngine().layout(shell.document(), Size(1280f, 800f), shell.facet, emptyMap())
        val drawn = LayoutCommandBuilder(shell.theme.palette).build(tree)
        for (slot in listOf("${TradingScreen.PANEL}-row-0-primary-item-1", "${TradingScreen.SELECTED}-primary-item-1")) {
            val frame = tree.findChild(slot)!!
            assertNotNull(frame.background, slot)
            assertTrue(frame.stroke!!.width > 0f, slot)
            assertEquals(WidgetKind.Image, tree.findChild("$slot-glyph")!!.node.kind)
            assertEquals("asset.launcher.nav.cosmetics-wand", drawn.filterIsInstance<DrawElement.Image>().single { it.key == "$slot-glyph.image" }.path)
        }
    }
}
