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
        // A click beside the field takes the focus away.
        shell.click(shell.layout(doc), "form-echo")
        shell.type("y")
        assertEquals("Alex", shell.layout(doc).findChild("form-name")!!.text)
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
