/*
 * Tests through the shell as the start makes it, on data with a longer roster and friend list than
 * the shipped one: Return in a server page's add-player field adds the typed name (the field's submit
 * action); the Store's rarity menu, a server page's player table and its invite popover's list,
 * opened again, show from their start, not where the wheel left them.
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.Command
import gg.telvavio.ui.FacetValue
import gg.telvavio.ui.LayoutEngine
import gg.telvavio.ui.LayoutNode
import gg.telvavio.ui.Size
import gg.telvavio.ui.TargetResolver
import gg.telvavio.ui.Vec2
import gg.telvavio.ui.components.NavSection
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class Hosting5Test {
    private fun many(n: Int, item: (Int) -> String) = (0 until n).joinToString(",", "[", "]") { item(it) }
    private val shell = LauncherShell(LauncherServer(Json.parseToJsonElement("""{"account":{"name":"Wren"},
        "store":{"catalogue":${many(6) { """{"id":"i$it","name":"Item $it","category":"Hats","rarity":"R$it","price":100}""" }}},
        "social":{"friends":${many(10) { """{"id":"f$it","name":"Friend $it","avatar":"","status":"Online","activity":""}""" }}},
        "servers":{"list":[{"id":"h","name":"Home","address":"h.test","running":true,"maxPlayers":20,"hosted":true},
            {"id":"open","name":"Open","address":"open.test","running":true,"maxPlayers":20,"hosted":true}]},
        "players":{"h":{"invite":"H-1","list":${many(9) { """{"name":"P$it","role":"${if (it == 0) "owner" else "member"}"}""" }}},
            "open":{"list":[{"name":"Wren","role":"owner"}]}}}""").jsonObject))

    private fun layout(offsets: Map<String, Vec2> = shell.offsets): LayoutNode =
        LayoutEngine().layout(shell.document(), Size(1280f, 800f), shell.facet, offsets)

    private fun act(action: String) = shell.dispatch(Command("test", mapOf("action" to FacetValue.StringValue(action))))

    /** The offsets after wheel turns down over [list], until it moves no further. */
    private fun scrolledOffsets(list: String): Map<String, Vec2> {
        var offsets = emptyMap<String, Vec2>()
        repeat(30) {
            val tree = layout(offsets)
            val r = tree.findChild(list)!!.rect
            offsets = TargetResolver(emptySet()).computeScrollOffsets(tree, offsets, r.x + r.width / 2f, r.y + r.height / 2f, 0f, 1f, 40f, null, false, false, null, null, null)
        }
        return offsets
    }

    /** Whether [item] lies wholly in the part of [list] the window shows, laid out at the shell's offsets. */
    private fun shows(item: String, list: String): Boolean = layout().let { tree ->
        val i = tree.findChild(item)!!.rect
        val l = tree.findChild(list)!!.rect
        i.y >= l.y - 0.5f && i.y + i.height <= l.y + l.height + 0.5f
    }

    @Test
    fun returnInTheAddPlayerFieldAddsTheTypedName() {
        shell.select(NavSection.Hosting)
        act(HostingScreen.OPEN + "open")
        // A click on the field (as the renderer's tap takes it) focuses it; Return fires its submit action.
        layout().let { tree ->
            val r = tree.findChild("players-open-add-name")!!.rect
            shell.focus(TargetResolver(LauncherShell.commands(tree)).findInputAt(tree, r.x + r.width / 2f, r.y + r.height / 2f))
        }
        shell.type("Fern")
        shell.activateFocused(layout())
        assertEquals(listOf("Wren", "Fern"), shell.launcher.players.roster("open").players.map { it.name })
    }

    @Test
    fun aMenuOrListOpenedAgainShowsFromItsStart() {
        // The Store's rarity menu: scrolled, closed and opened again, it shows All first.
        shell.select(NavSection.Store)
        act(StoreScreen.SELECT_OPEN + "rarity")
        val menu = "${StoreScreen.selectId("rarity")}-options-scroll"
        shell.offsets = scrolledOffsets(menu)
        assertFalse(shows("${StoreScreen.selectId("rarity")}-option-all", menu))
        act(StoreScreen.SELECT_OPEN + "rarity")
        act(StoreScreen.SELECT_OPEN + "rarity")
        assertTrue(shows("${StoreScreen.selectId("rarity")}-option-all", menu))
        // A server page's player table, the page closed and opened again.
        shell.select(NavSection.Hosting)
        act(HostingScreen.OPEN + "h")
        shell.offsets = scrolledOffsets("players-h-rows")
        assertFalse(shows("players-h-row-p0", "players-h-rows"))
        act(LauncherShell.CLOSE_OVERLAY)
        act(HostingScreen.OPEN + "h")
        assertTrue(shows("players-h-row-p0", "players-h-rows"))
        // Its invite popover's list, the popover closed and opened again.
        act("players.invite.h")
        val friends = "players-h-invite-popover-list"
        shell.offsets = scrolledOffsets(friends)
        assertFalse(shows("players-h-invite-popover-row-f0", friends))
        act("players.invite.h")
        act("players.invite.h")
        assertTrue(shows("players-h-invite-popover-row-f0", friends))
    }
}
