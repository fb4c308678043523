/*
 * Tests for the input widgets as the program joins them: ColorHelper's addInputField and
 * addSearchField build a field node that a click (TargetResolver.findInputAt) focuses in the
 * shell, and the keys typed go into the value key the field is bound to.
 */
package gg.telvavio.ui.components

import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.LayoutEngine
import gg.telvavio.ui.Size
import gg.telvavio.ui.TargetResolver
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.componentTree
import gg.telvavio.ui.host.LauncherShell
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class WidgetSelectsTest {
    private val shell = LauncherShell(LauncherServer(Json.parseToJsonElement("""{"account":{"name":"Wren"}}""").jsonObject))

    @Test
    fun typingReachesTheInputWidgetsBoundValue() {
        val doc = componentTree("form") {
            addInputField("form-note", TextInputConfig("form.note", TextValue.binding("form.note", "Hi"))) {
                x(px(10, 1f)); y(px(10, 1f)); width(px(200, 1f)); height(px(30, 1f))
            }
            addSearchField("form-search", SearchFieldConfig("friends.search", TextValue.literal("Search"), value = "al")) {
                x(px(10, 1f)); y(px(60, 1f)); width(px(200, 1f)); height(px(30, 1f))
            }
        }
        for ((id, typed) in listOf("form-note" to "!", "form-search" to "ex")) {
            val tree = LayoutEngine().layout(doc, Size(800f, 600f), shell.facet, emptyMap())
            val r = tree.findChild(id)!!.rect
            shell.focus(TargetResolver(emptySet()).findInputAt(tree, r.x + r.width / 2f, r.y + r.height / 2f))
            shell.type(typed)
        }
        assertEquals("Hi!", shell.facet.getString("form.note", ""))
        // The search field is bound to its name, starting at its value.
        assertEquals("alex", shell.facet.getString("friends.search", ""))
        val tree = LayoutEngine().layout(doc, Size(800f, 600f), shell.facet, emptyMap())
        assertEquals("Hi!", tree.findChild("form-note")!!.text)
        assertEquals("alex", tree.findChild("form-search")!!.text)
    }
}
