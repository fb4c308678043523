/*
 * Tests for the last renderer pieces brought in with their written names: CursorLocals' isEquivalent
 * (same content wherever it sits), applyLayoutRules' below-anchor rule with a companion following,
 * and NodeTransitionTracker's overrides between two frames.
 */
package gg.telvavio.ui.render

import gg.telvavio.ui.ArgbColor
import gg.telvavio.ui.Attribute
import gg.telvavio.ui.Bounds
import gg.telvavio.ui.CommandFrame
import gg.telvavio.ui.ElementProps
import gg.telvavio.ui.ItemKind
import gg.telvavio.ui.LayoutNode
import gg.telvavio.ui.Rect
import gg.telvavio.ui.Size
import gg.telvavio.ui.TextRole
import gg.telvavio.ui.WidgetKind
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import gg.telvavio.ui.Element as UiElement

/**
 * Each test builds its own elements, trees and tracker, so nothing carries over from one test to
 * the next.
 */
class Render4Test {
    @Test
    fun equivalentElementsDrawTheSameContentWhereverTheySit() {
        // The copies keep the NaN scale, so the first check also shows that a NaN scale does not
        // stop two boxes matching.
        val box = Element.BoxElement("a", Bounds(0f, 0f, 40f, 20f), ArgbColor(0xFF336699L), scale = Float.NaN)
        // A new key and a new position, with the same size and colour, still count as the same
        // content.
        assertTrue(box.isEquivalent(box.copy(key = "b", bounds = Bounds(50f, 30f, 40f, 20f))))
        assertFalse(box.isEquivalent(box.copy(color = ArgbColor.Black)))
        // A width of 41 instead of 40 is a change in content, not just a move.
        assertFalse(box.isEquivalent(box.copy(bounds = Bounds(0f, 0f, 41f, 20f))))
        // Another element type with the same key and bounds never matches.
        assertFalse(box.isEquivalent(Element.Rect("a", Bounds(0f, 0f, 40f, 20f))))
    }

    @Test
    fun aBelowAnchorRuleMovesTheItemPastItsAnchorAndItsHoverFollows() {
        // The icon is placed below the badge anchor, with 4 added as an offset.
        val kind = ItemKind(animationName = "badge", anchorBelow = "badge", offsetAdjust = 4f)
        val tree = LayoutNode("t", Size(200f, 100f), "icon", listOf(
            UiElement(Attribute("icon", WidgetKind.Panel, props = ElementProps(itemKind = kind)), Rect(0f, 0f, 8f, 8f)),
        ))
        val list = listOf(
            Element.Box("badge", Bounds(10f, 10f, 50f, 20f)),
            Element.Rect("icon", Bounds(0f, 5f, 8f, 8f)),
            Element.Rect("icon.hover", Bounds(1f, 5f, 8f, 8f)),
        )
        // Measured text width is always 0 here, so only the anchor's bounds move the icon.
        val measurer = object : TextMeasurer2 {
            override fun measureWidth(first: String, second: String, role: TextRole) = 0f
        }
        // The badge's right edge is 10 + 50 = 60; adding 4 gives the icon x = 64, and y stays at
        // 5.
        val out = applyLayoutRules(list, tree, measurer, LayoutSnapshot.of(tree), null)
        assertEquals(Bounds(64f, 5f, 8f, 8f), (out[1] as Element.Rect).bounds)
        // The hover element moves by the same shift of 64, so it goes from x 1 to 65.
        assertEquals(Bounds(65f, 5f, 8f, 8f), (out[2] as Element.Rect).bounds)
        // The anchor itself is handed back as the same instance, untouched.
        assertSame(list[0], out[0])
        // Without a rule in the snapshot the list comes back as it is.
        val plain = LayoutNode("t", Size(200f, 100f), "icon", emptyList())
        // With no rule in the tree, the very same list instance comes back.
        assertSame(list, applyLayoutRules(list, plain, measurer, LayoutSnapshot.of(plain), null))
    }

    @Test
    fun aMovedCommandIsAnOffsetOverTheBaseAndBumpsItsLayerOnce() {
        val a = Element.Rect("a", Bounds(0f, 0f, 10f, 10f))
        val b = Element.TextBlock("b", Bounds(0f, 20f, 50f, 10f), "x")
        val base = listOf(a, b)
        val tracker = NodeTransitionTracker()
        // The first update fixes the base, and its frame is what later moves are measured against.
        val frame = tracker.update(base, CommandFrame(base))
        val nodes = listOf(DrawNode.Layer("panel", listOf(a), emptyList(), emptyList(), emptyList(), null, emptyList()))

        val moved = listOf(a.copy(bounds = Bounds(3f, 0f, 10f, 10f)), b)
        // Moving a by 3 returns the earlier frame and keeps the move as an override of (3, 0).
        assertSame(frame, tracker.update(base, CommandFrame(moved)))
        assertArrayEquals(floatArrayOf(3f, 0f), tracker.getValue(a) as FloatArray)
        tracker.advanceFrame(nodes)
        // The panel layer holds a, so its counter goes from 0 to 1.
        assertEquals(1, tracker.counterFor("panel").intValue)
        assertTrue(tracker.isAnimating("panel"))

        // The same move again is no change; a deleted command cannot be an override.
        tracker.update(base, CommandFrame(moved))
        tracker.advanceFrame(nodes)
        // Repeating the same move is no change, so the counter stays at 1.
        assertEquals(1, tracker.counterFor("panel").intValue)
        val other = CommandFrame(listOf(b))
        // a is missing from this frame, so it cannot be an override and the frame comes back
        // unchanged.
        assertSame(other, tracker.update(base, other))
    }

    @Test
    fun aFrameOverTheInputListWithInsertionsIsReturnedWithThem() {
        val a = Element.Rect("a", Bounds(0f, 0f, 10f, 10f))
        val base = listOf(a)
        val tracker = NodeTransitionTracker()
        tracker.update(base, CommandFrame(base))
        // The same list with a command inserted after a is not the base drawn unchanged.
        val inserted = CommandFrame(base, insertions = mapOf(a to listOf(Element.Rect("a2", Bounds(0f, 10f, 10f, 10f)))))
        // The insertions make this frame differ from the base, so it is returned as given.
        assertSame(inserted, tracker.update(base, inserted))
    }
}
