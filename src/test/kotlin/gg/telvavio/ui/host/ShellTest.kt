/*
 * Tests for the start's path without a window: the shell is built (title bar by renderTitleBar,
 * rail by addNavItem), laid out by the LayoutEngine, hit-tested by the TargetResolver and the
 * command under the point dispatched; the theme the start resolves for the account; and the
 * painter stage's rules that turn positioned elements into the renderer's draw list.
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.Attribute
import gg.telvavio.ui.Command
import gg.telvavio.ui.CornerRadius
import gg.telvavio.ui.DawnColor
import gg.telvavio.ui.Element
import gg.telvavio.ui.Facet
import gg.telvavio.ui.FacetValue
import gg.telvavio.ui.LayoutCommandBuilder
import gg.telvavio.ui.LayoutEngine
import gg.telvavio.ui.Rect
import gg.telvavio.ui.Size
import gg.telvavio.ui.TargetResolver
import gg.telvavio.ui.ThemeColors2
import gg.telvavio.ui.Vec2
import gg.telvavio.ui.WidgetKind
import gg.telvavio.ui.components.DawnThemeManifest
import gg.telvavio.ui.theme.ColorUtils
import gg.telvavio.ui.components.DawnThemeManifestParser
import gg.telvavio.ui.components.NavSection
import gg.telvavio.ui.components.ThemeAvailability
import gg.telvavio.ui.components.WindowAction
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import gg.telvavio.ui.render.Element as Draw
import gg.telvavio.ui.render.ImageSource
import gg.telvavio.ui.render.drawCommands
import androidx.compose.ui.geometry.Size as PxSize
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.font.createFontFamilyResolver
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

class ShellTest {
    private val server = LauncherServer(Json.parseToJsonElement("""{"account":{"name":"Wren"},"notifications":[{},{}],"theme":"dawn"}""").jsonObject)
    private val shell = LauncherShell(server)
    private fun layout() = LayoutEngine().layout(shell.document(), Size(1280f, 800f), shell.facet, emptyMap())

    /** Lays the shell out, finds the command under the centre of [id] and dispatches it. */
    private fun clickOn(id: String): WindowAction? {
        val tree = layout()
        val r = tree.findChild(id)!!.rect
        return shell.dispatch(TargetResolver(LauncherShell.commands(tree)).resolveTarget(tree, r.x + r.width / 2f, r.y + r.height / 2f)!!)
    }

    @Test
    fun railEntrySelectsItsDestinationAndTheContentAreaFollows() {
        assertEquals(NavSection.Home, shell.selected)
        assertNull(clickOn("shell-rail-item-leaderboards"))
        assertEquals(NavSection.Leaderboards, shell.selected)
        assertEquals("Leaderboards", layout().findChild("shell-content-title")!!.text)
        // The rail draws its selection layer behind the newly selected entry only.
        assertNotNull(layout().findChild("shell-rail-item-leaderboards-active"))
        // Streamers, which NavLabels gives no icon key, shows the placeholder art of its nav key.
        assertEquals("asset.launcher.nav.streamers", layout().findChild("shell-rail-item-streamers-icon")!!.text)
        assertNull(layout().findChild("shell-rail-item-home-active"))
    }

    @Test
    fun aRailEntrysTooltipShowsWhileThePointerIsOverIt() {
        val tooltip = "shell-rail-item-store-tooltip"
        assertTrue(layout().children.none { it.id == tooltip && it.isVisible })
        val entry = layout().findChild("shell-rail-item-store")!!.rect
        shell.hover(layout().children.filter { it.rect.contains(entry.x + 2f, entry.y + 2f) }.map { it.id }.toSet())
        assertTrue(layout().children.any { it.id == tooltip && it.isVisible })
        // The tooltip lies beside the rail: it is drawn over the content, outside the rail's clip.
        val drawn = LayoutCommandBuilder(shell.theme.palette).build(layout()).commands
        val text = drawn.indexOfFirst { it.key == "$tooltip-copy.text" }
        val open = mutableListOf<String>()
        drawn.take(text).forEach { if (it is Draw.ClipRectCommand || it is Draw.ClipPathCommand) open.add(it.key) else if (it is Draw.ClipPopCommand) open.removeAt(open.lastIndex) }
        assertTrue(text >= 0 && "shell-rail.clip" !in open, "open clips $open")
        // Each entry also carries its destination's name as its title tag.
        val tag = layout().findChild("shell-rail-item-store-tag")!!
        val label = layout().findChild("shell-rail-item-store-tag-label")!!
        assertEquals("Store", label.text)
        assertTrue(ColorUtils.contrastRatio(label.props.foreground!!, tag.background!!) >= 4.5)
        // Its label shrinks to fit (ShrinkToFit): measured at the size it is drawn, it fits its box.
        val drawnLabel = LayoutCommandBuilder(shell.theme.palette).build(layout()).commands.single { it.key == "${label.id}.text" } as Draw.TextBlock
        assertTrue(gg.telvavio.ui.components.TextMeasurer.measureBody("Store", drawnLabel.fontSize) <= label.rect.width)
        shell.hover(emptySet())
        assertTrue(layout().children.none { it.id == tooltip && it.isVisible })
    }

    @Test
    fun aScrollBarIsDrawnAsItsTrackAndThumbThatFollowsTheScroll() {
        // On data longer than the shipped one: an instance's mod list and the Settings panel.
        val mods = (0 until 16).joinToString(",") { """{"id":"m$it","name":"Mod $it","version":"1.$it","enabled":true}""" }
        val rows = (0 until 16).joinToString(",") { """{"key":"r$it","name":"Row $it","group":"Startup","value":false}""" }
        val long = LauncherShell(LauncherServer(Json.parseToJsonElement("""{"instances":{"list":[{"id":"big","name":"Big","mods":[$mods]}]},
            "settings":{"sections":[{"id":"general","title":"General","group":"Launcher","rows":[$rows]}]}}""").jsonObject))
        long.select(NavSection.Profiles)
        long.dispatch(Command("t", mapOf("action" to FacetValue.StringValue("instances.open.big"))))
        for ((bar, list) in listOf("instance-table-scrollbar" to "instance-table-scroll", "settings-panel-scrollbar" to "settings-panel-scroll")) {
            if (bar.startsWith("settings")) long.select(NavSection.Settings)
            fun drawn(offsets: Map<String, Vec2>) = LayoutEngine().layout(long.document(), Size(1280f, 800f), long.facet, offsets).let { tree ->
                tree to LayoutCommandBuilder(long.theme.palette).build(tree).commands.filter { it.key.startsWith(bar) }
            }
            val (tree, shown) = drawn(emptyMap())
            val track = tree.findChild(bar)!!.rect
            val thumb = shown.single { it.key == "$bar.thumb" } as Draw.RoundedRect
            assertTrue(track.contains(thumb.bounds.x, thumb.bounds.y) && thumb.bounds.height < track.height, "thumb ${thumb.bounds} in $track")
            assertTrue(shown.none { it is Draw.TextBlock })
            // It is drawn over the list's rows that it lies on.
            val depth = tree.findChild(bar)!!.spatialDepth
            assertTrue(tree.children.none { e ->
                val o = e.rect
                e.background != null && e.spatialDepth > depth && o.x < track.x + track.width && track.x < o.x + o.width && o.y < track.y + track.height && track.y < o.y + o.height
            }, bar)
            // A wheel turn over the list moves the thumb down its track.
            val r = tree.findChild(list)!!.rect
            val offsets = TargetResolver(emptySet()).computeScrollOffsets(tree, emptyMap(), r.x + r.width / 2f, r.y + r.height / 2f, 0f, 1f, 40f, null, false, false, null, null, null)
            assertTrue((drawn(offsets).second.single { it.key == "$bar.thumb" } as Draw.RoundedRect).bounds.y > thumb.bounds.y, bar)
        }
    }

    @Test
    fun windowControlsAskForTheirWindowActions() {
        assertEquals(WindowAction.Close, clickOn("shell-titlebar-window-close"))
        // The window's draggable areas leave the controls free for their clicks.
        val close = layout().findChild("shell-titlebar-window-close")!!.rect
        assertTrue(LauncherShell.dragAreas(layout()).none { it.contains(close.x + close.width / 2f, close.y + close.height / 2f) })
        assertEquals(WindowAction.Minimize, clickOn("shell-titlebar-window-minimize"))
        assertEquals(NavSection.Home, shell.selected)
    }

    /** The shipped manifest with its second theme sold under an entitlement instead of dev-only. */
    private val entitledRegistry = DawnThemeManifestParser().parse(
        DawnThemeManifest.manifestJson.replace("\"type\": \"devOnly\"", "\"type\": \"entitled\", \"entitlementKey\": \"theme.rebrand\"")
    )
    private fun account(entitlements: String) =
        LauncherServer(Json.parseToJsonElement("""{"theme":"dawn-rebrand","entitlements":[$entitlements]}""").jsonObject)

    @Test
    fun selectedThemeNeedsItsEntitlementElseTheDefaultIsShown() {
        val denied = ShellTheme.resolve(account(""), 0L, entitledRegistry)
        assertEquals("dawn", denied.theme.id.value)
        assertEquals(ThemeAvailability.MissingEntitlement, denied.availability)
        assertEquals("dawn-rebrand", ShellTheme.resolve(account("\"theme.rebrand\""), 0L, entitledRegistry).theme.id.value)
        // The shipped dev-only theme stays locked: the start never sets the debug unlock.
        assertEquals(ThemeAvailability.DevOnly, ShellTheme.resolve(account("\"theme.rebrand\""), 0L).availability)
    }

    private val red = DawnColor(0xFFFF0000L)
    private val child = Attribute("child", WidgetKind.Text)
    private fun parent(vararg children: Attribute) = Attribute("parent", WidgetKind.Panel, children = children.toList())

    @Test
    fun painterTurnsFillTextAndClipIntoDrawElements() {
        val p = parent(child)
        val list = LayoutCommandBuilder(ThemeColors2.dawn).paint(
            listOf(
                Element(p, Rect(0f, 0f, 100f, 40f), background = red, radius = 0.5f, alpha = 0.5f),
                Element(child, Rect(10f, 10f, 80f, 20f), text = "Hi"),
            )
        )
        assertEquals(
            listOf(
                // A radius of 0.5 is a quarter of the shorter side; the rounded parent clips to its corners.
                Draw.RoundedRect("parent", Rect(0f, 0f, 100f, 40f), red, 10f, 0.5f),
                Draw.ClipPathCommand("parent.clip", Rect(0f, 0f, 100f, 40f), CornerRadius.uniform(10f)),
                Draw.TextBlock("child.text", Rect(10f, 10f, 80f, 20f), "Hi", ThemeColors2.dawn.textPrimary, 14f),
                Draw.ClipPopCommand("parent.clip-end"),
            ),
            list,
        )
    }

    @Test
    fun painterSkipsHiddenSubtreesAndClosesClipsOnLeaving() {
        val sibling = Attribute("sibling", WidgetKind.Panel)
        val hidden = LayoutCommandBuilder(ThemeColors2.dawn).paint(
            listOf(
                Element(parent(child), Rect(0f, 0f, 10f, 10f), background = red, visible = false),
                Element(child, Rect(0f, 0f, 10f, 10f), background = red),
            )
        )
        assertEquals(emptyList<Draw>(), hidden)
        val keys = LayoutCommandBuilder(ThemeColors2.dawn).paint(
            listOf(
                Element(Attribute("root", WidgetKind.Panel, children = listOf(parent(child), sibling)), Rect(0f, 0f, 50f, 50f)),
                Element(parent(child), Rect(0f, 0f, 20f, 20f)),
                Element(child, Rect(0f, 0f, 10f, 10f), background = red),
                Element(sibling, Rect(20f, 0f, 10f, 10f), background = red),
            )
        ).map { it.key }
        assertEquals(listOf("root.clip", "parent.clip", "child", "parent.clip-end", "sibling", "root.clip-end"), keys)
    }

    @Test
    fun rendererClipsToOpenClipsAndDrawsMissingArtAsPlaceholder() {
        val bitmap = ImageBitmap(20, 20)
        val measurer = TextMeasurer(createFontFamilyResolver(), Density(1f), LayoutDirection.Ltr)
        CanvasDrawScope().draw(Density(1f), LayoutDirection.Ltr, Canvas(bitmap), PxSize(20f, 20f)) {
            drawCommands(
                listOf(
                    Draw.ClipRectCommand("c", Rect(0f, 0f, 10f, 10f)),
                    Draw.Rect("r", Rect(0f, 0f, 20f, 20f), red),
                    Draw.ClipPopCommand("c.end"),
                    Draw.Image("i", Rect(10f, 10f, 10f, 10f), "missing.png"),
                ),
                measurer,
                ImageSource.Empty,
            )
        }
        val px = bitmap.toPixelMap()
        assertEquals(androidx.compose.ui.graphics.Color.Red, px[5, 5])
        // Outside the clip the fill is cut away; the placeholder is a faint fill of its own.
        assertEquals(0f, px[15, 5].alpha)
        assertEquals(0.25f, px[15, 15].alpha, 0.01f)
    }
}
