/*
 * Tests for the instance page's creator screen through the shell as the start makes it: with an
 * instance open and the creator screen bound, CreatorCardsKt's page shows the creator's header and
 * projects from the stand-in's catalog, a project row opens its Detail page (adding nothing), and
 * the back header returns to the Add screen it was opened from; a creator with no projects shows the loading placeholder; the
 * Creators destination shows the bound creator's page, and its tabs pick another creator; a
 * project row on the Add screen and on Creators opens the project's Detail page, whose back returns
 * (on Creators, with no instance to add to, its Install is drawn disabled).
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.FacetValue
import gg.telvavio.ui.LayoutCommandBuilder
import gg.telvavio.ui.LayoutEngine
import gg.telvavio.ui.LayoutNode
import gg.telvavio.ui.Size
import gg.telvavio.ui.TargetResolver
import gg.telvavio.ui.components.NavSection
import gg.telvavio.ui.render.Element as DrawElement
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class Instances2Test {
    private val shell = LauncherShell(LauncherServer.fromFile())
    private fun layout(): LayoutNode = LayoutEngine().layout(shell.document(), Size(1280f, 800f), shell.facet, emptyMap())

    /** Lays the shell out, finds the command under the centre of [id] and dispatches it. */
    private fun clickOn(id: String) {
        val tree = layout()
        val r = tree.findChild(id)!!.rect
        shell.dispatch(TargetResolver(LauncherShell.commands(tree)).resolveTarget(tree, r.x + r.width / 2f, r.y + r.height / 2f)!!)
    }

    /** Opens Survival's page on the creator screen for [author]. */
    private fun openCreator(author: String) {
        shell.select(NavSection.Profiles)
        clickOn(ProfilesScreen.cardId("survival") + "-name")
        shell.setValue(InstancePage.SCREEN_KEY, FacetValue.StringValue("creator"))
        shell.setValue(InstancePage.CREATOR_KEY, FacetValue.StringValue(author))
    }

    /** The alphas the painter draws [id]'s fill and its label's text at. */
    private fun drawnAlphas(id: String): List<Float> {
        val drawn = LayoutCommandBuilder(shell.theme.palette).build(layout())
        return listOf((drawn.single { it.key == id } as DrawElement.Rect).alpha, (drawn.single { it.key == "$id-label.text" } as DrawElement.TextBlock).alpha)
    }

    private fun mods() = shell.launcher.instances.instance("survival")!!.mods.map { it.id }

    @Test
    fun theCreatorScreenListsTheCreatorsProjectsAndARowOpensItsDetailPage() {
        openCreator("coderbot")
        val tree = layout()
        assertEquals("coderbot", tree.findChild("instance-header-title")!!.text)
        assertEquals("1 project", tree.findChild("instance-header-subtitle")!!.text)
        val name = tree.children.first { it.id == "instance-creator-add-result-project-1-iris-name" }
        assertEquals("Iris Shaders", name.text)
        // The row's name is drawn at its text style's size (no font size of 0 is given to it).
        assertTrue((name.props.fontSize ?: 1f) > 0f)
        clickOn("instance-creator-add-result-project-1-iris")
        assertEquals("48.2M", layout().findChild("instance-project-downloads")!!.text)
        assertTrue("iris" !in mods())
    }

    @Test
    fun theBackHeaderReturnsToTheAddScreen() {
        openCreator("coderbot")
        shell.setValue(InstancePage.SCREEN_KEY, FacetValue.StringValue("add"))
        clickOn("instance-add-spotlight-trending-card-iris-spot")
        assertEquals("creator", shell.facet.getString(InstancePage.SCREEN_KEY, ""))
        clickOn("instance-creator-back")
        assertEquals("add", shell.facet.getString(InstancePage.SCREEN_KEY, ""))
        assertNull(layout().findChild("instance-creator-back"))
    }

    @Test
    fun aCreatorWithNoProjectsShowsOnlyTheBackAndTheLoadingPanel() {
        openCreator("nobody")
        val tree = layout()
        assertNotNull(tree.findChild("instance-creator-back"))
        assertNull(tree.findChild("instance-header"))
        assertEquals("No creator to show", tree.findChild("instance-creator-loading-text")!!.text)
    }

    @Test
    fun theCreatorsDestinationShowsTheBoundCreatorsPage() {
        shell.select(NavSection.Creators)
        assertEquals("coderbot", layout().findChild("creators-header-title")!!.text)
        // The type tabs name the catalog's creators: a tab's click shows that creator's page.
        val tab = layout().children.first { it.id.startsWith("creators-creator-type-tabs") && it.text == "CaffeineMC" }
        clickOn(tab.id)
        val tree = layout()
        assertEquals("CaffeineMC", tree.findChild("creators-header-title")!!.text)
        assertEquals("Lithium", tree.findChild("creators-creator-add-result-project-1-lithium-name")!!.text)
    }

    @Test
    fun aProjectRowOnTheAddScreenAndOnCreatorsOpensItsDetailPage() {
        openCreator("coderbot")
        shell.setValue(InstancePage.SCREEN_KEY, FacetValue.StringValue("add"))
        clickOn("instance-add-row-iris")
        assertEquals("Iris Shaders", layout().findChild("instance-header-title")!!.text)
        assertEquals(listOf(1f, 1f), drawnAlphas("instance-project-install"))
        clickOn("instance-project-install")
        assertTrue("iris" in mods())
        assertEquals("Installed", layout().findChild("instance-project-install-label")!!.text)
        clickOn("instance-project-back")
        assertNotNull(layout().findChild("instance-add-row-modmenu"))
        shell.select(NavSection.Creators)
        clickOn("creators-creator-add-result-project-1-iris")
        assertEquals("48.2M", layout().findChild("creators-project-downloads")!!.text)
        // With no instance to add to, its Install is drawn disabled: fill and label fainter.
        assertTrue(drawnAlphas("creators-project-install").all { it < 0.5f })
        clickOn("creators-project-back")
        assertEquals("1 project", layout().findChild("creators-header-subtitle")!!.text)
    }
}
