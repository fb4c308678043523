/*
 * The rules the common widgets rest on, through the path the program takes: a widget is built
 * with the component DSL, laid out with LayoutEngine and driven through TargetResolver. A scroll
 * container's wheel offset is clamped to its content, a segmented tab bar shows the selected tab in
 * the selected tone, the back header's button is neutral, a sized button is enabled unless told
 * otherwise, a select's unchosen option can be picked, a hover card's tooltip is shown only while
 * its anchor's hover binding is set, a staff badge's row is as wide as the width it returns and as
 * tall as its size, and the other call forms of ComponentProps, ComponentScope2 and addTextBlock
 * map onto the declared fields.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Attribute
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Dimension
import gg.telvavio.ui.Facet
import gg.telvavio.ui.FacetValue
import gg.telvavio.ui.LayerKind
import gg.telvavio.ui.LayoutEngine
import gg.telvavio.ui.Rect
import gg.telvavio.ui.Size
import gg.telvavio.ui.TargetResolver
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme2
import gg.telvavio.ui.Tone
import gg.telvavio.ui.UiRegion
import gg.telvavio.ui.Widget
import gg.telvavio.ui.componentTree
import gg.telvavio.ui.dp
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class WidgetLayoutTest {
    private fun laidOut(facet: Facet = Facet.of(emptyMap()), block: ComponentScope.() -> Unit) =
        LayoutEngine().layout(componentTree("screen", block = block), Size(400f, 300f), facet, emptyMap())

    private fun Attribute.find(name: String): Attribute? =
        if (this.name == name) this else children.firstNotNullOfOrNull { it.find(name) }

    @Test
    fun `the wheel scrolls a scroll container no further than its content`() {
        val tree = laidOut {
            addScrollContainer("list", configure = { x(0.dp); y(0.dp); width(200.dp); height(100.dp) }) {
                box("content") { bounds { x(0.dp); y(0.dp); width(200.dp); height(300.dp) } }
            }
        }
        val resolver = TargetResolver(emptySet())
        // Ten long wheel turns over the list stop where the last 100 of the 300 show.
        var offsets = emptyMap<String, gg.telvavio.ui.Vec2>()
        repeat(10) { offsets = resolver.computeScrollOffsets(tree, offsets, 50f, 50f, 0f, 5000f, 40f, null, false, false, null, null, null) }
        assertEquals(200f, offsets.getValue("list").y)
        // Scrolled there, the content's top lies 200 above the list's.
        val scrolled = LayoutEngine().layout(componentTree("screen") {
            addScrollContainer("list", configure = { x(0.dp); y(0.dp); width(200.dp); height(100.dp) }) {
                box("content") { bounds { x(0.dp); y(0.dp); width(200.dp); height(300.dp) } }
            }
        }, Size(400f, 300f), Facet.of(emptyMap()), offsets)
        assertEquals(-200f, scrolled.findChild("content")!!.rect.y)
        // Turning back past the top stops at 0.
        repeat(10) { offsets = resolver.computeScrollOffsets(tree, offsets, 50f, 50f, 0f, -5000f, 40f, null, false, false, null, null, null) }
        assertEquals(0f, offsets.getValue("list").y)
    }

    @Test
    fun `the selected segmented tab takes the selected tone and the others the neutral one`() {
        val icon = gg.telvavio.ui.NineSliceSpec("tabs", "icon")
        val items = listOf(
            SegmentedTabItem("all", "All", icon, selected = true),
            SegmentedTabItem("owned", "Owned", icon),
            SegmentedTabItem("gold", "Gold", icon, selectedVariant = Tone.Gold, selected = true),
        )
        val root = componentTree("screen") {
            segmentedTabs("tabs", items, ComponentProps(), Theme2.default, 4, 8, 8, 2) { width(300.dp); height(40.dp) }
        }.root
        assertEquals(Tone.PrimarySmall, root.find("tabs-all")!!.style.tone)
        assertEquals(Tone.NeutralSmall, root.find("tabs-owned")!!.style.tone)
        // An item's own selected tone is kept.
        assertEquals(Tone.Gold, root.find("tabs-gold")!!.style.tone)
    }

    @Test
    fun `an unselected segmented tab stays enabled`() {
        val icon = gg.telvavio.ui.NineSliceSpec("tabs", "icon")
        val items = listOf(SegmentedTabItem("all", "All", icon, selected = true), SegmentedTabItem("owned", "Owned", icon))
        val tree = laidOut { segmentedTabs("tabs", items, ComponentProps(), Theme2.default, 4, 8, 8, 2) { width(300.dp); height(40.dp) } }
        assertTrue(tree.findChild("tabs-owned")!!.enabled)
    }

    @Test
    fun `the back header's button takes the neutral tone`() {
        val root = componentTree("screen") {
            addBackHeader("back", "Back", null, ComponentProps(), Theme2.default)
        }.root
        assertEquals(Tone.Neutral, root.find("back")!!.style.tone)
    }

    @Test
    fun `a sized button built without an enabled value is enabled`() {
        val tree = laidOut {
            createSizedButton("save", TextValue.literal("Save"), gg.telvavio.ui.Icon2("save"), ComponentScope2("form"), content = {
                width(120.dp); height(40.dp)
            })
        }
        assertTrue(tree.findChild("save")!!.enabled)
    }

    @Test
    fun `a select's unchosen option stays enabled`() {
        val tree = laidOut {
            selectButton(this, "pick-b", SelectOption2("b", "B"), ComponentProps(), 1f, Theme2.default) { it.width(80.dp); it.height(30.dp) }
        }
        assertTrue(tree.findChild("pick-b")!!.enabled)
    }

    @Test
    fun `a hover card's tooltip is shown only while its info button's hover binding is set`() {
        val build: ComponentScope.() -> Unit = {
            HoverCard("perf", "Performance", gg.telvavio.ui.NineSliceSpec("ui", "info"), ComponentProps(),
                tooltipText = "Uses less memory") { x(0.dp); y(0.dp); width(200.dp); height(30.dp) }
        }
        assertFalse(laidOut(block = build).findChild("perf-tooltip")!!.visible)
        val hovered = Facet.of(mapOf("runtime.hover.perf-info" to FacetValue.BooleanValue(true)))
        assertTrue(laidOut(hovered, build).findChild("perf-tooltip")!!.visible)
    }

    @Test
    fun `the other call forms map onto the declared fields`() {
        // ComponentProps: the layer is its kind and the widget its size.
        val declared = ComponentProps(layer = LayerKind.Content, widget = Widget.Badge)
        assertEquals(declared, ComponentProps(LayerKind.Content, kind = Widget.Badge))
        assertEquals(declared, ComponentProps(layer = LayerKind.Content, tag = Widget.Badge))
        assertEquals(LayerKind.Overlay, declared.copy(layer = LayerKind.Overlay, kind = Widget.Tooltip).layer)
        assertEquals(Widget.Tooltip, declared.copy(layer = LayerKind.Overlay, kind = Widget.Tooltip).widget)

        // ComponentScope2: copy(path, widget, icon) and the named createSpec forms give props.
        val scope = ComponentScope2("row", path = "settings.row", kind = LayerKind.Modal, variant = UiRegion.Overlay)
        val icon = scope.copy("settings.row.icon", Widget.Badge, "asset.icon")
        assertEquals(ComponentProps(LayerKind.Modal, UiRegion.Overlay, Widget.Badge, label = "row", icon = "asset.icon", id = "settings.row.icon"), icon)
        val spec = scope.createSpec(owner = "art", kind = Widget.Card, role = LayerKind.Content, src = "asset.art")
        assertEquals(listOf("settings.row.art", Widget.Card, LayerKind.Content, "asset.art"), listOf(spec.id, spec.widget, spec.layer, spec.icon))
        assertEquals("avatar.url", scope.createSpec("avatar", id = "avatar.url").id)
        assertEquals(scope.theme, scope.settings)

        // addTextBlock under its other argument names builds the same node as the declared form.
        val named = componentTree("screen") {
            addTextBlock(id = "t", value = "Hi", x = 4, y = 6, width = 50, height = 20, textStyle = TextStyle.Body,
                color = Color.white, spec = declared, layer = 3)
        }.root.find("t")!!
        val declaredForm = componentTree("screen") {
            addTextBlock("t", "Hi", 4, 6, 50, 20, TextStyle.Body, Color.white, declared, 1f, 3)
        }.root.find("t")!!
        assertEquals(declaredForm, named)
        assertEquals(Dimension.Pixels(4f), named.geometry.x)
    }

    @Test
    fun `a staff badge's row takes the width it returns and its size at the place given`() {
        var width = 0
        val tree = laidOut { width = renderStaffBadge("profile", "Staff", ComponentProps(id = "profile"), 10, 20, 24, 1f, TooltipPlacement(0, 400)) }
        assertEquals(Rect(10f, 20f, width.toFloat(), 24f), tree.findChild("profile-staff-only")!!.rect)
    }
}
