/*
 * Tests for the renderer and runtime pieces brought in with their written names: MeasureCache's
 * brush keys, LayoutSnapshot's index over a laid-out tree, ClipRegion over an Item.Node, the view
 * diff's changed nodes (fill = background, generation = widget kind), and the
 * pointer pieces ElementStyles' handlers call (the finder's tap, the cursor update and the hover
 * and press highlights) over a flagged button.
 */
package gg.telvavio.ui.render

import androidx.compose.runtime.mutableStateOf
import gg.telvavio.ui.Attribute
import gg.telvavio.ui.Bounds
import gg.telvavio.ui.ClipRegion
import gg.telvavio.ui.CursorType
import gg.telvavio.ui.CursorZone
import gg.telvavio.ui.DawnColor
import gg.telvavio.ui.changedNodeIds
import gg.telvavio.ui.ElementProps
import gg.telvavio.ui.Finder
import gg.telvavio.ui.Highlights
import gg.telvavio.ui.Item
import gg.telvavio.ui.ItemKind
import gg.telvavio.ui.LayoutNode
import gg.telvavio.ui.NodeShadow
import gg.telvavio.ui.Rect
import gg.telvavio.ui.Size
import gg.telvavio.ui.Style2
import gg.telvavio.ui.WidgetKind
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import gg.telvavio.ui.Element as UiElement

class RenderPieces2Test {
    @Test
    fun measureCacheSharesOneValuePerBrushWhateverItsOffset() {
        val cache = MeasureCache()
        var computed = 0
        val here = Element.Brush2("b", Bounds(0f, 0f, 10f, 10f))
        val moved = here.copy(offset = Style2(5f, 7f))
        assertEquals(3f, cache.measureFloat(here) { computed++; 3f })
        // A brush drawn elsewhere measures as the one at rest: no second computation.
        assertEquals(3f, cache.measureFloat(moved) { computed++; 9f })
        assertEquals(1, computed)
        // The snapper is shared too, but each brush snaps with its own offset.
        val snapper = PixelSnapper(0f, false, 0, 0f, 0, 1f)
        assertEquals(0f, cache.dimensionFor(here) { snapper })
        assertEquals(cache.dimensionFor(moved) { null }, snapper.snap(7f))
    }

    @Test
    fun layoutSnapshotIndexesKindNamesAndPanelsAndKnowsItsTree() {
        fun element(name: String, kind: ItemKind?) =
            UiElement(Attribute(name, WidgetKind.Panel, props = ElementProps(itemKind = kind)), Rect(0f, 0f, 10f, 10f))
        val tree = LayoutNode("t", Size(100f, 100f), "a", listOf(
            element("a", ItemKind(linkTarget = "store", linkName = "buy", animationName = "pulse")),
            element("p", ItemKind(panelName = "side")),
            element("x", null),
            element("l", ItemKind(linkName = "orphan")),
        ))
        val snap = LayoutSnapshot.of(tree)
        assertEquals(setOf("a", "p"), snap.byName.keys)
        // A link name counts only with a link target ("orphan" does not).
        assertEquals(setOf("buy", "pulse", "side"), snap.primary)
        assertEquals(setOf("p"), snap.secondary)
        assertEquals(listOf(1), snap.indices.toList())
        assertEquals(setOf("p", "side"), snap.tertiary)
        assertTrue(snap.isOwnedBy(tree))
        assertFalse(snap.isOwnedBy(tree.copy(children = tree.children.toList())))
    }

    @Test
    fun clipRegionFromANodeTellsRectsThatEscapeItsRoundedTarget() {
        val node = Item.Node("frame", Rect(0f, 0f, 100f, 100f), inset = 4f, shadow = NodeShadow(peak = 14f))
        val region = ClipRegion.inside(listOf(node))!!
        // Without a style half the inset applies: the target is 2 px in, its radius 14 - 2.
        assertEquals(Rect(2f, 2f, 96f, 96f), region.target)
        assertEquals(12f, region.radius)
        val panel = UiElement(Attribute("p", WidgetKind.Panel), Rect(0f, 0f, 10f, 10f))
        // Spilling past the bounds while mostly inside the frame's edge.
        assertTrue(region.extendsBeyondTarget(panel, Rect(-5f, 40f, 20f, 20f)))
        assertFalse(region.extendsBeyondTarget(panel, Rect(10f, 40f, 20f, 20f)))
        // A wide rect inside the bounds crossing a rounded corner collides; a pinned one never counts.
        assertTrue(region.collidesWithCorner(panel, Rect(2f, 2f, 70f, 20f)))
        val pinned = UiElement(Attribute("q", WidgetKind.Panel, props = ElementProps(isPinned = true)), Rect(0f, 0f, 10f, 10f))
        assertFalse(region.collidesWithCorner(pinned, Rect(2f, 2f, 70f, 20f)))
        val tooltip = UiElement(Attribute("t", WidgetKind.Tooltip), Rect(0f, 0f, 10f, 10f))
        assertFalse(region.extendsBeyondTarget(tooltip, Rect(-5f, 40f, 20f, 20f)))
    }

