/*
 * Tests for the Settings destination through the shell as the start makes it: the section's rows
 * with their toggles, typed rows (select, number, text) with their reset, Save writing to the settings
 * stand-in, and the discard dialog when leaving a section with unsaved changes.
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.LayoutEngine
import gg.telvavio.ui.LayoutNode
import gg.telvavio.ui.Size
import gg.telvavio.ui.TargetResolver
import gg.telvavio.ui.components.NavSection
import gg.telvavio.ui.components.TOGGLE_ACTION
import gg.telvavio.ui.components.TextMeasurer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject

class SettingsScreenTest {
    /**
     * Held apart from the shell so tests can read what Save actually wrote, not the shell's
     * pending view.
     */
    private val server = LauncherServer.fromFile()
    private val shell = LauncherShell(server)
    private fun layout(): LayoutNode = LayoutEngine().layout(shell.document(), Size(1280f, 800f), shell.facet, emptyMap())

    /** Lays the shell out, finds the command under the centre of [id] and dispatches it. */
    private fun clickOn(id: String) {
        // Laid out afresh on each click, so the hit-test sees the tree as the previous dispatch
        // left it.
        val tree = layout()
        // A missing node fails with its id named rather than with a bare null error.
        val r = (tree.findChild(id) ?: error("no node $id")).rect
        // The centre of the node's rect is the click point, e.g. rect x 100, y 200, 40 wide, 20
        // high gives (120, 210); the !! fails the test when no command lies under it.
        shell.dispatch(TargetResolver(LauncherShell.commands(tree)).resolveTarget(tree, r.x + r.width / 2f, r.y + r.height / 2f)!!)
    }

    /**
     * Reaching Settings through the rail exercises the rail's command as well.
     */
    private fun openSettings() {
        clickOn("shell-rail-item-settings")
        assertEquals(NavSection.Settings, shell.selected)
    }

    @Test
    fun toggleFlipsItsValueAndSaveWritesItToTheStandIn() {
        openSettings()
        assertFalse(server.settings.value("open-on-startup"))
        clickOn("settings-account-row-open-on-startup-toggle")
        assertEquals("Unsaved changes", layout().findChild("settings-panel-save-status")!!.text)
        // The toggle alone changes only the pending state, so the server still reads false before
        // Save.
        assertFalse(server.settings.value("open-on-startup"))
        clickOn("settings-panel-save")
        // Only after Save does the flipped value reach the server.
        assertTrue(server.settings.value("open-on-startup"))
        assertEquals("Saved", layout().findChild("settings-panel-save-status")!!.text)
    }

    @Test
    fun typedRowsPickTypeAndResetToTheirDefaultAndSaveWritesThem() {
        openSettings()
        val select = "settings-account-row-language-select"
        // The select opens its option list first; the option is then clicked by its own id.
        clickOn(select)
        clickOn("$select-option-deutsch")
        assertEquals("Deutsch", layout().findChild(select)!!.text)
        clickOn("settings-panel-save")
        assertEquals("Deutsch", server.settings.text("language"))
        // The row's link resets it to its default, English, and it takes a second Save to reach
        // the server.
        clickOn("settings-account-row-language-link")
        clickOn("settings-panel-save")
        assertEquals("English", server.settings.text("language"))
        clickOn("settings-sidebar-privacy")
        val tree = layout()
        val field = tree.findChild("settings-account-row-days-of-play-history-input")!!.rect
        // Focus goes to the input found 4 px inside the field's top-left corner.
        shell.focus(TargetResolver(LauncherShell.commands(tree)).findInputAt(tree, field.x + 4f, field.y + 4f))
        shell.type("5")
        clickOn("settings-panel-save")
        // The typed 5 lands after the stored digits, so the saved value reads 905.
        assertEquals("905", server.settings.text("history-days"))
        clickOn("settings-account-row-days-of-play-history-link")
        clickOn("settings-panel-save")
        // The reset brings back the row's default of 30, not the value the field held before
        // typing.
        assertEquals("30", server.settings.text("history-days"))
    }

    @Test
    fun managedRowShowsItsLockAfterTheNameWithItsReasonAndCannotBeChanged() {
        openSettings()
        val tree = layout()
        val row = "settings-account-row-hardware-acceleration"
        val lock = tree.findChild("$row-managed-lock")!!.rect
        val name = tree.findChild("$row-name")!!.rect
        // The lock must start no earlier than the end of the name's text, measured in the same
        // semibold face at size 15.
        assertTrue(lock.x >= name.x + TextMeasurer.measureSemibold("Hardware acceleration", 15f))
        assertEquals("Set by your organisation", tree.findChild("$row-managed-lock-locked-tooltip-copy")?.text)
        // A managed row shows no info node; its reason lives in the lock's tooltip instead.
        assertNull(tree.findChild("$row-info"))
        // The toggle fires nothing, and the action sent anyway changes nothing, so Save stays off.
        assertNull(tree.findChild("$row-toggle")!!.primaryCommand)
        // handle returns false for the forced toggle action, and the section is still not dirty
        // afterwards.
        assertFalse(SettingsScreen.handle(TOGGLE_ACTION + SettingsScreen.PENDING + "hardware-acceleration", shell))
        assertFalse(SettingsScreen.dirty(shell, SettingsScreen.selected(shell)!!))
        assertNull(layout().findChild("settings-panel-save")!!.primaryCommand)
        // Reduce motion, another row in the same section, keeps its toggle and shows its scope
        // text.
        assertEquals("This device", tree.findChild("settings-account-row-reduce-motion-scope")?.text)
        assertNotNull(tree.findChild("settings-account-row-reduce-motion-toggle"))
    }

    @Test
    fun sidebarEntryOpensItsSectionAndTheRowsFollow() {
        openSettings()
        // The accent node marks the selected sidebar entry; General is the one selected on entry.
        assertNotNull(layout().findChild("settings-sidebar-general-accent"))
        clickOn("settings-sidebar-notifications")
        assertEquals("Notifications", layout().findChild("settings-panel-title")!!.text)
        assertNotNull(layout().findChild("settings-account-row-notification-sounds-toggle"))
        // General's row is gone once the Notifications section is shown.
        assertNull(layout().findChild("settings-account-row-open-on-startup"))
        assertNotNull(layout().findChild("settings-sidebar-notifications-accent"))
    }

    @Test
    fun leavingWithUnsavedChangesAsksFirstAndTheDialogKeepsOrDropsThem() {
        openSettings()
        clickOn("settings-account-row-open-on-startup-toggle")
        clickOn("settings-sidebar-notifications")
        // The pending change holds the section back: the panel still shows General while the
        // discard dialog is open.
        assertEquals("General", layout().findChild("settings-panel-title")!!.text)
        clickOn("settings-discard-keep")
        // Keep closes the dialog and leaves the change pending.
        assertNull(layout().findChild("settings-discard"))
        assertEquals("Unsaved changes", layout().findChild("settings-panel-save-status")!!.text)
        clickOn("settings-sidebar-notifications")
        clickOn("settings-discard-discard")
        // Discard goes on to the asked-for section and drops the change, so the server keeps
        // false.
        assertEquals("Notifications", layout().findChild("settings-panel-title")!!.text)
        assertFalse(server.settings.value("open-on-startup"))
        // Back in General the dropped change is gone: nothing is unsaved, so Save has nothing to fire.
        clickOn("settings-sidebar-general")
        assertFalse(SettingsScreen.dirty(shell, SettingsScreen.selected(shell)!!))
        assertNull(layout().findChild("settings-panel-save")!!.primaryCommand)
        // Leaving Settings by the rail asks the same; its discard goes on to the rail's destination.
        clickOn("settings-account-row-open-on-startup-toggle")
        clickOn("shell-rail-item-home")
        // The rail click is held back by the dialog as well.
        assertEquals(NavSection.Settings, shell.selected)
        clickOn("settings-discard-discard")
        assertEquals(NavSection.Home, shell.selected)
        assertFalse(server.settings.value("open-on-startup"))
    }

    @Test
    fun accountFolderRowsChangeAccessCopyThePathAndRemoveTheFolder() {
        openSettings()
        clickOn("settings-sidebar-accounts")
        val row = "settings-account-row-wren-folder-screenshots"
        // Action buttons are found by the row id, two hyphens and the action name.
        clickOn("$row--read-write")
        // Screenshots is the active account's second folder, at index 1.
        assertTrue(server.accounts.active!!.folders[1].readWrite)
        clickOn("$row--copy")
        // Copy puts the folder's full path in the shell's copied field.
        assertEquals("/home/wren/Pictures/game/screenshots/2026/december", shell.copied)
        clickOn("$row--remove")
        assertEquals(listOf("Game"), server.accounts.active!!.folders.map { it.name })
        // Removing the folder drops its row from the layout.
        assertNull(layout().findChild(row))
    }

    @Test
    fun switchMakesAnotherLocalAccountActiveAndTheTitleBarFollows() {
        openSettings()
        clickOn("settings-sidebar-accounts")
        // The active account shows an active marker rather than a switch button.
        assertNotNull(layout().findChild("settings-local-accounts-account-wren-active"))
        clickOn("settings-local-accounts-account-ash-switch")
        assertEquals("ash", server.accounts.activeId)
        assertEquals("Launcher  ·  Ash", layout().findChild("shell-titlebar-brand-label")?.text)
        // Wren, no longer active, now gets a switch button of its own.
        assertNotNull(layout().findChild("settings-local-accounts-account-wren-switch"))
        // The pill's chevron folds the local-accounts card away and unfolds it again.
        clickOn("settings-account-card-notch-pill")
        // Folded away, the card's account rows leave the tree.
        assertNull(layout().findChild("settings-local-accounts-account-wren-switch"))
        clickOn("settings-account-card-notch-pill")
        assertNotNull(layout().findChild("settings-local-accounts-account-wren-switch"))
    }

    @Test
    fun signedOutAccountCardShowsTheSignInPillWhoseClickSignsInTheNamedAccount() {
        // A server built from inline JSON with a single account named in signsIn and an empty
        // accounts section, so the card starts with its sign-in pill.
        val signedOut = LauncherServer(Json.parseToJsonElement(
            """{"accounts":{"signsIn":"ash","list":[{"id":"ash","name":"Ash","avatar":"avatar.ash","folders":[]}]},
               "settings":{"sections":[{"id":"accounts","title":"Accounts","content":"accounts","rows":[]}]}}""",
        ).jsonObject)
        val shell = LauncherShell(signedOut)
        shell.select(NavSection.Settings)
        // Lays out this test's own shell, not the class field.
        fun tree() = LayoutEngine().layout(shell.document(), Size(1280f, 800f), shell.facet, emptyMap())
        assertNotNull(tree().findChild("settings-account-card-notch-pill-sign-in"))
        val pill = tree().findChild("settings-account-card-notch-pill")!!.rect
        // The command map and the hit-test must come from the same tree, so t is laid out once for
        // both.
        val t = tree()
        shell.dispatch(TargetResolver(LauncherShell.commands(t)).resolveTarget(t, pill.x + pill.width / 2f, pill.y + pill.height / 2f)!!)
        // The pill's click makes the account named in signsIn the active one.
        assertEquals("ash", signedOut.accounts.activeId)
        assertNotNull(tree().findChild("settings-account-card-notch-pill-avatar"))
        assertEquals("Launcher  ·  Ash", tree().findChild("shell-titlebar-brand-label")?.text)
    }

    @Test
    fun aboutRowsComeThroughAddAccountSectionAndTheFolderRowCopiesItsPath() {
        openSettings()
        clickOn("settings-sidebar-about")
        assertEquals("Launcher 0.1 (stand-in)", layout().findChild("settings-about-account-row-version-notice")?.text)
        // Clicking the data-folder row copies its path, as the folder rows' copy action does.
        clickOn("settings-about-account-row-data-folder")
        assertEquals("/home/wren/.local/share/launcher", shell.copied)
    }

    @Test
    fun sidebarSearchListsTheSectionsItsTypedTextMatches() {
        openSettings()
        val tree = layout()
        val field = tree.findChild("settings-sidebar-search")!!.rect
        // The same 4 px corner hit as in the typed rows focuses the search field.
        shell.focus(TargetResolver(LauncherShell.commands(tree)).findInputAt(tree, field.x + 4f, field.y + 4f))
        shell.type("sound")
        // Typing filters the sidebar: Notifications matches "sound", while General drops out.
        assertNotNull(layout().findChild("settings-sidebar-notifications"))
        assertNull(layout().findChild("settings-sidebar-general"))
    }
}
