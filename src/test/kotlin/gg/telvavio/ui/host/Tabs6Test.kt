/*
 * Test for the first commit's tab strip (FilterNavbarLayoutKt) as the moderation popup's queue
 * uses it, through the shell: a queue tab, hit-tested where it is laid out, narrows the queue.
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.LayoutEngine
import gg.telvavio.ui.Size
import gg.telvavio.ui.TargetResolver
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class Tabs6Test {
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

    /** The queue's rows as case ids, in id order. */
    private fun rows(): List<String> {
        val cases = server.moderation.cases.map { it.id }
        return layout().children.filter { it.isVisible && it.id.removePrefix("$popup-case-") in cases }
            .map { it.id.removePrefix("$popup-case-") }.sorted()
    }

    @Test
    fun aQueueTabClickNarrowsTheQueue() {
        clickOn("shell-titlebar-reports")
        clickOn("moderation-cases-body-entry-0")
        assertEquals(4, rows().size)
        clickOn("$popup-tabs-filter-open")
        assertEquals(listOf("case-1041", "case-1042"), rows())
        clickOn("$popup-tabs-filter-closed")
        assertEquals(listOf("case-1036", "case-1039"), rows())
    }
}
