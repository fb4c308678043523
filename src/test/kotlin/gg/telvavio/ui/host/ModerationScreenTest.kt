/*
 * Tests for the moderation page the title bar's reports control opens, through the shell: the case
 * list and a case's post, the post's category quick-edit (open, pick in its select, save moves the
 * post in the moderation stand-in; cancel leaves it) and its move-post editor (its title, label and
 * select readable on its panel on Dawn and Light), hit-tested on the laid-out document; the post
 * case's id and a category hold dots.
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.LayoutCommandBuilder
import gg.telvavio.ui.LayoutEngine
import gg.telvavio.ui.Size
import gg.telvavio.ui.TargetResolver
import gg.telvavio.ui.render.Element as DrawElement
import gg.telvavio.ui.theme.ColorUtils
import java.io.File
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ModerationScreenTest {
    private val server = LauncherServer(Json.parseToJsonElement(File(LauncherServer.DEFAULT_DATA).readText()
        .replace("case-1042", "mod.2027.01").replace("\"Trading\"", "\"v1.2 Patch\"")).jsonObject)
    private val shell = LauncherShell(server)
    private fun layout() = LayoutEngine().layout(shell.document(), Size(1280f, 800f), shell.facet, emptyMap())
    private fun text(id: String) = layout().findChild(id)?.takeIf { it.isVisible }?.text

    /** The contrast of [id]'s drawn text against the fill drawn for [under]. */
    private fun contrast(id: String, under: String): Double {
        val drawn = LayoutCommandBuilder(shell.theme.palette).build(layout())
        val fill = drawn.single { it.key == under }.let { (it as? DrawElement.RoundedRect)?.color ?: (it as DrawElement.Rect).color }
        return ColorUtils.contrastRatio((drawn.single { it.key == "$id.text" } as DrawElement.TextBlock).color, fill)
    }

    /** Lays the shell out, finds the command under the centre of [id] and dispatches it. */
    private fun clickOn(id: String) {
        val tree = layout()
        val r = tree.findChild(id)!!.rect
        shell.dispatch(TargetResolver(LauncherShell.commands(tree)).resolveTarget(tree, r.x + r.width / 2f, r.y + r.height / 2f)!!)
    }

    private val post = "moderation-post-mod.2027.01"
    private val edit = "$post-category-quick-edit"

    /** Opens the reports page and the post case (the list's second entry), and closes the case's popup. */
    private fun openPostCase() {
        clickOn("shell-titlebar-reports")
        clickOn("moderation-cases-body-entry-1")
        clickOn("moderation-case-close")
    }

    @Test
    fun reportsOpensTheCaseListAndAnEntryOpensItsCasesPost() {
        clickOn("shell-titlebar-reports")
        assertEquals("Reports  ·  2 open", text("moderation-cases-title"))
        assertEquals("Post · Vesper", text("moderation-cases-body-entry-1-label"))
        assertEquals("Warn", text("moderation-cases-body-entry-2-value"))
        clickOn("moderation-cases-body-entry-1")
        assertEquals("Selling rare capes", text("$post-title"))
        assertEquals("Category: Help", text("$post-category"))
    }

    @Test
    fun theCategoryQuickEditPicksACategoryAndSaveMovesThePost() {
        openPostCase()
        clickOn(edit)
        assertEquals("Help", text("$edit-select"))
        // Save stays without an action until another category is chosen.
        assertNull(layout().findChild("$edit-save")!!.attribute.command)
        clickOn("$edit-select")
        assertEquals("Off-topic", text("$edit-select-option-off-topic.text"))
        clickOn("$edit-select-option-off-topic")
        assertEquals("Off-topic", text("$edit-select"))
        // The pick closes the menu.
        assertNull(text("$edit-select-option-off-topic.text"))
        clickOn("$edit-save")
        assertEquals("Off-topic", server.moderation.case("mod.2027.01")!!.post!!.category)
        assertEquals("Category: Off-topic", text("$post-category"))
        assertNull(layout().findChild("$edit-editor"))
    }

    @Test
    fun cancelClosesTheQuickEditAndLeavesThePostWhereItWas() {
        openPostCase()
        clickOn(edit)
        clickOn("$edit-select")
        clickOn("$edit-select-option-v1-2-patch")
        clickOn("$edit-cancel")
        assertEquals("Help", server.moderation.case("mod.2027.01")!!.post!!.category)
        assertNull(layout().findChild("$edit-editor"))
        clickOn(edit)
        assertEquals("Help", text("$edit-select"))
    }

    @Test
    fun movePostOpensTheEditorOverTheContentAndSaveMovesThePost() {
        openPostCase()
        clickOn("$post-move")
        val editor = ModerationScreen.MOVE_EDITOR
        assertEquals(editor, shell.overlayKey)
        assertEquals("Move post", text("$editor-title"))
        // Its title, its "Destination" label and its select's choice read on Dawn and on Light.
        for (theme in listOf("light", "dawn")) {
            ShellTheme.choose(shell, theme)
            assertEquals("Destination", text("$editor-destination-label"))
            for (id in listOf("$editor-title", "$editor-destination-label")) assertTrue(contrast(id, editor) >= 4.5, "$theme $id")
            assertTrue(contrast("$editor-destination-select", "$editor-destination-select") >= 4.5, theme)
        }
        clickOn("$editor-destination-select")
        clickOn("$editor-destination-select-option-v1-2-patch")
        assertEquals("v1.2 Patch", text("$editor-destination-select"))
        clickOn("$editor-save")
        assertEquals("v1.2 Patch", server.moderation.case("mod.2027.01")!!.post!!.category)
        assertNull(shell.overlayKey)
        assertEquals("Category: v1.2 Patch", text("$post-category"))
    }
}
