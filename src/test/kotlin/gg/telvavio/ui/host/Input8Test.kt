/*
 * Tests for input through the shell as the start makes it, on data longer than the shipped one
 * (30 notifications, a live giveaway with 30 chat lines): with the Notifications page scrolled
 * down, a click on the title bar's controls reaches them, not a row scrolled out under them, which
 * is not hovered there either; the
 * live chat's lines scroll in their area above the field, opening at the newest, the wheel takes
 * them back to the first, left and come back to they open at the newest again, and a line sent
 * (Return in the field) shows at their end.
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.LayoutEngine
import gg.telvavio.ui.LayoutNode
import gg.telvavio.ui.Size
import gg.telvavio.ui.TargetResolver
import gg.telvavio.ui.Vec2
import gg.telvavio.ui.components.NavSection
import gg.telvavio.ui.render.hoveredAt
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class Input8Test {
    private fun many(n: Int, item: (Int) -> String) = (0 until n).joinToString(",", "[", "]") { item(it) }
    private val shell = LauncherShell(LauncherServer(Json.parseToJsonElement("""{"account":{"name":"Wren"},
        "notifications":${many(30) { """{"id":"n$it","title":"Note $it","text":"Text $it","opens":"Home"}""" }},
        "giveaways":{"events":[{"id":"live","title":"Live","live":true,"prizes":[{"id":"p","name":"Prize","kind":"gems","code":"C"}],
            "chat":${many(30) { """{"author":"Ash","text":"Line $it"}""" }}}]}}""").jsonObject))

    private fun layout(offsets: Map<String, Vec2> = shell.offsets): LayoutNode =
        LayoutEngine().layout(shell.document(), Size(1280f, 800f), shell.facet, offsets)

    /** The offsets after [turns] wheel turns down (or [up]) over the middle of [list]'s shown part, as the renderer hands them. */
    private fun wheel(list: String, turns: Int, up: Boolean = false) {
        repeat(turns) {
            val tree = layout()
            val r = tree.findChild(list)!!.rect
            shell.offsets = TargetResolver(emptySet()).computeScrollOffsets(tree, shell.offsets, r.x + r.width / 2f, r.y + minOf(r.height, 800f - r.y) / 2f, 0f, if (up) -1f else 1f, 40f, null, false, false, null, null, null)
        }
    }

    private fun click(tree: LayoutNode, id: String) = tree.findChild(id)!!.rect.let {
        shell.dispatch(TargetResolver(LauncherShell.commands(tree)).resolveTarget(tree, it.x + it.width / 2f, it.y + it.height / 2f)!!)
    }

    /** Whether [item] lies wholly in the part of [list] shown. */
    private fun LayoutNode.shows(item: String, list: String): Boolean {
        val i = findChild(item)!!.rect
        val l = findChild(list)!!.rect
        return i.y >= l.y - 0.5f && i.y + i.height <= l.y + l.height + 0.5f
    }

    @Test
    fun theTitleBarTakesItsClicksAndHoverOverAScrolledList() {
        shell.select(NavSection.Notifications)
        wheel("notifications-body", 5)
        val tree = layout()
        // A row scrolled up out of the list lies under the title bar's reports control; the click is the control's.
        val reports = tree.findChild("shell-titlebar-reports")!!.rect
        assertTrue(tree.children.any { it.id.startsWith("notifications-body-entry-") && it.rect.contains(reports.x + reports.width / 2f, reports.y + reports.height / 2f) })
        // Nor is it hovered there: the renderer reports a node hovered only where it shows.
        assertTrue(hoveredAt(TargetResolver(emptySet()), tree, reports.x + reports.width / 2f, reports.y + reports.height / 2f).none { it.startsWith("notifications-body-entry-") })
        click(tree, "shell-titlebar-reports")
        assertEquals(LauncherShell.MODERATION, shell.page)
    }

    @Test
    fun theLiveChatScrollsFromItsNewestLineAndShowsALineSent() {
        shell.select(NavSection.Rewards)
        val lines = RewardsScreen.LIVE_CHAT
        val name = "${RewardsScreen.ID}-chat-live-chat"
        var tree = layout()
        // Its lines end above the field, opening at the newest.
        assertTrue(tree.findChild(lines)!!.rect.let { it.y + it.height } <= tree.findChild("$name-input")!!.rect.y)
        assertTrue(tree.shows("$name-29-body", lines))
        assertFalse(tree.shows("$name-0-title", lines))
        wheel(lines, 40, up = true)
        assertTrue(layout().shows("$name-0-title", lines))
        // Left and come back to, they open at the newest again.
        click(layout(), "shell-rail-item-home")
        click(layout(), "shell-rail-item-rewards")
        assertTrue(layout().shows("$name-29-body", lines))
        wheel(lines, 40, up = true)
        // Return in the field sends the line typed, which shows at the end, where the wheel left them or not.
        layout().let { t -> t.findChild("$name-input")!!.rect.let { shell.focus(TargetResolver(LauncherShell.commands(t)).findInputAt(t, it.x + 8f, it.y + it.height / 2f)) } }
        shell.type("Count me in")
        shell.activateFocused(layout())
        tree = layout()
        assertEquals("Count me in", tree.findChild("$name-30-body")!!.text)
        assertTrue(tree.shows("$name-30-body", lines))
        assertEquals("", shell.facet.getString(RewardsScreen.CHAT_KEY, "?"))
    }
}
