/*
 * Tests for the moderation popup's queue controls, through the shell: a filter dropdown
 * (open with its options' labels, pick, close) and the typed search narrow the queue's rows; refresh reads the stand-in's
 * cases again; the evidence's copy puts its messages on the clipboard and a message's author
 * searches the queue for the author. Then the order rule and the queue's empty state.
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.LayoutEngine
import gg.telvavio.ui.Size
import gg.telvavio.ui.TargetResolver
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class Moderation4Test {
    private val server = LauncherServer.fromFile()
    private val shell = LauncherShell(server)
    private val popup = ModerationScreen.CASE_POPUP
    private fun layout() = LayoutEngine().layout(shell.document(), Size(1280f, 800f), shell.facet, emptyMap())

    /** Hit-tests the centre of [id] and dispatches the command found there. */
    private fun clickOn(id: String) {
        val tree = layout()
        val r = tree.findChild(id)!!.rect
        shell.dispatch(TargetResolver(LauncherShell.commands(tree)).resolveTarget(tree, r.x + r.width / 2f, r.y + r.height / 2f)!!)
    }

    /** Hit-tests the centre of the visible control that carries [command] and dispatches what is found there. */
    private fun click(command: String) {
        val tree = layout()
        val r = tree.children.last { it.isVisible && it.primaryCommand?.id == command }.rect
        shell.dispatch(TargetResolver(LauncherShell.commands(tree)).resolveTarget(tree, r.x + r.width / 2f, r.y + r.height / 2f)!!)
    }

    /** The queue's rows, top to bottom, as case ids. */
    private fun rows(): List<String> {
        val cases = server.moderation.cases.map { it.id }
        return layout().children.filter { it.isVisible && it.id.removePrefix("$popup-case-") in cases }
            .sortedBy { it.rect.y }.map { it.id.removePrefix("$popup-case-") }
    }

    /** Opens the reports page and its first case's popup. */
    private fun openQueue() {
        clickOn("shell-titlebar-reports")
        clickOn("moderation-cases-body-entry-0")
    }

    @Test
    fun aFilterOpensItsMenuAndItsPickNarrowsTheQueueAndClosesIt() {
        openQueue()
        assertEquals(4, rows().size)
        click("moderation.filter.kind")
        assertEquals("kind", shell.facet.getString(ModerationScreen.FILTER, ""))
        // The menu lists the options' labels; the box shows its value with no caption (its key) over it.
        assertTrue(layout().children.any { it.isVisible && it.text == "Posts" })
        assertTrue(layout().children.none { it.isVisible && it.text == "post" })
        assertNull(layout().findChild("$popup-queue-kind-label"))
        click("moderation.filter.kind.post")
        assertEquals(listOf("case-1042"), rows())
        assertTrue(layout().children.none { it.isVisible && it.primaryCommand?.id == "moderation.filter.kind.user" })
    }

    @Test
    fun typedSearchTextNarrowsTheQueue() {
        openQueue()
        val tree = layout()
        val r = tree.children.first { it.id.startsWith("$popup-queue-search") }.rect
        shell.focus(TargetResolver(LauncherShell.commands(tree)).findInputAt(tree, r.x + 8f, r.y + r.height / 2f))
        shell.type("scam")
        assertEquals(listOf("case-1036"), rows())
    }

    @Test
    fun refreshReadsTheStandInsCasesAgain() {
        openQueue()
        server.moderation.decide("case-1042", "ban")
        click("moderation.filter.status")
        click("moderation.filter.status.awaiting")
        assertEquals(listOf("case-1041", "case-1042"), rows())
        click(ModerationScreen.REFRESH)
        assertEquals(listOf("case-1041"), rows())
    }

    @Test
    fun evidenceCopyTakesTheMessagesAndAnAuthorSearchesTheQueue() {
        openQueue()
        click("moderation.evidence.copy.case-1041")
        assertEquals("Rook: join my server or else\nRook: look at this", shell.copied)
        clickOn("$popup-case-case-1042")
        click("moderation.author.Vesper")
        assertEquals(listOf("case-1042"), rows())
    }

    @Test
    fun theOrderFilterSortsAndAQueueWithNoMatchShowsItsEmptyState() {
        openQueue()
        click("moderation.filter.order")
        click("moderation.filter.order.oldest")
        assertEquals(listOf("case-1036", "case-1039", "case-1042", "case-1041"), rows())
        click("moderation.filter.order")
        click("moderation.filter.order.reports")
        assertEquals("case-1041", rows().first())
        click("moderation.filter.kind")
        click("moderation.filter.kind.user")
        click("moderation.filter.status")
        click("moderation.filter.status.ban")
        assertEquals(emptyList<String>(), rows())
        assertEquals("No reports", layout().findChild("$popup-queue-empty-title")?.text)
    }
}
