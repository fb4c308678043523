/*
 * Tests for the chart and the content list panel as the program builds, lays out and paints them
 * (no screen calls either yet): drawChart's series reaches the draw list as a line the renderer
 * draws, and a hover zone under the pointer (the shell's hover) shows its marker and tooltip;
 * the renderer draws a filled series shaded down to the bottom edge under its line;
 * renderContent stacks its banners above the list, a group header's click resolves to the group's
 * action, a collapsed group shows no options, and the crash's dismiss tooltip shows on hover.
 */
package gg.telvavio.ui.components

import gg.telvavio.stubs.LauncherServer
import androidx.compose.ui.graphics.asComposeCanvas
import gg.telvavio.ui.Bounds
import gg.telvavio.ui.Color
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.LineSeries
import gg.telvavio.ui.LayoutCommandBuilder
import gg.telvavio.ui.LayoutEngine
import gg.telvavio.ui.Size
import gg.telvavio.ui.TargetResolver
import gg.telvavio.ui.ThemeColors2
import gg.telvavio.ui.action
import gg.telvavio.ui.componentTree
import gg.telvavio.ui.host.LauncherShell
import gg.telvavio.ui.render.Element as DrawElement
import gg.telvavio.ui.render.ImageSource
import gg.telvavio.ui.render.drawCommands
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class Widgets3Test {
    private val shell = LauncherShell(LauncherServer(Json.parseToJsonElement("""{"account":{"name":"Wren"}}""").jsonObject))

    private fun chart(values: List<Double>, loading: Boolean = false) = ChartModel(
        series = emptyList(), values = values, maxValue = 100.0, labels = listOf("0", "50", "100"),
        ticks = listOf(Money(0f, "Mon"), Money(1f, "Sun")), tooltips = values.map { "$it players" },
        captions = values.map { "${it.toInt()}" }, title = "week", nowValue = "40", nowCaption = "now",
        totalValue = "1200", totalCaption = "total", loading = loading, emptyMessage = "No data",
    )

    private fun layout(block: gg.telvavio.ui.ComponentScope.() -> Unit) =
        LayoutEngine().layout(componentTree("root", block = block), Size(1280f, 800f), shell.facet, emptyMap())

    @Test
    fun chartSeriesIsPaintedAndHoverShowsTheMarkerAndTooltip() {
        val build: gg.telvavio.ui.ComponentScope.() -> Unit = {
            drawChart("stats", chart(listOf(20.0, 80.0, 40.0)), 0, 0, 600, 300, ComponentScope2("stats"), 1)
        }
        val tree = layout(build)
        val line = LayoutCommandBuilder(ThemeColors2.dawn).build(tree).filterIsInstance<DrawElement.Line>().single()
        // Three values spread across the plot, each at 1 - value / max of its height.
        assertEquals(listOf(0f, 0.8f, 0.5f, 0.2f, 1f, 0.6f), line.series!!.points.map { Math.round(it * 100) / 100f })
        assertEquals(tree.findChild("stats-plot-week-series")!!.rect, line.bounds)
        assertFalse(tree.findChild("stats-hover-1-dot")!!.visible)

        // The pointer over the middle zone (the renderer reports it) shows its marker and tooltip.
        val zone = tree.findChild("stats-hover-1")!!.rect
        assertTrue(zone.x > 0f && zone.width > 0f)
        shell.hover(setOf("stats-hover-1"))
        val hovered = layout(build)
        assertTrue(hovered.findChild("stats-hover-1-dot")!!.visible)
        assertTrue(hovered.findChild("stats-hover-1-tip")!!.visible)
        assertFalse(hovered.findChild("stats-hover-0-dot")!!.visible)
    }

    @Test
    fun chartLoadingAndTooFewValuesDrawNoSeries() {
        val loading = layout { drawChart("c", chart(listOf(1.0, 2.0), loading = true), 0, 0, 600, 300, ComponentScope2("c"), 1) }
        assertNotNull(loading.findChild("c-loading"))
        assertTrue(LayoutCommandBuilder(ThemeColors2.dawn).build(loading).none { it is DrawElement.Line })
        val single = layout { drawChart("c", chart(listOf(5.0)), 0, 0, 600, 300, ComponentScope2("c"), 1) }
        assertEquals("No data", single.findChild("c-empty")!!.text)
        assertNull(single.findChild("c-hover-0"))
        // The axis ceiling: 87 over 4 rungs pads to 23.925 a rung, whose next step is 25.
        assertEquals(100.0, niceStep(87.0, 4))
        assertEquals(4, scaleIndex(1, limitColumns(100), 100))
    }

    @Test
    fun rendererShadesAFilledSeriesDownToTheBottomEdge() {
        // A rising line from the bottom left to the top right of a 100 by 100 box, its area in red.
        val red = Color(0xFFFF0000L)
        val line = DrawElement.Line("l", Bounds(0f, 0f, 100f, 100f), LineSeries(listOf(0f, 1f, 1f, 0f), Color(0xFF00FF00L), 2f, true, red, red))
        val surface = org.jetbrains.skia.Surface.makeRasterN32Premul(100, 100)
        val density = androidx.compose.ui.unit.Density(1f)
        val measurer = androidx.compose.ui.text.TextMeasurer(androidx.compose.ui.text.font.createFontFamilyResolver(), density, androidx.compose.ui.unit.LayoutDirection.Ltr)
        androidx.compose.ui.graphics.drawscope.CanvasDrawScope().draw(
            density, androidx.compose.ui.unit.LayoutDirection.Ltr, surface.canvas.asComposeCanvas(), androidx.compose.ui.geometry.Size(100f, 100f),
        ) { drawCommands(listOf(line), measurer, object : ImageSource { override fun load(path: String) = null }) }
        val pixels = org.jetbrains.skia.Bitmap().apply { allocN32Pixels(100, 100); surface.readPixels(this, 0, 0) }
        // Under the line (bottom right) is shaded, above it (top left) is not; the line (mostly) green.
        assertEquals(0xFFFF0000.toInt(), pixels.getColor(90, 90))
        assertEquals(0, pixels.getColor(10, 10))
        val onLine = pixels.getColor(50, 50)
        assertTrue((onLine shr 8 and 0xFF) > (onLine shr 16 and 0xFF))
    }

    private fun panel(collapsed: Boolean) = ListPanel(
        items = listOf(
            FilterGroup(ComponentSpec3("mods", "Mods", 2, collapsed, Icon2("content.toggle.mods")), Visibility.entries.first(), listOf(
                RowModel(title = "Sodium", enabled = true, style = ListItemData(title = "Sodium")),
                RowModel(title = "Iris", style = ListItemData(title = "Iris")),
            )),
        ),
        header = CardItem("Restart needed", body = "", leadingIcon = null, trailingText = null, trailingIcon = Icon2("content.restart"), tooltip = "Restart"),
        footer = DismissAction("The game crashed", "Exit code 1", Avatar("Sodium"), emptyList(), Icon2("content.crash.dismiss"), "Dismiss"),
    )

    @Test
    fun contentPanelStacksBannersAndAGroupHeaderFiresItsAction() {
        val build: gg.telvavio.ui.ComponentScope.() -> Unit = {
            renderContent(this, "list", panel(collapsed = false), ComponentScope2("list"), 800, 600) { width(px(800, 1f)); height(px(600, 1f)) }
        }
        val tree = layout(build)
        val crash = tree.findChild("list-crash")!!.rect
        val restart = tree.findChild("list-restart")!!.rect
        val header = tree.findChild("list-group-mods")!!.rect
        // The crash card (104 high), then 12 apart the restart card (76), then 12 apart the list.
        assertEquals(crash.y + 116f, restart.y)
        assertTrue(header.y >= restart.y + 88f)
        assertNotNull(tree.findChild("list-row-mods-sodium"))
        assertNotNull(tree.findChild("list-row-mods-iris-lock"))
        val command = TargetResolver(LauncherShell.commands(tree)).resolveTarget(tree, header.x + 100f, header.y + 20f)
        assertEquals("content.toggle.mods", tree.children.first { it.primaryCommand?.id == command?.id }.action?.key)
        // The dismiss button's tooltip shows while the pointer is over it.
        assertFalse(tree.findChild("list-crash-dismiss-tooltip")!!.visible)
        shell.hover(setOf("list-crash-dismiss"))
        assertTrue(layout(build).findChild("list-crash-dismiss-tooltip")!!.visible)
        val closed = layout { renderContent(this, "list", panel(collapsed = true), ComponentScope2("list"), 800, 600) {} }
        assertNull(closed.findChild("list-row-mods-sodium"))
    }
}
