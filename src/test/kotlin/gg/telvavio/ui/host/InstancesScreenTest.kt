/*
 * Tests for the Profiles destination through the shell as the start makes it: the instance
 * stand-in's instances as launcher cards, the search narrowing them, play and stop going to the
 * stand-in and shown on the card; then the rules the library rests on (filter chips, edition
 * tabs, the chosen ones marked, the install progress, a disabled instance's play); the create wizard (its steps, the typed
 * name, a loader's badge over its swatch).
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
import gg.telvavio.ui.components.NavSection
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class InstancesScreenTest {
    private val shell = LauncherShell(LauncherServer.fromFile())
    private fun layout(): LayoutNode = LayoutEngine().layout(shell.document(), Size(1280f, 800f), shell.facet, emptyMap())

    /** Lays the shell out, finds the command under the centre of [id] and dispatches it. */
    private fun clickOn(id: String) {
        val tree = layout()
        val r = tree.findChild(id)!!.rect
        shell.dispatch(TargetResolver(LauncherShell.commands(tree)).resolveTarget(tree, r.x + r.width / 2f, r.y + r.height / 2f)!!)
    }

    private fun cards(tree: LayoutNode = layout()) =
        shell.launcher.instances.instances.map { it.id }.filter { tree.findChild(ProfilesScreen.cardId(it)) != null }.toSet()

    @Test
    fun profilesListsTheInstancesAndTheSearchNarrowsThem() {
        clickOn("shell-rail-item-profiles")
        assertEquals(NavSection.Profiles, shell.selected)
        // The Java tab is selected first, so the Bedrock instance is not listed.
        assertEquals(setOf("survival", "skyblock", "hub", "legacy"), cards())
        assertEquals("Survival 1.21", layout().findChild("profiles-card-survival-name")!!.text)
        shell.setValue(ProfilesScreen.SEARCH_KEY, FacetValue.StringValue(" FORGE"))
        assertEquals(setOf("skyblock", "legacy"), cards())
    }

    @Test
    fun playAndStopAreRecordedByTheStandInAndShownOnTheCard() {
        shell.select(NavSection.Profiles)
        clickOn("profiles-card-survival-play")
        assertEquals("running", shell.launcher.instances.instance("survival")!!.status)
        assertNotNull(layout().findChild("profiles-card-survival-launch-another"))
        clickOn("profiles-card-survival-launch-another")
        assertEquals(1, shell.launcher.instances.extraLaunches["survival"])
        clickOn("profiles-card-survival-stop")
        assertEquals("ready", shell.launcher.instances.instance("survival")!!.status)
        assertNull(layout().findChild("profiles-card-survival-stop"))
    }

    @Test
    fun filterChipsAndEditionTabsNarrowTheLibrary() {
        shell.select(NavSection.Profiles)
        clickOn("profiles-filter-server")
        assertEquals(setOf("hub"), cards())
        // The chosen chip and edition tab take the selected segmented tab's tone, the others the neutral one.
        val tree = layout()
        assertEquals(listOf(Tone.PrimarySmall, Tone.NeutralSmall, Tone.PrimarySmall, Tone.NeutralSmall),
            listOf("filter-server", "filter-all", "edition-java", "edition-bedrock").map { tree.findChild("profiles-$it")!!.node.style.tone })
        clickOn("profiles-filter-pinned")
        assertEquals(setOf("survival"), cards())
        clickOn("profiles-filter-all")
        clickOn("profiles-edition-bedrock")
        assertEquals(setOf("pocket"), cards())
    }

    @Test
    fun anInstallShowsItsProgressAndCanBeStoppedButADisabledInstanceDoesNotPlay() {
        shell.select(NavSection.Profiles)
        assertEquals("Installing 40%", layout().findChild("profiles-card-hub-launch-status")!!.text)
        clickOn("profiles-card-hub-stop")
        assertEquals("ready", shell.launcher.instances.instance("hub")!!.status)
        val tree = layout()
        val r = tree.findChild("profiles-card-legacy-play")!!.rect
        assertNull(TargetResolver(LauncherShell.commands(tree)).resolveTarget(tree, r.x + r.width / 2f, r.y + r.height / 2f)
            ?.takeIf { (it.payload["action"] as? FacetValue.StringValue)?.value?.startsWith("instances.play") == true })
    }

    @Test
    fun theWizardGoesSourceConfigureIdentityAndAddsTheTypedNameOnceALoaderIsPicked() {
        shell.select(NavSection.Profiles)
        clickOn(ProfilesScreen.NEW)
        assertEquals(CreateInstance.KEY, shell.overlayKey)
        // SOURCE shows no loaders; NEXT goes to CONFIGURE, BACK comes back, NEXT again.
        assertNull(layout().findChild("create-loader-fabric"))
        clickOn("create-submit")
        clickOn("create-previous")
        assertNull(layout().findChild("create-loader-fabric"))
        clickOn("create-submit")
        // NEXT fires nothing until a loader is picked.
        val tree = layout()
        // Fabric's POPULAR badge is drawn over its swatch, not under it.
        val drawn = LayoutCommandBuilder(ThemeColors2.dawn).build(tree).map { it.id }
        assertTrue(drawn.indexOfFirst { it.startsWith("create-loader-fabric-badge") } > drawn.indexOfFirst { it.startsWith("create-loader-fabric-swatch") })
        val r = tree.findChild("create-submit")!!.rect
        val before = TargetResolver(LauncherShell.commands(tree)).resolveTarget(tree, r.x + r.width / 2f, r.y + r.height / 2f)
        assertNull((before?.payload?.get("action") as? FacetValue.StringValue)?.value?.takeIf { it == "create.submit" })
        clickOn("create-loader-fabric")
        clickOn("create-submit")
        // IDENTITY: the name field, drawn (placeholder first) over the step's body; a click on it takes the typed name.
        val named = layout()
        val shown = LayoutCommandBuilder(ThemeColors2.dawn).build(named).map { it.id }
        assertTrue(shown.indexOf("create-name.hint") > shown.indexOf("create-body"))
        val f = named.findChild("create-name")!!.rect
        shell.focus(TargetResolver(emptySet()).findInputAt(named, f.x + f.width / 2f, f.y + f.height / 2f))
        shell.type("My pack")
        clickOn("create-submit")
        assertNull(shell.overlayKey)
        assertEquals("My pack", shell.launcher.instances.instance("fabric-1.21.4")!!.name)
        assertEquals("My pack", layout().findChild(ProfilesScreen.cardId("fabric-1.21.4") + "-name")!!.text)
        // BACK on the first step closes the wizard.
        clickOn(ProfilesScreen.NEW)
        clickOn("create-previous")
        assertNull(shell.overlayKey)
    }

    @Test
    fun theStepperFillsItsDotsUpToTheShownStepLikeTheirNumbers() {
        shell.select(NavSection.Profiles)
        clickOn(ProfilesScreen.NEW)
        // SOURCE: only the first dot takes the accent; CONFIGURE's dot stays dim like IDENTITY's.
        val (source, configure, identity) = layout().let { t -> (1..3).map { t.findChild("create-stepper-$it-dot")!!.background } }
        assertNotEquals(source, configure)
        assertEquals(identity, configure)
    }
}
