/*
 * Tests for the modpack update dialog (ModpackUpdate) and the hosted server's player panel
 * (PlayerListKt) through the shell as the start makes it: Check updates opens the dialog and
 * Update records the picked version; then its filters, the installed version's confirm, Cancel and its scrim,
 * and an instance without a pack. The player panel's operator switch, invited-only switch, copy
 * link and add player (a refused name is told in the field, on that server's page only); a server
 * id with a dot; then the owner's fixed mark, the refusals, Remove, the invite popover (its search
 * narrows its list) and the wheel over the table reaching its last rows' switch and Remove.
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.FacetValue
import gg.telvavio.ui.LayoutEngine
import gg.telvavio.ui.LayoutNode
import gg.telvavio.ui.Size
import gg.telvavio.ui.TargetResolver
import gg.telvavio.ui.ValueFolds
import gg.telvavio.ui.Vec2
import gg.telvavio.ui.components.NavSection
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class Modpack3Test {
    private var shell = LauncherShell(LauncherServer.fromFile())
    private fun layout(offsets: Map<String, Vec2> = emptyMap()): LayoutNode = LayoutEngine().layout(shell.document(), Size(1280f, 800f), shell.facet, offsets)

    /** Lays the shell out at [offsets], finds the command under the centre of [id] and dispatches it. */
    private fun clickOn(id: String, offsets: Map<String, Vec2> = emptyMap()) {
        val tree = layout(offsets)
        val r = tree.findChild(id)!!.rect
        shell.dispatch(TargetResolver(LauncherShell.commands(tree)).resolveTarget(tree, r.x + r.width / 2f, r.y + r.height / 2f)!!)
    }

    /** The action the command under the centre of [id] carries, or null. */
    private fun actionAt(id: String): String? {
        val tree = layout()
        val r = tree.findChild(id)!!.rect
        val command = TargetResolver(LauncherShell.commands(tree)).resolveTarget(tree, r.x + r.width / 2f, r.y + r.height / 2f)
        return (command?.payload?.get("action") as? FacetValue.StringValue)?.value
    }

    private fun openPack() {
        shell.select(NavSection.Profiles)
        clickOn(ProfilesScreen.cardId("skyblock") + "-name")
        clickOn("instance-mods-check-updates")
    }

    private fun packVersion() = shell.launcher.instances.instance("skyblock")!!.pack!!.version

    @Test
    fun checkUpdatesOpensTheDialogAndUpdateRecordsThePickedVersion() {
        openPack()
        assertEquals("2.3.0-beta.1", layout().findChild("modpack-update-summary-target")!!.text)
        clickOn("modpack-update-row-2.2.0")
        assertEquals("2.2.0", layout().findChild("modpack-update-summary-target")!!.text)
        clickOn("modpack-update-confirm")
        assertEquals("2.2.0", packVersion())
        assertNull(shell.overlayKey)
        assertEquals("2.2.0", layout().findChild("instance-card-pack-version")!!.text)
    }

    @Test
    fun filtersNarrowTheListTheInstalledVersionCannotBeConfirmedAndCancelCloses() {
        openPack()
        clickOn("modpack-update-filter-release")
        assertNull(layout().findChild("modpack-update-row-2.3.0-beta.1"))
        clickOn("modpack-update-row-2.1.0")
        assertNull(actionAt("modpack-update-confirm"))
        assertEquals(false, shell.launcher.instances.updatePack("skyblock", "2.1.0"))
        clickOn("modpack-update-cancel")
        assertNull(shell.overlayKey)
        assertEquals("2.1.0", packVersion())
        // A click on an empty spot of the panel does nothing; one beside it, on its scrim, cancels.
        clickOn("instance-mods-check-updates")
        val tree = layout()
        val panel = tree.findChild(ModpackUpdateDialog.KEY)!!.rect
        val resolver = TargetResolver(LauncherShell.commands(tree))
        assertNull(resolver.resolveTarget(tree, panel.x + 8f, panel.y + panel.height - 8f))
        shell.dispatch(resolver.resolveTarget(tree, panel.x - 20f, panel.y + 20f)!!)
        assertNull(shell.overlayKey)
    }

    @Test
    fun anInstanceWithoutAPackOpensNoDialog() {
        shell.select(NavSection.Profiles)
        clickOn(ProfilesScreen.cardId("survival") + "-name")
        assertNull(actionAt("instance-mods-check-updates"))
        assertEquals(false, ModpackUpdateDialog.handle(ModpackUpdateDialog.OPEN.key, shell))
    }

    private fun openServer(id: String) {
        shell.select(NavSection.Hosting)
        clickOn("${HostingScreen.rowId(id)}-settings")
    }

    private fun roster(id: String) = shell.launcher.players.roster(id)

    @Test
    fun aMembersOperatorSwitchMakesThemOperator() {
        openServer("my-smp")
        clickOn("players-my-smp-row-juniper-operator")
        assertEquals(true, roster("my-smp").players.first { it.name == "Juniper" }.op)
    }

    @Test
    fun theInvitedOnlySwitchTurnsItOff() {
        openServer("my-smp")
        clickOn("players-my-smp-invited-only")
        assertEquals(false, roster("my-smp").invitedOnly)
    }

    @Test
    fun copyLinkPutsTheInviteLinkOnTheClipboardAndTheChipShowsIt() {
        openServer("my-smp")
        clickOn("players-my-smp-copy-link")
        assertEquals("my-smp.hosting.test/invite/SMP-7Q4K", shell.copied)
        assertEquals(shell.copied, layout().findChild("players-my-smp-copy-link-label")!!.text)
    }

    @Test
    fun addPlayerAddsTheTypedNameOnceOneIsTyped() {
        openServer("dawn-creative")
        assertNull(layout().findChild("players-dawn-creative-invite"))
        assertNull(actionAt("players-dawn-creative-add")?.takeIf { it.startsWith("players.") })
        shell.setValue(PlayerPanel.NAME_KEY, FacetValue.StringValue("Fern"))
        clickOn("players-dawn-creative-add")
        assertEquals(listOf("Wren", "Pebble", "Fern"), roster("dawn-creative").players.map { it.name })
        assertNotNull(layout().findChild("players-dawn-creative-row-fern"))
        // A name the stand-in refuses stays typed and the Add button says so.
        shell.setValue(PlayerPanel.NAME_KEY, FacetValue.StringValue("bad name!"))
        clickOn("players-dawn-creative-add")
        assertEquals(3, roster("dawn-creative").players.size)
        assertEquals("bad name!", layout().findChild("players-dawn-creative-add-name")!!.text)
        val server = shell.launcher.servers.server("dawn-creative")!!
        assertEquals("Name not allowed", PlayerPanel.table(shell, server, roster("dawn-creative")).addPlayer!!.subtitle)
        // Another server's page shows an empty field and the plain Add button.
        clickOn("${HostingScreen.pageId("dawn-creative")}-back")
        clickOn("${HostingScreen.LIST}-page-next")
        openServer("pine-modded")
        assertEquals("", layout().findChild("players-pine-modded-add-name")!!.text.orEmpty())
        val pine = shell.launcher.servers.server("pine-modded")!!
        assertEquals("Add player", PlayerPanel.table(shell, pine, roster("pine-modded")).addPlayer!!.subtitle)
    }

    @Test
    fun aServerIdWithADotKeepsItsRowActions() {
        shell = LauncherShell(LauncherServer(Json.parseToJsonElement(
            """{"account":{"name":"Wren"},"servers":{"list":[{"id":"tide.mini","name":"Tide","address":"tide.test","running":true,"maxPlayers":5,"hosted":true}]},
            "players":{"tide.mini":{"invitedOnly":true,"list":[{"name":"Wren","role":"owner","op":true},{"name":"Reed"},{"name":"Sage"}]}}}""",
        ).jsonObject))
        openServer("tide.mini")
        clickOn("players-tide.mini-row-reed-operator")
        clickOn("players-tide.mini-row-sage-remove")
        clickOn("players-tide.mini-invited-only")
        assertEquals(listOf("Wren" to true, "Reed" to true), roster("tide.mini").players.map { it.name to it.op })
        assertEquals(false, roster("tide.mini").invitedOnly)
    }

    @Test
    fun theOwnerKeepsAFixedMarkAndBadNamesAreRefused() {
        openServer("my-smp")
        assertNotNull(layout().findChild("players-my-smp-row-wren-operator-fixed"))
        assertNull(layout().findChild("players-my-smp-row-wren-operator"))
        assertNull(layout().findChild("players-my-smp-row-wren-remove"))
        val players = shell.launcher.players
        assertEquals(false, players.toggleOperator("my-smp", "Wren"))
        assertEquals(false, players.add("my-smp", "ash_42"))
        assertEquals(false, players.add("my-smp", "no spaces"))
        clickOn("players-my-smp-row-moss-remove")
        assertNull(roster("my-smp").players.firstOrNull { it.name == "Moss" })
    }

    @Test
    fun theInviteChipOpensTheFriendsInvitePopover() {
        openServer("my-smp")
        clickOn("players-my-smp-invite")
        val tree = layout()
        // The popover's panel is filled under its rows.
        assertTrue(ValueFolds.isBackgroundVisible(tree.findChild("players-my-smp-invite-popover")!!))
        // A click on its search field (as the renderer's tap takes it) focuses the field and keeps the popover open.
        val search = "players-my-smp-invite-popover-search"
        val r = tree.findChild(search)!!.rect
        val (x, y) = r.x + r.width / 2f to r.y + r.height / 2f
        val resolver = TargetResolver(LauncherShell.commands(tree))
        val field = resolver.findInputAt(tree, x, y)
        shell.focus(field)
        resolver.resolveTarget(tree, x, y)?.takeIf { field?.primaryCommand?.id != it.id }?.let(shell::dispatch)
        assertEquals(search, shell.focusedId)
        assertNotNull(layout().findChild("players-my-smp-invite-popover"))
        // Typed text narrows the popover's list to the friends whose names hold it.
        shell.type("mo")
        assertNotNull(layout().findChild("players-my-smp-invite-popover-row-moss"))
        assertNull(layout().findChild("players-my-smp-invite-popover-row-kestrel"))
        // It is drawn over every part of the table's header and rows; a click beside it, on its
        // scrim over the panel, closes it.
        val table = tree.children.filter { it.id.startsWith("players-my-smp-row-") || it.id.startsWith("players-my-smp-header") }.maxOf { it.spatialDepth }
        assertTrue(tree.findChild("players-my-smp-invite-popover")!!.spatialDepth > table)
        val popover = tree.findChild("players-my-smp-invite-popover")!!.rect
        shell.dispatch(resolver.resolveTarget(tree, popover.x + popover.width + 20f, popover.y + 20f)!!)
        assertNull(layout().findChild("players-my-smp-invite-popover"))
    }

    @Test
    fun theWheelScrollsThePlayerTableToItsLastRowsSwitchAndRemove() {
        openServer("my-smp")
        val rows = "players-my-smp-rows"
        var offsets = emptyMap<String, Vec2>()
        repeat(20) {
            val tree = layout(offsets)
            val r = tree.findChild(rows)!!.rect
            offsets = TargetResolver(emptySet()).computeScrollOffsets(tree, offsets, r.x + r.width / 2f, r.y + r.height / 2f, 0f, 1f, 40f, null, false, false, null, null, null)
        }
        // The last row lies wholly in the rows' area once the wheel has turned.
        fun shown(tree: LayoutNode) = tree.findChild("players-my-smp-row-sable")!!.rect.let { s ->
            val r = tree.findChild(rows)!!.rect
            s.y >= r.y - 0.5f && s.y + s.height <= r.y + r.height + 0.5f
        }
        assertFalse(shown(layout()))
        assertTrue(shown(layout(offsets)))
        clickOn("players-my-smp-row-sable-operator", offsets)
        assertEquals(true, roster("my-smp").players.first { it.name == "Sable" }.op)
        clickOn("players-my-smp-row-sable-remove", offsets)
        assertNull(roster("my-smp").players.firstOrNull { it.name == "Sable" })
    }
}
