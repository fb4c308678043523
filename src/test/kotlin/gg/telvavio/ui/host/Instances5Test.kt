/*
 * Tests for an instance's page through the shell as the start makes it: opening another instance
 * starts its search, the Add screen's edition toggle and source switch and its list's scroll afresh;
 * the mod search field draws its placeholder while empty; a clashing mod's tooltip draws its
 * "<X> incompatible" headline at a readable size, as the explanation under it; a mod's update and
 * clash badges are filled pills, 20 high, each ringed by its frame's border (1 wide, in the badge's
 * colour), and the clash badge draws its whole "<X> INCOMPATIBLE" in
 * the colour the row gives it, shrunk to fit its place, which ends before the mod's source tag.
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.FontFamily
import gg.telvavio.ui.FontRenderer
import gg.telvavio.ui.FontSet
import gg.telvavio.ui.Fonts
import gg.telvavio.ui.LayoutCommandBuilder
import gg.telvavio.ui.LayoutEngine
import gg.telvavio.ui.LayoutNode
import gg.telvavio.ui.Size
import gg.telvavio.ui.TargetResolver
import gg.telvavio.ui.Tone
import gg.telvavio.ui.Vec2
import gg.telvavio.ui.components.NavSection
import gg.telvavio.ui.render.Element as DrawElement
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class Instances5Test {
    private val shell = LauncherShell(LauncherServer.fromFile())
    private fun layout(): LayoutNode = LayoutEngine().layout(shell.document(), Size(1280f, 800f), shell.facet, shell.offsets)

    /** Lays the shell out, finds the command under the centre of [id] and dispatches it. */
    private fun clickOn(id: String) {
        val tree = layout()
        val r = tree.findChild(id)!!.rect
        shell.dispatch(TargetResolver(LauncherShell.commands(tree)).resolveTarget(tree, r.x + r.width / 2f, r.y + r.height / 2f)!!)
    }

    private fun open(id: String) {
        shell.select(NavSection.Profiles)
        clickOn(ProfilesScreen.cardId(id) + "-name")
    }

    private fun drawn(id: String) = LayoutCommandBuilder(shell.theme.palette).build(layout()).single { it.key == id } as DrawElement.TextBlock

    @Test
    fun openingAnotherInstanceStartsItsSearchEditionSourceAndAddListAfresh() {
        open("survival")
        // A click on the search field focuses it (as the window does), and "jus" matches none of Survival's mods.
        val tree = layout()
        val r = tree.findChild("instance-search")!!.rect
        shell.focus(TargetResolver(LauncherShell.commands(tree)).findInputAt(tree, r.x + r.width / 2f, r.y + r.height / 2f))
        shell.type("jus")
        assertNull(layout().findChild(InstancePage.rowId("sodium")))
        clickOn("instance-add-mod")
        clickOn("instance-add-source-switch-filter-curseforge")
        clickOn("instance-edition-toggle-1")
        shell.offsets = shell.offsets + ("instance-add-body" to Vec2(0f, 120f))
        open("legacy")
        assertTrue(layout().children.none { it.text.orEmpty().contains("match", ignoreCase = true) })
        clickOn("instance-add-mod")
        assertNotNull(layout().findChild("instance-add-row-iris"))
        assertNull(layout().findChild("instance-add-row-pocket-maps"))
        assertEquals(listOf(Tone.PrimarySmall, Tone.NeutralSmall), (0..1).map { layout().findChild("instance-edition-toggle-$it")!!.node.style.tone })
        assertNull(shell.offsets["instance-add-body"])
    }

    @Test
    fun theEmptyModSearchDrawsItsPlaceholder() {
        open("survival")
        assertEquals("Search mods", drawn("instance-search.hint").text)
    }

    @Test
    fun aClashingModsTooltipDrawsItsHeadlineAsReadableAsItsExplanation() {
        open("survival")
        val tip = InstancePage.rowId("lithium") + "-warning-tooltip"
        val tree = layout()
        val icon = tree.findChild(InstancePage.rowId("lithium") + "-warning-icon")!!.rect
        shell.hover(tree.children.filter { it.rect.contains(icon.x + 2f, icon.y + 2f) }.map { it.id }.toSet())
        val headline = drawn("$tip-headline.text")
        assertEquals("Canary incompatible", headline.text)
        // Both lines are drawn at a readable size.
        assertTrue(listOf(headline, drawn("$tip-copy.text")).all { it.fontSize >= 12f })
    }

    @Test
    fun theBadgesAreFilledRingedPillsAndTheClashOneDrawsItsWholeTextBeforeTheSourceTag() {
        // The window measures text in its font: here a stand-in whose letters are 0.6 of the size wide.
        val font = object : FontRenderer {
            override fun measure(text: String, family: FontFamily, weight: Int, size: Float) = text.length * size * 0.6f
            override fun measureWrapped(text: String, family: FontFamily, weight: Int, size: Float, width: Float, maxLines: Int) = 1
        }
        Fonts.install(FontSet(font))
        try {
            open("survival")
            val id = InstancePage.rowId("lithium") + "-warn"
            val badge = drawn("$id-text.text")
            assertEquals("CANARY INCOMPATIBLE", badge.text)
            assertEquals(shell.theme.palette.accent, badge.color)
            assertEquals("UPDATE 0.6.6", drawn(InstancePage.rowId("sodium") + "-update-text.text").text)
            val tree = layout()
            // Both badges are filled, 20 high, with their frame over the whole badge, drawn as its border: 1 wide, in the accent.
            val list = LayoutCommandBuilder(shell.theme.palette).build(tree)
            for (pill in listOf(id, InstancePage.rowId("sodium") + "-update").map { tree.findChild(it)!! }) {
                assertNotNull(pill.background)
                assertEquals(20f, pill.rect.height)
                assertEquals(pill.rect, tree.findChild(pill.id + "-frame")!!.rect)
                val ring = list.single { it.key == pill.id + "-frame.outline" } as DrawElement.Outline
                assertEquals(pill.rect to shell.theme.palette.accent, ring.bounds to ring.color)
                assertEquals(1f, ring.width)
            }
            // The clash badge ends before the mod's source tag.
            val place = tree.findChild(id)!!.rect
            assertTrue(place.x + place.width <= tree.findChild(InstancePage.rowId("lithium") + "-source")!!.rect.x)
            // Measured at the size it is drawn, the whole text fits its place in the badge (to a float's rounding).
            assertTrue(font.measure(badge.text, FontFamily.Body, 400, badge.fontSize) <= tree.findChild("$id-text")!!.rect.width + 0.01f)
        } finally {
            Fonts.install(FontSet())
        }
    }
}
