/*
 * Tests for the common widgets' input path as the program joins it: a click on a text field,
 * found by the TargetResolver on the laid-out document, focuses it in the shell; the keys typed go
 * into the field's binding in the shell's Facet, and the document laid out again shows them.
 */
package gg.telvavio.ui.components

import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.ButtonIcon
import gg.telvavio.ui.Color
import gg.telvavio.ui.DocumentRoot
import gg.telvavio.ui.Facet
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.LayoutEngine
import gg.telvavio.ui.LayoutNode
import gg.telvavio.ui.Size
import gg.telvavio.ui.TargetResolver
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme2
import gg.telvavio.ui.action
import gg.telvavio.ui.componentTree
import gg.telvavio.ui.toCommand
import gg.telvavio.ui.host.LauncherShell
import gg.telvavio.ui.host.typeKey
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class WidgetInputsTest {
    private val shell = LauncherShell(LauncherServer(Json.parseToJsonElement("""{"account":{"name":"Wren"}}""").jsonObject))

    private fun LauncherShell.layout(doc: DocumentRoot): LayoutNode = LayoutEngine().layout(doc, Size(800f, 600f), facet, emptyMap())

    /** Clicks the centre of [id] in [tree]: the shell focuses the text field there, if any. */
    private fun LauncherShell.click(tree: LayoutNode, id: String) {
        val r = tree.findChild(id)!!.rect
        focus(TargetResolver(emptySet()).findInputAt(tree, r.x + r.width / 2f, r.y + r.height / 2f))
    }

    // KeyEvent's factory is marked internal to compose-ui; the pom pins one exact version.
    @OptIn(InternalComposeUiApi::class)
    @Test
    fun typedTextReachesTheFocusedFieldsBinding() {
        val doc = componentTree("form") {
            textInput("form-name") {
                text(TextValue.binding("form.name", "Al"))
                bounds { x(px(10, 1f)); y(px(10, 1f)); width(px(200, 1f)); height(px(30, 1f)) }
            }
            text("form-echo") {
                text(TextValue.binding("form.name", "Al"))
                bounds { x(px(10, 1f)); y(px(60, 1f)); width(px(200, 1f)); height(px(30, 1f)) }
            }
        }
        // Typing before any field has focus changes nothing.
        shell.type("x")
        assertNull(shell.facet.lookup("form.name"))
        shell.click(shell.layout(doc), "form-name")
        shell.type("ex")
        shell.type("!")
        shell.backspace()
        assertEquals("Alex", shell.facet.getString("form.name", ""))
        assertEquals("Alex", shell.layout(doc).findChild("form-echo")!!.text)
        // The window's key-typed events go the same way; presses, releases and Ctrl chords do not.
        typeKey(shell, KeyEvent(Key.A, KeyEventType.Unknown, 'a'.code))
        typeKey(shell, KeyEvent(Key.B, KeyEventType.KeyDown, 'b'.code))
        typeKey(shell, KeyEvent(Key.C, KeyEventType.Unknown, 'c'.code, isCtrlPressed = true))
        typeKey(shell, KeyEvent(Key.Backspace, KeyEventType.Unknown, '\b'.code))
        typeKey(shell, KeyEvent(Key.S, KeyEventType.Unknown, 's'.code))
        assertEquals("Alexs", shell.facet.getString("form.name", ""))
        // A click beside the field takes the focus away.
        shell.click(shell.layout(doc), "form-echo")
        shell.type("y")
        assertEquals("Alexs", shell.layout(doc).findChild("form-name")!!.text)
    }

    @Test
    fun aRenderedButtonFiresItsActionUnderTheHitTest() {
        val doc = componentTree("shop") {
            renderButton(this, "shop-buy", "Buy", ButtonIcon.Simple("shop.buy"), Color(0xFF3060C0L), ComponentProps(id = "shop"), 20, 20, 200, 1f, Theme2.default)
        }
        val tree = LayoutEngine().layout(doc, Size(800f, 600f), Facet.empty(), emptyMap())
        val command = TargetResolver(setOf(Icon2("shop.buy").toCommand().id)).resolveTarget(tree, 120f, 44f)!!
        assertEquals(Icon2("shop.buy"), tree.children.first { it.primaryCommand?.id == command.id }.action)
        assertEquals("Buy", tree.findChild("shop-buy-label")!!.text)
    }

    @Test
    fun anActionListsRowsFireTheirEntriesActions() {
        val entries = listOf(RowEntry("play", "Play", Icon2("list.play")), RowEntry("stop", "Stop", Icon2("list.stop"), hint = "Esc"))
        val doc = componentTree("list") {
            build("list-rows", entries, ComponentScope2("list"), horizontalPadding = 300) { it.x(px(10, 1f)) }
        }
        val tree = LayoutEngine().layout(doc, Size(800f, 600f), Facet.empty(), emptyMap())
        val resolver = TargetResolver(entries.map { it.icon!!.toCommand().id }.toSet())
        for (entry in entries) {
            val row = tree.findChild("list-rows-${entry.label}")!!.rect
            val command = resolver.resolveTarget(tree, row.x + row.width / 2f, row.y + row.height / 2f)!!
            assertEquals(entry.icon, tree.children.first { it.primaryCommand?.id == command.id }.action)
        }
        assertEquals("Stop", tree.findChild("list-rows-stop-label")!!.text)
    }
}
