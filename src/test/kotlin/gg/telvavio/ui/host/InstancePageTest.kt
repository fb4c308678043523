/*
 * Tests for an instance's page through the shell as the start makes it: opening an instance from
 * Profiles shows its installed mods (ModListRenderer), a row's switch turns the mod off and on in
 * the stand-in and a mod's warning shows its tooltip; then the rules the page rests on (a locked mod has no switch and is refused, check
 * and select-all mark rows, the stat strip counts all mods under a filter, the search narrows the rows, the Profiles rail entry leads back); the
 * page header (ScreenBuilder's stage): ADD MOD opens the Add screen, whose ADD adds a catalog mod
 * to the instance and whose back returns, whose edition toggle (the picked edition marked) and source switch narrow the catalog;
 * update all updates the mods that have a newer version;
 * the rename row, the shared badge and sharer, the share links, the performance mods card (its
 * switches' tracks and its lock's hover tooltip), and the
 * crash and restart banners.
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.FacetValue
import gg.telvavio.ui.LayoutCommandBuilder
import gg.telvavio.ui.LayoutEngine
import gg.telvavio.ui.LayoutNode
import gg.telvavio.ui.Size
import gg.telvavio.ui.TargetResolver
import gg.telvavio.ui.ThemeColors2
import gg.telvavio.ui.Tone
import gg.telvavio.ui.Vec2
import gg.telvavio.ui.components.NavSection
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class InstancePageTest {
    private val shell = LauncherShell(LauncherServer.fromFile())
    private fun layout(offsets: Map<String, Vec2> = emptyMap()): LayoutNode = LayoutEngine().layout(shell.document(), Size(1280f, 800f), shell.facet, offsets)

    /** Lays the shell out (its lists scrolled by [offsets]), finds the command under the centre of [id] and dispatches it. */
    private fun clickOn(id: String, offsets: Map<String, Vec2> = emptyMap()) {
        val tree = layout(offsets)
        val r = tree.findChild(id)!!.rect
        shell.dispatch(TargetResolver(LauncherShell.commands(tree)).resolveTarget(tree, r.x + r.width / 2f, r.y + r.height / 2f)!!)
    }

    private fun open(id: String) {
        shell.select(NavSection.Profiles)
        clickOn(ProfilesScreen.cardId(id) + "-name")
    }

    private fun mod(id: String) = shell.launcher.instances.instance("survival")!!.mods.first { it.id == id }

    @Test
    fun openingAnInstanceShowsItsModsAndTheSwitchTurnsOneOff() {
        open("survival")
        val tree = layout()
        assertNotNull(tree.findChild(InstancePage.rowId("sodium")))
        // The stage gives the body the room below the header, right of the header card (it is drawn clipped to it).
        assertTrue(tree.findChild("instance-body")!!.rect.let { it.y >= 156f && it.height > 300f && it.width > 800f })
        assertEquals("3 MODS \u00b7 1 WITH WARNINGS", tree.findChild("instance-installed-sub")!!.text)
        // Lithium's warning is the alert icon whose tooltip, while the pointer is over it, tells the clash.
        val icon = tree.findChild(InstancePage.rowId("lithium") + "-warning-icon")!!.rect
        shell.hover(tree.children.filter { it.rect.contains(icon.x + 2f, icon.y + 2f) }.map { it.id }.toSet())
        assertTrue(layout().children.any { it.id.startsWith(InstancePage.rowId("lithium") + "-warning-tooltip") && it.isVisible && it.text == "Canary incompatible" })
        shell.hover(emptySet())
        clickOn(InstancePage.rowId("sodium") + "-toggle")
        assertFalse(mod("sodium").enabled)
        clickOn(InstancePage.rowId("minimap") + "-toggle")
        assertEquals(true, mod("minimap").enabled)
    }

    @Test
    fun aLockedModHasNoSwitchAndIsRefused() {
        open("skyblock")
        assertNotNull(layout().findChild(InstancePage.rowId("jei")))
        assertNull(layout().findChild(InstancePage.rowId("jei") + "-toggle"))
        assertFalse(shell.launcher.instances.toggleMod("skyblock", "jei"))
    }

    @Test
    fun theDisabledChipShowsOnlyDisabledMods() {
        open("survival")
        clickOn("instance-filter-disabled")
        assertNull(layout().findChild(InstancePage.rowId("sodium")))
        // The stat strip still counts all of the instance's mods, and its one update.
        assertEquals(listOf("3", "2", "1", "available"), listOf("installed-value", "enabled-value", "updates-value", "updates-detail").map { layout().findChild("instance-stat-$it")!!.text })
        assertNotNull(layout().findChild(InstancePage.rowId("minimap")))
        clickOn("instance-filter-installed")
        assertNotNull(layout().findChild(InstancePage.rowId("sodium")))
    }

    @Test
    fun checkAndSelectAllMarkRowsAndTheSearchNarrowsThem() {
        open("survival")
        clickOn(InstancePage.rowId("lithium") + "-check")
        assertEquals("lithium", shell.facet.getString(InstancePage.CHECKED_KEY, ""))
        clickOn("instance-table-select-all")
        assertEquals(setOf("sodium", "lithium", "minimap"), shell.facet.getString(InstancePage.CHECKED_KEY, "").split(',').toSet())
        shell.setValue(InstancePage.SEARCH_KEY, FacetValue.StringValue("lith"))
        assertNull(layout().findChild(InstancePage.rowId("sodium")))
        assertNotNull(layout().findChild(InstancePage.rowId("lithium")))
    }

    @Test
    fun theProfilesRailEntryLeadsBackToTheLibrary() {
        open("survival")
        clickOn("shell-rail-item-profiles")
        assertNotNull(layout().findChild(ProfilesScreen.cardId("survival")))
        assertNull(layout().findChild(InstancePage.rowId("sodium")))
    }

    @Test
    fun addModOpensTheAddScreenWhoseAddButtonAddsTheModAndBackReturns() {
        open("survival")
        clickOn("instance-add-mod")
        assertNotNull(layout().findChild("instance-browse-page-title"))
        assertNull(layout().findChild("instance-add-row-lithium-add"))
        clickOn("instance-add-row-iris-add")
        assertEquals("1.8.1", mod("iris").version)
        assertNull(layout().findChild("instance-add-row-iris-add"))
        clickOn("instance-add-back")
        assertNotNull(layout().findChild(InstancePage.rowId("iris")))
        clickOn("instance-route-back")
        assertNotNull(layout().findChild(ProfilesScreen.cardId("survival")))
    }

    @Test
    fun theAddScreensEditionToggleAndSourceSwitchNarrowTheCatalog() {
        open("survival")
        clickOn("instance-add-mod")
        assertNull(layout().findChild("instance-add-row-pocket-maps"))
        clickOn("instance-add-source-switch-filter-curseforge")
        assertNull(layout().findChild("instance-add-row-iris"))
        assertNotNull(layout().findChild("instance-add-row-appleskin"))
        clickOn("instance-edition-toggle-1")
        assertNotNull(layout().findChild("instance-add-row-pocket-maps"))
        assertEquals(listOf(Tone.NeutralSmall, Tone.PrimarySmall), (0..1).map { layout().findChild("instance-edition-toggle-$it")!!.node.style.tone })
        assertNull(layout().findChild("instance-add-row-appleskin"))
    }

    @Test
    fun theHeaderUpdateAllUpdatesTheModsWithNewerVersions() {
        open("survival")
        assertEquals("UPDATE ALL - 1", layout().findChild("instance-mods-update-all-label")!!.text)
        clickOn("instance-mods-update-all")
        assertEquals("0.6.6", mod("sodium").version)
        assertEquals("Update all", layout().findChild("instance-mods-update-all-label")!!.text)
        assertFalse(shell.launcher.instances.updateAll("survival"))
    }

    @Test
    fun theRenameRowRenamesTheInstanceOnEnter() {
        open("survival")
        // The first click opens the row for editing and hands it the keys; it is drawn over the card's banner.
        clickOn(InstancePage.RENAME_ROW)
        val drawn = LayoutCommandBuilder(ThemeColors2.dawn).build(layout()).map { it.id }
        assertTrue(drawn.indexOf("${InstancePage.RENAME_ROW}.text") > drawn.indexOf("${InstancePage.CARD}-art"))
        shell.type(" II")
        shell.activateFocused(layout())
        assertEquals("Survival 1.21 II", shell.launcher.instances.instance("survival")!!.name)
        assertEquals("Survival 1.21 II", layout().findChild("${InstancePage.RENAME_ROW}-label")?.text)
    }

    @Test
    fun aSharedInstanceShowsItsSharerAndShareLinksCopyAndRemove() {
        shell.dispatch(gg.telvavio.ui.Command("open", mapOf("action" to FacetValue.StringValue("instances.open.pocket"))))
        assertEquals("Shared", layout().findChild("${InstancePage.CARD}-shared-badge-label")?.text)
        assertEquals("Ash", layout().findChild("${InstancePage.CARD}-shared-by-name")?.text)
        open("survival")
        // The links stand under the performance card, where the left column scrolls to.
        val down = mapOf("${InstancePage.CARD}-scroll" to Vec2(0f, 400f))
        clickOn("${InstancePage.LINKS}-row-l1-copy", down)
        assertTrue(shell.launcher.instances.instance("survival")!!.links.first().copied)
        assertEquals(shell.launcher.instances.instance("survival")!!.links.first().url, shell.copied)
        clickOn("${InstancePage.LINKS}-row-l2-remove", down)
        assertNull(layout().findChild("${InstancePage.LINKS}-row-l2-copy"))
    }

    @Test
    fun thePerformanceCardTogglesItsModsAndTheSection() {
        open("survival")
        val p = InstancePage.PERFORMANCE
        // An on switch's track differs from an off one's, and the lock's reason shows only while the pointer is over the name.
        assertNotEquals(layout().findChild("$p-entityculling-toggle")!!.background, layout().findChild("$p-ferritecore-toggle")!!.background)
        assertFalse(layout().findChild("$p-dawn-core-name-locked-tooltip")!!.isVisible)
        shell.hover(setOf("$p-dawn-core-name"))
        assertEquals("Managed by the launcher", layout().findChild("$p-dawn-core-name-locked-tooltip-copy")?.takeIf { it.isVisible }?.text)
        shell.hover(emptySet())
        clickOn("${InstancePage.PERFORMANCE}-ferritecore-toggle")
        assertTrue(shell.launcher.instances.instance("survival")!!.performance!!.mods[1].enabled)
        assertFalse(shell.launcher.instances.togglePerformance("survival", "dawn-core"))
        clickOn("${InstancePage.PERFORMANCE}-toggle")
        assertNull(layout().findChild("${InstancePage.PERFORMANCE}-ferritecore-toggle"))
    }

    @Test
    fun aFailedLaunchShowsTheCrashBannerAndAModChangedWhileRunningTheRestartBanner() {
        shell.dispatch(gg.telvavio.ui.Command("open", mapOf("action" to FacetValue.StringValue("instances.open.pocket"))))
        clickOn("${InstancePage.CARD}-play")
        assertEquals("ready", shell.launcher.instances.instance("pocket")!!.status)
        assertNotNull(layout().findChild("${InstancePage.BANNERS}-crash-title"))
        clickOn("${InstancePage.BANNERS}-crash-dismiss")
        assertNull(layout().findChild("${InstancePage.BANNERS}-crash"))
        open("skyblock")
        listOf("instance-add-mod", "instance-add-row-iris-add", "instance-add-back").forEach(::clickOn)
        clickOn("${InstancePage.BANNERS}-restart-restart")
        assertFalse(shell.launcher.instances.instance("skyblock")!!.needsRestart)
    }
}
