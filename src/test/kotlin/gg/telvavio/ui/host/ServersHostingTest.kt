/*
 * Tests for the Hosting destination through the shell as the start makes it: the account's hosted
 * servers as the server list, a row's start and stop changing the stand-in's server, create adding
 * one, the pager and the collection tabs; a row's join opening the join dialog; a row's settings
 * opening the server's page (its address line whole, back, copy address, the more menu, stop); a featured server card's click
 * on the Servers destination opening that server's page; a hosted server's more menu opening its
 * listing editor, whose fields, select, chips and gallery edit the listing and whose save writes it
 * to the stand-in (a blank required field refused, cancel leaving it unsaved), each back to the
 * server's page.
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.LayoutCommandBuilder
import gg.telvavio.ui.LayoutEngine
import gg.telvavio.ui.LayoutNode
import gg.telvavio.ui.Size
import gg.telvavio.ui.TargetResolver
import gg.telvavio.ui.components.NavSection
import gg.telvavio.ui.components.TextMeasurer
import gg.telvavio.ui.render.Element as DrawElement
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ServersHostingTest {
    private val shell = LauncherShell(LauncherServer.fromFile())
    private fun layout(): LayoutNode = LayoutEngine().layout(shell.document(), Size(1280f, 800f), shell.facet, emptyMap())

    /** Lays the shell out and returns the command under the centre of [id], or null. */
    private fun commandAt(id: String) = layout().let { tree ->
        val r = tree.findChild(id)!!.rect
        TargetResolver(LauncherShell.commands(tree)).resolveTarget(tree, r.x + r.width / 2f, r.y + r.height / 2f)
    }

    private val servers get() = shell.launcher.servers

    @Test
    fun hostingShowsTheHostedServersAndStartStopsThem() {
        shell.dispatch(commandAt("shell-rail-item-hosting")!!)
        assertEquals(NavSection.Hosting, shell.selected)
        val row = HostingScreen.rowId("dawn-creative")
        assertEquals("Dawn Creative", layout().findChild("$row-name")!!.text)
        assertEquals("Offline \u00b7 0/50 players", layout().findChild("$row-status")!!.text)
        shell.dispatch(commandAt("$row-power")!!)
        assertTrue(servers.server("dawn-creative")!!.running)
        assertEquals("Online \u00b7 0/50 players", layout().findChild("$row-status")!!.text)
        shell.dispatch(commandAt("$row-power")!!)
        assertFalse(servers.server("dawn-creative")!!.running)
    }

    @Test
    fun aRunningRowsJoinOpensTheJoinDialog() {
        shell.select(NavSection.Hosting)
        shell.dispatch(commandAt("${HostingScreen.rowId("my-smp")}-join")!!)
        assertEquals(ServersScreen.joinDialogKey("my-smp"), shell.overlayKey)
    }

    @Test
    fun thePagerTurnsToTheThirdServerAndCreateAddsOne() {
        shell.select(NavSection.Hosting)
        // Two rows a page: Pine Modded is on the second.
        assertNull(layout().findChild(HostingScreen.rowId("pine-modded")))
        shell.dispatch(commandAt("${HostingScreen.LIST}-page-next")!!)
        assertNotNull(layout().findChild(HostingScreen.rowId("pine-modded")))
        assertEquals("2 / 2", layout().findChild("${HostingScreen.LIST}-page-position")!!.text)
        shell.dispatch(commandAt("${HostingScreen.LIST}-create")!!)
        assertEquals(4, servers.hosted.size)
        assertEquals("2 / 2", layout().findChild("${HostingScreen.LIST}-page-position")!!.text)
        shell.dispatch(commandAt("${HostingScreen.LIST}-page-back")!!)
        assertNotNull(layout().findChild(HostingScreen.rowId("dawn-creative")))
    }

    @Test
    fun theOnlineTabShowsOnlyRunningServersOrItsEmptyState() {
        shell.select(NavSection.Hosting)
        shell.dispatch(commandAt("${HostingScreen.LIST}-collection-online")!!)
        assertNotNull(layout().findChild(HostingScreen.rowId("my-smp")))
        assertNull(layout().findChild(HostingScreen.rowId("dawn-creative")))
        shell.dispatch(commandAt("${HostingScreen.rowId("my-smp")}-power")!!)
        assertEquals("No server is online", layout().findChild("${HostingScreen.LIST}-empty")!!.text)
    }

    @Test
    fun aRowsSettingsOpensTheServerPageWhoseActionsWork() {
        shell.select(NavSection.Hosting)
        shell.dispatch(commandAt("${HostingScreen.rowId("my-smp")}-settings")!!)
        val page = HostingScreen.pageId("my-smp")
        assertEquals(page, shell.overlayKey)
        assertEquals("My SMP", layout().findChild("$page-header-title")!!.text)
        // The address row shows whole: its text, at the size drawn, fits its box.
        val address = LayoutCommandBuilder(shell.theme.palette).build(layout()).single { it.key == "$page-header-address.text" } as DrawElement.TextBlock
        assertTrue(TextMeasurer.measureBody(address.text, address.fontSize) <= address.bounds.width)
        // It copies the address.
        shell.dispatch(commandAt("$page-header-address")!!)
        assertEquals("my-smp.hosting.test", shell.copied)
        // The first action stops the running server; the page shows Start then.
        shell.dispatch(commandAt("$page-header-action-power")!!)
        assertFalse(servers.server("my-smp")!!.running)
        assertEquals("Start", layout().findChild("$page-header-action-power-label")!!.text)
        // Back closes the page.
        shell.dispatch(commandAt("$page-back")!!)
        assertNull(shell.overlayKey)
    }

    @Test
    fun theMoreMenuOpensUnderItsActionAndCopiesTheAddress() {
        shell.select(NavSection.Hosting)
        shell.dispatch(commandAt("${HostingScreen.rowId("dawn-creative")}-settings")!!)
        val page = HostingScreen.pageId("dawn-creative")
        assertNull(layout().findChild("$page-more-menu"))
        shell.dispatch(commandAt("$page-header-action-more")!!)
        shell.dispatch(commandAt("$page-more-menu-item-copy")!!)
        assertEquals("dawn-creative.test", shell.copied)
        assertNull(layout().findChild("$page-more-menu"))
    }

    @Test
    fun aFeaturedCardsClickOpensItsServerPageWithoutHostActions() {
        shell.dispatch(commandAt("shell-rail-item-servers")!!)
        shell.dispatch(commandAt(ServersScreen.featuredId(0))!!)
        val page = HostingScreen.pageId("ember-survival")
        assertEquals(page, shell.overlayKey)
        // Not hosted: no start/stop and no owner chip; join is the first action.
        assertNull(layout().findChild("$page-header-action-power"))
        assertNull(layout().findChild("$page-header-profile"))
        shell.dispatch(commandAt("$page-header-action-join")!!)
        assertEquals(ServersScreen.joinDialogKey("ember-survival"), shell.overlayKey)
    }

    /** Opens hosted server [id]'s listing editor from its page's more menu; returns its id prefix. */
    private fun openEditor(id: String): String {
        shell.select(NavSection.Hosting)
        shell.dispatch(commandAt("${HostingScreen.rowId(id)}-settings")!!)
        val page = HostingScreen.pageId(id)
        shell.dispatch(commandAt("$page-header-action-more")!!)
        shell.dispatch(commandAt("$page-more-menu-item-edit")!!)
        assertEquals(ListingEditor.editorId(id), shell.overlayKey)
        return "${ListingEditor.editorId(id)}-edit"
    }

    /** Focuses the editor's input [id] as a click on it does. */
    private fun focus(id: String) = layout().let { tree ->
        val r = tree.findChild(id)!!.rect
        shell.focus(TargetResolver(LauncherShell.commands(tree)).findInputAt(tree, r.x + 4f, r.y + 4f))
    }

    @Test
    fun theListingEditorEditsTheListingAndSaveWritesIt() {
        val edit = openEditor("dawn-creative")
        focus("$edit-field-name-input")
        shell.type(" Plus")
        shell.dispatch(commandAt("$edit-country")!!)
        shell.dispatch(commandAt("$edit-country-option-us")!!)
        shell.dispatch(commandAt("$edit-tags-PvP")!!)
        shell.dispatch(commandAt("$edit-tags-Creative")!!)
        shell.dispatch(commandAt("$edit-shots-shot-0-delete")!!)
        assertNull(layout().findChild("$edit-shots-shot-1"))
        shell.dispatch(commandAt("$edit-save")!!)
        assertEquals(HostingScreen.pageId("dawn-creative"), shell.overlayKey)
        val server = servers.server("dawn-creative")!!
        assertEquals("Dawn Creative Plus", server.name)
        assertEquals("US", server.listing.country)
        assertEquals(listOf("Building", "PvP"), server.listing.tags)
        assertEquals(listOf("asset.launcher.gold.palette"), server.listing.screenshots)
        // The server's card shows the saved name.
        shell.select(NavSection.Servers)
        assertEquals("Dawn Creative Plus", layout().findChild("${ServersScreen.cardId(2)}-name")!!.text)
    }

    @Test
    fun aBlankRequiredFieldIsRefusedAndCancelLeavesTheListingUnsaved() {
        val edit = openEditor("my-smp")
        focus("$edit-field-address-input")
        repeat("my-smp.hosting.test".length) { shell.backspace() }
        shell.dispatch(commandAt("$edit-save")!!)
        assertEquals("Address is required", layout().findChild("$edit-error")!!.text)
        assertFalse(servers.server("my-smp")!!.listed)
        shell.dispatch(commandAt("$edit-cancel")!!)
        assertEquals(HostingScreen.pageId("my-smp"), shell.overlayKey)
        assertEquals("my-smp.hosting.test", servers.server("my-smp")!!.address)
    }
}
