/*
 * Tests for the Cosmetics slot row (EntryGridBuilder's addEntryItems over the cosmetics stand-in's
 * inventory) through the shell as the start makes it: a slot's click equips its cosmetic; then the
 * branch the row rests on (the worn slot is selected, framed and fires nothing).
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
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class Cosmetics2Test {
    private val shell = LauncherShell(LauncherServer.fromFile())
    private fun layout(): LayoutNode = LayoutEngine().layout(shell.document(), Size(1280f, 800f), shell.facet, emptyMap())
    private fun slot(id: String) = "${CosmeticsScreen.SLOTS}-$id"

    /** The command under the centre of [id], or null. */
    private fun commandAt(id: String) = layout().let { tree ->
        val r = tree.findChild(id)!!.rect
        TargetResolver(LauncherShell.commands(tree)).resolveTarget(tree, r.x + r.width / 2f, r.y + r.height / 2f)
    }

    @Test
    fun aSlotsClickEquipsItsCosmetic() {
        shell.select(NavSection.Cosmetics)
        assertEquals("Ember Cape", layout().findChild("${slot("ember-cape")}-label")!!.text)
        shell.dispatch(commandAt(slot("ember-cape"))!!)
        assertTrue(shell.launcher.cosmetics.isEquipped("ember-cape"))
        assertNotNull(layout().findChild("${slot("ember-cape")}-selection-frame"))
    }

    @Test
    fun theWornSlotIsSelectedAndFiresNothing() {
        shell.select(NavSection.Cosmetics)
        val tree = layout()
        assertNotNull(tree.findChild("${slot("frost-wings")}-selection-frame"))
        assertNull(tree.findChild("${slot("gold-crown")}-selection-frame"))
        assertFalse(commandAt(slot("frost-wings"))?.id.orEmpty().startsWith(CosmeticsScreen.EQUIP))
    }
}
