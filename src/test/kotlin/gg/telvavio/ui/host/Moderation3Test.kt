/*
 * Tests for the moderation page's case popup, through the shell: an opened case shows CaseCards'
 * queue beside its case card (decision buttons, ReportDetailRenderer's evidence: a post case's
 * post), the queue tabs counting their cases, each count on its badge's fill; a decision goes
 * through its confirmation to the moderation stand-in and the lists show it (its "Closed: <decision>"
 * line reading on its panel on Light and Dawn), its result dialog
 * (its texts on its panel, keeping the clicks to itself, closed by its backdrop) records a reason; a click on the
 * confirmation's panel keeps it, and the note typed there is recorded as the reason (the next case
 * opened shows no result dialog); cancel leaves the case;
 * a deleted case's restore reopens it. Then the rule the popup rests on: a modal's own nodes, which
 * take its props and so its Modal widget, are part of that modal, not overlays of their own.
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.LayoutCommandBuilder
import gg.telvavio.ui.LayoutEngine
import gg.telvavio.ui.Size
import gg.telvavio.ui.TargetResolver
import gg.telvavio.ui.Widget
import gg.telvavio.ui.componentTree
import gg.telvavio.ui.px
import gg.telvavio.ui.render.Element as DrawElement
import gg.telvavio.ui.theme.ColorUtils
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class Moderation3Test {
    private val server = LauncherServer.fromFile()
    private val shell = LauncherShell(server)
    private fun layout() = LayoutEngine().layout(shell.document(), Size(1280f, 800f), shell.facet, emptyMap())
    private fun text(id: String) = layout().findChild(id)?.takeIf { it.isVisible }?.text

    /** Lays the shell out, finds the command under the centre of [id] and dispatches it. */
    private fun clickOn(id: String) {
        val tree = layout()
        val r = tree.findChild(id)!!.rect
        shell.dispatch(TargetResolver(LauncherShell.commands(tree)).resolveTarget(tree, r.x + r.width / 2f, r.y + r.height / 2f)!!)
    }

    private val popup = "moderation-case"

    /** The text of [id] where it lies wholly on the result dialog's panel. */
    private fun onResult(id: String): String? {
        val tree = layout()
        val panel = tree.findChild(ModerationScreen.RESULT_DIALOG)!!.rect
        return tree.findChild(id)?.takeIf { it.isVisible && it.rect.y >= panel.y && it.rect.y + it.rect.height <= panel.y + panel.height }?.text
    }

    /** Opens the reports page and its first case, the message case. */
    private fun openMessageCase() {
        clickOn("shell-titlebar-reports")
        clickOn("moderation-cases-body-entry-0")
    }

    @Test
    fun anOpenedCaseShowsItsCardWithTheDecisionsAndItsEvidence() {
        openMessageCase()
        assertEquals(popup, shell.overlayKey)
        assertEquals("Rook", text("$popup-detail-author-name"))
        assertEquals(listOf("Approve", "Delete", "Warn", "Ban"), listOf("dismiss", "delete", "mute", "ban").map { text("$popup-action-$it-label") })
        assertEquals("join my server or else", text("$popup-evidence-case-1041-case-1041-0-body"))
        // Only the message with media shows a media chip.
        assertEquals("clips", text("$popup-evidence-case-1041-case-1041-1-media-1-label"))
        assertNull(layout().findChild("$popup-evidence-case-1041-case-1041-0-media-1"))
        // The queue's row opens another case in the same popup.
        clickOn("$popup-case-case-1042")
        assertEquals("Vesper", text("$popup-detail-author-name"))
        // A post case's evidence is its post: its title and text.
        val post = layout().children.filter { it.isVisible && it.id.startsWith("$popup-evidence-post-77") }.mapNotNull { it.text }
        assertTrue("Selling rare capes" in post && "Selling rare capes, DM me. Trades only, no refunds." in post, post.toString())
    }

    /** The queue tabs' counts, left to right. */
    private fun tabCounts() = layout().children.filter { it.isVisible && it.id.startsWith("$popup-tabs") && it.text?.all(Char::isDigit) == true && it.text!!.isNotEmpty() }
        .sortedBy { it.rect.x }.map { it.text }

    @Test
    fun eachQueueTabsCountIsDrawnOnItsBadgeFillAndReadsOnIt() {
        openMessageCase()
        val drawn = LayoutCommandBuilder(shell.theme.palette).build(layout())
        for (tab in listOf("all", "open", "closed")) {
            val index = drawn.indexOfFirst { it.key == "$popup-tabs-filter-$tab-count-label.text" }
            val count = drawn[index] as DrawElement.TextBlock
            // The last fill under the count's middle is its own badge's.
            val fill = drawn.take(index).filterIsInstance<DrawElement.RoundedRect>().last { r ->
                count.bounds.x + count.bounds.width / 2f in r.bounds.x..r.bounds.x + r.bounds.width &&
                    count.bounds.y + count.bounds.height / 2f in r.bounds.y..r.bounds.y + r.bounds.height
            }
            assertEquals("$popup-tabs-filter-$tab-count", fill.key)
            ColorUtils.contrastRatio(count.color, fill.color).let { assertTrue(it >= 4.5, "$tab: $it") }
        }
    }

    @Test
    fun aDecisionIsConfirmedBeforeTheStandInRecordsItAndTheListsShowIt() {
        openMessageCase()
        assertEquals(listOf("4", "2", "2"), tabCounts())
        clickOn("$popup-action-mute")
        assertEquals("Warn case", text("$popup-confirmation-title"))
        assertTrue(server.moderation.case("case-1041")!!.open)
        clickOn("$popup-decision-confirm-apply")
        assertEquals("warn", server.moderation.case("case-1041")!!.decision)
        assertNull(layout().findChild("$popup-confirmation-title"))
        // The result dialog tells the decision and the reason on its panel, with its close icon;
        // it keeps the clicks (the queue's other case is out of reach: a click there is on its
        // backdrop, which closes it); its reason dialog's option records the reason.
        val result = ModerationScreen.RESULT_DIALOG
        assertEquals("Warn recorded", text("$result-feedback-title"))
        assertEquals("Rook's case case-1041: Warn.", onResult("$result-feedback-description"))
        assertEquals("No reason given yet.", onResult("$result-feedback-follow-up"))
        assertTrue(layout().findChild("$result-close-icon")!!.isVisible)
        clickOn("$result-submit")
        clickOn("$result-primary-reason-1")
        assertEquals("Spam", server.moderation.case("case-1041")!!.reason)
        assertEquals("Reason: Spam", onResult("$result-feedback-follow-up"))
        clickOn("$popup-case-case-1042")
        assertNull(layout().findChild("$result-feedback-title"))
        assertEquals("Rook", text("$popup-detail-author-name"))
        assertEquals(listOf("4", "1", "3"), tabCounts())
        assertEquals("Warn", text("$popup-case-case-1041-meta"))
        assertEquals("Closed: Warn", text("$popup-decision-restriction"))
        // The line reads on its decision panel, on Light and on Dawn.
        for (theme in listOf("light", "dawn")) {
            ShellTheme.choose(shell, theme)
            val drawn = LayoutCommandBuilder(shell.theme.palette).build(layout())
            val line = drawn.first { it.key == "$popup-decision-restriction.text" } as DrawElement.TextBlock
            val panel = drawn.first { it.key == "$popup-decision-panel" } as DrawElement.RoundedRect
            ColorUtils.contrastRatio(line.color, panel.color).let { assertTrue(it >= 4.5, "$theme: $it") }
        }
        clickOn("$popup-close")
        assertEquals("Warn", text("moderation-cases-body-entry-0-value"))
        assertEquals("Reports  ·  1 open", text("moderation-cases-title"))
    }

    @Test
    fun aClickOnTheConfirmationsPanelKeepsItAndItsTypedNoteIsRecordedAsTheReason() {
        openMessageCase()
        clickOn("$popup-action-ban")
        val tree = layout()
        val panel = tree.findChild("$popup-confirmation")!!.rect
        val note = tree.findChild("$popup-decision-note")!!.rect
        val resolver = TargetResolver(LauncherShell.commands(tree))
        // An empty spot of the panel (beside its title) takes no command; beside the panel the backdrop cancels.
        assertNull(resolver.resolveTarget(tree, panel.x + panel.width - 70f, panel.y + 30f))
        assertEquals("moderation.confirm.cancel.case-1041", resolver.resolveTarget(tree, panel.x - 20f, panel.y + 30f)?.id)
        // A click on the note box focuses it (its own command is what Enter fires) and typed text goes into it.
        val field = resolver.findInputAt(tree, note.x + 8f, note.y + 8f)
        assertEquals(field?.primaryCommand?.id, resolver.resolveTarget(tree, note.x + 8f, note.y + 8f)?.id)
        shell.focus(field)
        shell.type("Spam links")
        assertEquals("Spam links", text("$popup-decision-note"))
        clickOn("$popup-decision-confirm-apply")
        assertEquals("ban", server.moderation.case("case-1041")!!.decision)
        assertEquals("Reason: Spam links", onResult("${ModerationScreen.RESULT_DIALOG}-feedback-follow-up"))
        // The overlay's backdrop beside the popup closes it; another case opens with no result dialog.
        val after = layout()
        val backdrop = after.findChild("shell-overlay-backdrop")!!.rect
        shell.dispatch(TargetResolver(LauncherShell.commands(after)).resolveTarget(after, backdrop.x + 10f, backdrop.y + 10f)!!)
        assertNull(shell.overlayKey)
        clickOn("moderation-cases-body-entry-1")
        assertNull(layout().findChild("${ModerationScreen.RESULT_DIALOG}-feedback-title"))
    }

    @Test
    fun cancelLeavesTheCaseOpen() {
        openMessageCase()
        clickOn("$popup-action-ban")
        clickOn("$popup-decision-confirm-cancel")
        assertTrue(server.moderation.case("case-1041")!!.open)
        assertNull(layout().findChild("$popup-confirmation-title"))
    }

    @Test
    fun aDeletedCasesRestoreReopensIt() {
        openMessageCase()
        clickOn("$popup-action-delete")
        clickOn("$popup-decision-confirm-apply")
        clickOn("${ModerationScreen.RESULT_DIALOG}-close")
        assertEquals("Restore", text("$popup-action-restore-label"))
        clickOn("$popup-action-restore")
        clickOn("$popup-decision-confirm-apply")
        assertTrue(server.moderation.case("case-1041")!!.open)
        assertEquals("Approve", text("$popup-action-dismiss-label"))
    }

    @Test
    fun copyPutsTheCaseIdOnTheClipboard() {
        openMessageCase()
        clickOn("$popup-copy-case-id")
        assertEquals("case-1041", shell.copied)
    }

    @Test
    fun aModalsOwnNodesShownAsModalAreNotOverlaysOfTheirOwn() {
        val doc = componentTree("root") {
            bounds { width(px(800f)); height(px(600f)) }
            button("under") { bounds { x(px(500f)); y(px(10f)); width(px(60f)); height(px(30f)) }; onClick(Icon2("under")) }
            modal("dialog") {
                bounds { width(px(400f)); height(px(300f)) }
                card { widget = Widget.Modal }
                button("dialog-ok") { bounds { x(px(10f)); y(px(10f)); width(px(60f)); height(px(30f)) }; onClick(Icon2("ok")) }
                // A text panel that took the dialog's props, drawn over the button's row.
                panel("dialog-text") {
                    bounds { x(px(100f)); y(px(10f)); width(px(200f)); height(px(30f)) }
                    style { zIndex(5) }
                    card { widget = Widget.Modal }
                }
            }
        }
        val tree = LayoutEngine().layout(doc, Size(800f, 600f), shell.facet, emptyMap())
        val resolver = TargetResolver(setOf("ok", "under"))
        assertEquals("ok", resolver.resolveTarget(tree, 40f, 25f)?.id)
        // The dialog still keeps the pointer off what lies outside it.
        assertNull(resolver.resolveTarget(tree, 530f, 25f))
    }
}