    @Test
    fun pointerPiecesTapHoverAndPressAFlaggedButton() {
        val button = Attribute("btn", WidgetKind.Button, props = ElementProps(isFlagged = true, isHoverable = true))
        val tree = LayoutNode("t", Size(400f, 300f), "panel", listOf(
            UiElement(Attribute("panel", WidgetKind.Panel, children = listOf(button)), Rect(0f, 0f, 400f, 300f)),
            UiElement(button, Rect(100f, 100f, 100f, 40f)),
        ))
        val finder = Finder(emptySet())
        val entry = tree.findChild("btn")!!
        val cx = 150f
        val cy = 120f
        assertEquals("btn", finder.tap(tree.root, tree.root, cx, cy)?.id)
        // With x alone, the column: the flagged button spans x = 150, nothing spans x = 50.
        assertEquals("btn", finder.tap(tree.root, tree.root, cx)?.id)
        assertNull(finder.tap(tree.root, tree.root, 50f))

        // The drag handler's cursor: a hand over the entry inside the window's zone, the arrow beside it.
        val zone = mutableStateOf(CursorZone(Rect(0f, 0f, 1280f, 800f), "default", "hand"))
        val icon = mutableStateOf<CursorType>(CursorType.Default)
        val name = mutableStateOf("")
        val layout = mutableStateOf({ tree })
        val shape = ElementStyles.resolveCursor(layout, finder, mutableStateOf(tree.bindings.ownerById), entry.id, cx, cy)
        ElementStyles.updateCursor(zone, icon, name, shape, cx, cy)
        assertEquals(CursorType.Hand, icon.value)
        assertEquals("hand", name.value)
        ElementStyles.updateCursor(zone, icon, name, shape, null, cy)
        assertEquals(CursorType.Default, icon.value)

        // Hover then press: the highlights the renderer paints its tones from.
        val heard = mutableListOf<Highlights>()
        val hovered = mutableStateOf("")
        val pressed = mutableStateOf("")
        val report = mutableStateOf({ h: Highlights -> heard += h })
        updatePointerState(finder, mutableStateOf({ _: String -> }), hovered, pressed, mutableStateOf(0f), mutableStateOf(0f),
            layout, mutableStateOf(emptyMap()), mutableStateOf(emptySet()), report, value = entry.id, float = cx, float2 = cy)
        updatePointerState(finder, mutableStateOf({ _: String -> }), hovered, pressed, mutableStateOf(0f), mutableStateOf(0f),
            layout, mutableStateOf(emptyMap()), mutableStateOf(emptySet()), report, val2 = entry.id)
        assertEquals(listOf(Highlights(hoveredId = entry.id), Highlights(hoveredId = entry.id, pressedId = entry.id)), heard)
    }

    @Test
    fun viewDiffFindsNodesWhoseFillChangedAndGivesUpOnAnotherKind() {
        fun tree(kind: WidgetKind, fill: DawnColor?, x: Float = 0f) = LayoutNode("t", Size(100f, 100f), "a", listOf(
            UiElement(Attribute("a", WidgetKind.Panel), Rect(0f, 0f, 100f, 100f)),
            UiElement(Attribute("b", kind), Rect(x, 0f, 10f, 10f), background = fill),
        ))
        val before = tree(WidgetKind.Button, DawnColor.White)
        assertEquals(emptySet<String>(), changedNodeIds(before, tree(WidgetKind.Button, DawnColor.White), false))
        assertEquals(setOf("b"), changedNodeIds(before, tree(WidgetKind.Button, DawnColor.Black), false))
        // Another widget kind under the same id, or a moved rect, cannot be diffed node by node.
        assertNull(changedNodeIds(before, tree(WidgetKind.Panel, DawnColor.Black), false))
        assertNull(changedNodeIds(before, tree(WidgetKind.Button, DawnColor.Black, x = 5f), false))
        assertEquals(setOf("b"), changedNodeIds(before, tree(WidgetKind.Button, DawnColor.Black, x = 5f), true))
    }
}
