/*
 * Tests for the instance page's Add screen through the shell as the start makes it: the body
 * scrolls under the wheel (TargetResolver.computeScrollOffsets, as the renderer calls it), so a
 * catalog row below the spotlight shelves can be reached and its ADD adds the mod to the instance.
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.FacetValue
import gg.telvavio.ui.LayoutEngine
import gg.telvavio.ui.LayoutNode
import gg.telvavio.ui.Size
import gg.telvavio.ui.TargetResolver
import gg.telvavio.ui.Vec2
import gg.telvavio.ui.components.NavSection
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class Instances4Test {
    private val shell = LauncherShell(LauncherServer.fromFile())
    private fun layout(offsets: Map<String, Vec2> = emptyMap()): LayoutNode =
        LayoutEngine().layout(shell.document(), Size(1280f, 800f), shell.facet, offsets)

    @Test
    fun theWheelScrollsTheAddBodyToALowerCatalogRowWhoseAddAddsItsMod() {
        shell.select(NavSection.Profiles)
        val cards = layout()
        val name = cards.findChild(ProfilesScreen.cardId("survival") + "-name")!!.rect
        shell.dispatch(TargetResolver(LauncherShell.commands(cards)).resolveTarget(cards, name.x + name.width / 2f, name.y + name.height / 2f)!!)
        shell.setValue(InstancePage.SCREEN_KEY, FacetValue.StringValue("add"))
        val body = layout().findChild("instance-add-body")!!.rect
        val add = "instance-add-row-skyblock-extras-add"
        // The last catalog row (Skyblock Extras) starts below the body: a click there cannot reach it.
        assertTrue(layout().findChild(add)!!.rect.y > body.y + body.height)
        var offsets = emptyMap<String, Vec2>()
        repeat(20) {
            offsets = TargetResolver(emptySet()).computeScrollOffsets(
                layout(offsets), offsets, body.x + body.width / 2f, body.y + body.height - 8f, 0f, 3f, 40f, null, false, false, null, null, null,
            )
        }
        val tree = layout(offsets)
        val r = tree.findChild(add)!!.rect
        assertTrue(r.y + r.height <= body.y + body.height)
        shell.dispatch(TargetResolver(LauncherShell.commands(tree)).resolveTarget(tree, r.x + r.width / 2f, r.y + r.height / 2f)!!)
        assertTrue(shell.launcher.instances.instance("survival")!!.mods.any { it.id == "skyblock-extras" })
    }
}
