/*
 * Tests for the instance page's header card (InstanceHeader) through the shell as the start makes
 * it: with an instance opened from Profiles, the card's play button plays and then stops the
 * instance in the stand-in, open folder and export are recorded by the stand-in, an installing
 * server instance shows its progress and host row and its stop ends the install, a modpack's
 * managed row opens its maker's creator screen (a project row opens its Detail page, adding
 * nothing; Back goes back to the creator, then to the mod list), and a disabled instance's play fires nothing.
 * On the Add screen, the spotlight shelves (SpotlightLayoutKt): the carousel's next button makes
 * the next card the spotlight, a friend's avatar (its presence ring drawn whole) dims the tiles that friend does not use, the
 * shelf's toggle hides the installed mods, and a tile's install adds its mod to the instance.
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.Command
import gg.telvavio.ui.FacetValue
import gg.telvavio.ui.LayoutCommandBuilder
import gg.telvavio.ui.LayoutEngine
import gg.telvavio.ui.LayoutNode
import gg.telvavio.ui.Size
import gg.telvavio.ui.TargetResolver
import gg.telvavio.ui.components.NavSection
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class Instances3Test {
    private val shell = LauncherShell(LauncherServer.fromFile())
    private val instances get() = shell.launcher.instances
    private fun layout(): LayoutNode = LayoutEngine().layout(shell.document(), Size(1280f, 800f), shell.facet, emptyMap())

    /** Lays the shell out and returns the command under the centre of [id], or null. */
    private fun commandOn(id: String): Command? {
        val tree = layout()
        val r = tree.findChild(id)!!.rect
        return TargetResolver(LauncherShell.commands(tree)).resolveTarget(tree, r.x + r.width / 2f, r.y + r.height / 2f)
    }

    private fun clickOn(id: String) = shell.dispatch(commandOn(id)!!)

    /** Opens instance [id]'s page from its Profiles card. */
    private fun open(id: String) {
        shell.select(NavSection.Profiles)
        clickOn(ProfilesScreen.cardId(id) + "-name")
    }

    private fun playLabel() = layout().findChild("${InstancePage.CARD}-play-label")!!.text

    @Test
    fun theHeadersPlayButtonPlaysAndThenStopsTheInstance() {
        open("survival")
        assertEquals("Survival 1.21", playLabel())
        clickOn("${InstancePage.CARD}-play")
        assertEquals("running", instances.instance("survival")!!.status)
        assertEquals("Stop", playLabel())
        clickOn("${InstancePage.CARD}-play")
        assertEquals("ready", instances.instance("survival")!!.status)
    }

    @Test
    fun openFolderAndExportAreRecordedByTheStandIn() {
        open("survival")
        clickOn("${InstancePage.CARD}-open-folder")
        clickOn("${InstancePage.CARD}-export")
        assertEquals(listOf("survival"), instances.openedFolders)
        assertEquals(listOf("survival"), instances.exports)
    }

    @Test
    fun anInstallingServerShowsItsProgressAndHostRowAndStopEndsTheInstall() {
        open("hub")
        assertEquals("Installing 40%", playLabel())
        assertNotNull(layout().findChild("${InstancePage.CARD}-progress"))
        assertNotNull(layout().findChild("${InstancePage.CARD}-host"))
        clickOn("${InstancePage.CARD}-play")
        assertEquals("ready", instances.instance("hub")!!.status)
        assertNull(layout().findChild("${InstancePage.CARD}-progress"))
    }

    @Test
    fun aModpacksManagedRowOpensItsMakersCreatorScreen() {
        open("skyblock")
        assertEquals("PackTeam", layout().findChild("${InstancePage.CARD}-managed")!!.text)
        clickOn("${InstancePage.CARD}-managed-action")
        assertEquals("creator", shell.facet.getString(InstancePage.SCREEN_KEY, ""))
        assertEquals("PackTeam", layout().findChild("instance-header-title")!!.text)
        clickOn("instance-creator-add-result-project-2-pocket-maps")
        assertEquals("Pocket Maps", layout().findChild("instance-header-title")!!.text)
        assertTrue(instances.instance("skyblock")!!.mods.none { it.id == "pocket-maps" })
        clickOn("instance-project-back")
        clickOn("instance-creator-back")
        assertEquals("installed", shell.facet.getString(InstancePage.SCREEN_KEY, ""))
    }

    @Test
    fun aDisabledInstancesPlayFiresNothingAndOnlyServersHaveAHostRow() {
        open("legacy")
        assertNull(commandOn("${InstancePage.CARD}-play"))
        assertNull(layout().findChild("${InstancePage.CARD}-host"))
        assertNull(layout().findChild("${InstancePage.CARD}-managed"))
    }

    /** Opens Survival's Add screen, whose shelves are `instance-add-spotlight-<shelf>`. */
    private fun openAdd() {
        open("survival")
        shell.setValue(InstancePage.SCREEN_KEY, FacetValue.StringValue("add"))
    }

    private fun shown(id: String) = layout().findChild(id)!!.visible

    @Test
    fun theCarouselsNextButtonMakesTheNextCardTheSpotlight() {
        openAdd()
        val shelf = "instance-add-spotlight-trending"
        assertTrue(shown("$shelf-card-iris-spot"))
        assertEquals(false, shown("$shelf-card-lithium-spot"))
        clickOn("$shelf-next-0")
        assertTrue(shown("$shelf-card-lithium-spot"))
        assertEquals(false, shown("$shelf-card-iris-spot"))
    }

    @Test
    fun aFriendsAvatarDimsTheTilesThatFriendDoesNotUse() {
        openAdd()
        val shelf = "instance-add-spotlight-friends"
        assertEquals(false, shown("$shelf-card-skyblock-extras-dim"))
        clickOn("$shelf-friend-0")
        assertTrue(shown("$shelf-card-skyblock-extras-dim"))
        assertEquals(false, shown("$shelf-card-modmenu-dim"))
    }

    @Test
    fun aFriendsPresenceRingShowsWholePastItsAvatarButton() {
        openAdd()
        val shelf = "instance-add-spotlight-friends"
        // The ring overhangs the rounded 42 button by 3: the button opens no clip that cuts it.
        val drawn = LayoutCommandBuilder(shell.theme.palette).build(layout()).commands
        assertTrue(drawn.any { it.key == "$shelf-friend-0-presence-ring" } && drawn.none { it.key == "$shelf-friend-0.clip" })
    }

    @Test
    fun aTilesShelfTooltipKeepsAnIdOfItsOwnBesideItsInstallButtonsTooltip() {
        openAdd()
        val install = "instance-add-spotlight-friends-card-modmenu-install"
        val tree = layout()
        assertEquals(1, tree.children.count { it.id == "$install-tooltip" })
        assertNotNull(tree.findChild("$install-shelf-tooltip"))
    }

    @Test
    fun theShelfToggleHidesInstalledModsAndATilesInstallAddsItsMod() {
        openAdd()
        val shelf = "instance-add-spotlight-friends"
        assertNotNull(layout().findChild("$shelf-card-lithium"))
        clickOn("$shelf-toggle")
        assertNull(layout().findChild("$shelf-card-lithium"))
        clickOn("$shelf-card-modmenu-install")
        assertTrue(instances.instance("survival")!!.mods.any { it.id == "modmenu" })
    }
}
