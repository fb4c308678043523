/*
 * Tests for 001's runtime pieces as the window joins them: keyboard focus over the shell's
 * controls (Tab, Shift+Tab, the arrows) and Enter firing the focused control's command through the
 * shell, then one test for the rule each other piece rests on.
 */
package gg.telvavio.ui

import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.components.NavSection
import gg.telvavio.ui.components.WindowAction
import gg.telvavio.ui.host.LauncherShell
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class RuntimePiecesTest {
    private val server = LauncherServer(Json.parseToJsonElement("""{"account":{"name":"Wren"},"notifications":[{},{}],"theme":"dawn"}""").jsonObject)
    private val shell = LauncherShell(server)

    private fun layout() = LayoutEngine().layout(shell.document(), Size(1280f, 800f), Facet.empty(), emptyMap())

    @Test
    fun tabMovesTheShellsFocusOverItsControlsAndEnterFiresTheFocusedOne() {
        val tree = layout()
        assertNull(shell.activateFocused(tree))
        // The first Tab takes the first control in reading order: the title bar's theme chip.
        shell.focusNext(tree)
        assertEquals("shell-titlebar-theme-status", shell.focusedId)
        // Shift+Tab wraps round to the rail's last entry, then walks back up the rail.
        repeat(5) { shell.focusNext(tree, backwards = true) }
        assertEquals("shell-rail-item-store", shell.focusedId)
        assertNull(shell.activateFocused(tree))
        assertEquals(NavSection.Store, shell.selected)
        // Tab wraps round past the rail's last entry; Enter on a window control asks for its action.
        repeat(5) { shell.focusNext(layout()) }
        assertEquals("shell-titlebar-theme-status", shell.focusedId)
        repeat(4) { shell.focusNext(layout()) }
        assertEquals(WindowAction.Close, shell.activateFocused(layout()))
    }

    @Test
    fun arrowsMoveToTheNearestControlThatWayAndStayPutAtAnEdge() {
        val tree = layout()
        val nav = FocusNavigator(tree, LauncherShell.commands(tree))
        assertEquals("shell-rail-item-profiles", nav.toward("shell-rail-item-home", 0, 1))
        assertEquals("shell-titlebar-window-maximize", nav.toward("shell-titlebar-window-close", -1, 0))
        assertEquals("shell-titlebar-window-close", nav.toward("shell-titlebar-window-close", 1, 0))
        // Nothing focused yet: an arrow takes the first control.
        assertEquals("shell-titlebar-theme-status", nav.toward(null, 0, 1))
        // A route's FocusResolver picks Tab's next control first; a target not focusable here is passed over.
        val resolver = FocusResolver { VirtualFocus(if (it.fromId == null) "shell-rail-item-store" else "nowhere") }
        assertEquals("shell-rail-item-store", nav.next(null, resolver = resolver))
        assertEquals("shell-rail-item-themes", nav.next("shell-rail-item-store", resolver = resolver))
    }

    @Test
    fun markdownStylesToggleAndWrapOnlyTheSelectionsCore() {
        // Whitespace stays outside the delimiters; the core stays selected, and a second Bold unwraps it.
        val bold = applyStyle("a  bold  b", TextRange(1, 9), TextFormat.Bold, "")
        assertEquals("a  **bold**  b", bold.text)
        assertEquals("a  bold  b", applyStyle(bold.text, bold.selection, TextFormat.Bold, "").text)
        // Line styles widen the selection to whole lines.
        assertEquals("# one\ntwo", applyStyle("one\ntwo", TextRange(1, 1), TextFormat.Heading1, "").text)
    }

    @Test
    fun colourSpansCoverOnlyMarkdownTextAndStripBackOut() {
        // The heading's "# " prefix and a fenced line take no colour; the line index tells them apart.
        val red = applyStyleToRange("# Hi", TextRange(0, 4), HighlightColor.Red)
        assertEquals("# <span data-color=\"red\">Hi</span>", red.text)
        assertEquals("# Hi", stripColorSpans(red.text))
        val fenced = "```\nx\n```"
        assertEquals(fenced, applyStyleToRange(fenced, TextRange(0, fenced.length), HighlightColor.Red).text)
    }
}
