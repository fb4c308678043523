/*
 * Test for the first commit's tab strip (FilterNavbarLayoutKt) as the moderation popup's queue
 * uses it, through the shell: a queue tab, hit-tested where it is laid out, narrows the queue; and
 * that an unwrapped bar too wide for its track scrolls sideways to show its active tab.
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.Facet
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.LayoutEngine
import gg.telvavio.ui.LayoutNode
import gg.telvavio.ui.Size
import gg.telvavio.ui.TargetResolver
import gg.telvavio.ui.componentTree
import gg.telvavio.ui.components.ComponentScope2
import gg.telvavio.ui.components.EditorStyle
import gg.telvavio.ui.components.buildFilterBar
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

    @Test
    fun anOverflowingBarScrollsSidewaysToItsActiveTab() {
        // Eight tabs, each at least 36 of padding plus its label, overflow a 300-wide bar's 290 track.
        fun bar(active: Int): LayoutNode {
            val items = (0 until 8).map { EditorStyle("t$it", "Tab $it", Icon2("tabs.$it"), bold = it == active) }
            return LayoutEngine().layout(componentTree("screen") {
                buildFilterBar("bar", items, ComponentScope2(id = "bar"), 300, 0)
            }, Size(400f, 300f), Facet.of(emptyMap()), emptyMap())
        }
        fun LayoutNode.rect(id: String) = findChild(id)!!.rect
        // The first tab needs no scroll: it starts where the track starts, in the track's row.
        bar(0).run {
            assertEquals(rect("bar-scroll").x, rect("bar-filter-t0").x)
            assertEquals(rect("bar-scroll").y, rect("bar-filter-t0").y)
        }
        // A later one is scrolled sideways just until its right edge shows, the row staying put.
        for (active in listOf(5, 7)) bar(active).run {
            val track = rect("bar-scroll")
            val tab = rect("bar-filter-t$active")
            assertEquals(track.x + track.width, tab.x + tab.width)
            assertEquals(track.y, tab.y)
        }
    }
}
