/*
 * Tests for the renderer pieces that run without a window: the clip stack on a raster canvas, clip
 * culling with rounded corners, wheel scrolling into whole lines, and wheel segment merging; the
 * scroll thumb a press grabs and drags on the shell's Servers grid, and the title bar's double click;
 * a click burst's nodes and their emphasis; the text merge of a theme rule's labels.
 */
package gg.telvavio.ui.render

import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.nativeCanvas
import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.Bounds
import gg.telvavio.ui.Attribute
import gg.telvavio.ui.ClickCounter
import gg.telvavio.ui.ElementProps
import gg.telvavio.ui.Highlights
import gg.telvavio.ui.DawnColor
import gg.telvavio.ui.Item
import gg.telvavio.ui.ItemKind
import gg.telvavio.ui.ItemRef
import gg.telvavio.ui.ThemeRule
import gg.telvavio.ui.mergeTexts
import gg.telvavio.ui.LayoutNode
import gg.telvavio.ui.Rect
import gg.telvavio.ui.WidgetKind
import gg.telvavio.ui.LayoutEngine
import gg.telvavio.ui.Size
import gg.telvavio.ui.TargetResolver
import gg.telvavio.ui.components.NavSection
import gg.telvavio.ui.components.WindowAction
import gg.telvavio.ui.host.LauncherShell
import gg.telvavio.ui.host.dragZonePress
import gg.telvavio.ui.CornerSpec
import gg.telvavio.ui.Fill
import gg.telvavio.ui.ScrollUnit
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import androidx.compose.ui.geometry.Rect as PxRect

class RenderPiecesTest {
    private fun rect(key: String, x: Float, y: Float, w: Float, h: Float) =
        Element.ClipRectCommand(key, Bounds(x, y, w, h))

    @Test
    fun clipStackSavesOncePerAppliedClipAndRestoresOnPop() {
        val canvas = Canvas(ImageBitmap(64, 64))
        val base = canvas.nativeCanvas.saveCount
        val stack = ClipStack.over(canvas, mutableListOf())!!
        assertTrue(stack.applyOp(rect("a", 0f, 0f, 40f, 40f), emptyMap()))
        assertTrue(stack.applyOp(rect("b", 10f, 10f, 20f, 20f), emptyMap()))
        stack.applyClips()
        stack.applyClips()
        assertEquals(base + 2, canvas.nativeCanvas.saveCount)
        // A pop undoes the top save; a non-clip element is not handled.
        assertTrue(stack.applyOp(Element.ClipPopCommand("b.pop"), emptyMap()))
        assertEquals(base + 1, canvas.nativeCanvas.saveCount)
        assertFalse(stack.applyOp(Element.Rect("r", Bounds(0f, 0f, 1f, 1f)), emptyMap()))
        // A clip pushed but not yet applied is dropped by its pop without a restore.
        stack.applyOp(rect("c", 0f, 0f, 5f, 5f), emptyMap())
        stack.applyOp(Element.ClipPopCommand("c.pop"), emptyMap())
        assertEquals(listOf(Bounds(0f, 0f, 40f, 40f)), stack.map { it.bounds })
        assertEquals(base + 1, canvas.nativeCanvas.saveCount)
        // A node outside the applied clip restores everything; popping an empty stack is harmless.
        stack.ensureCovered(PxRect(50f, 50f, 60f, 60f), 1f)
        assertEquals(base, canvas.nativeCanvas.saveCount)
        stack.clear()
        assertTrue(stack.applyOp(Element.ClipPopCommand("extra"), emptyMap()))
        assertEquals(base, canvas.nativeCanvas.saveCount)
    }

    @Test
    fun roundedClipCornersAreClampedBeforeCulling() {
        // Radius 30 on a 40 x 100 clip is clamped to 20, so a rect 21 px in from the corner is clear.
        val entry = EntryKind(Bounds(0f, 0f, 40f, 100f), CornerSpec.uniform(30f))
        assertTrue(isVisibleThrough(entry, PxRect(22f, 22f, 30f, 60f), 1f))
        assertFalse(isVisibleThrough(entry, PxRect(2f, 2f, 30f, 60f), 1f))
        // All-zero corners give no path, so the clip is a plain rectangle.
        assertNull(EntryKind(Bounds(0f, 0f, 10f, 10f), CornerSpec.Zero).path)
        assertTrue(isVisibleThrough(EntryKind(Bounds(0f, 0f, 10f, 10f), CornerSpec.Zero), PxRect(1f, 1f, 9f, 9f), 1f))
    }

    @Test
    fun pageScrollerCarriesFractionsIntoWholeLines() {
        val scroller = PageScroller()
        // Half a line of step 1 stays below one line; the second half completes it.
        assertNull(scroller.scrollBy("list", 10, 100, 20, Fill(0.5f, 1, ScrollUnit.Line)))
        assertEquals(PositionedText("list", 11), scroller.scrollBy("list", 10, 100, 20, Fill(0.5f, 1, ScrollUnit.Line)))
        // A page is the panel height, clamped to the last full page (100 - 20 = 80).
        assertEquals(PositionedText("list", 80), scroller.scrollBy("list", 11, 100, 20, Fill(5f, 1, ScrollUnit.Page)))
        // A changed key drops the carried fraction; invalid amounts give null.
        scroller.scrollBy("list", 0, 100, 20, Fill(0.75f, 1, ScrollUnit.Line))
        assertNull(scroller.scrollBy("other", 0, 100, 20, Fill(0.75f, 1, ScrollUnit.Line)))
        assertNull(scroller.scrollBy("other", 0, 100, 20, Fill(Float.NaN, 1, ScrollUnit.Line)))
        assertNull(scroller.scrollBy("other", 0, 100, 20, Fill(1f, 0, ScrollUnit.Line)))
    }

    @Test
    fun wheelEventsAreClassifiedAndSegmentsMerged() {
        val wheel = WheelAccumulator()
        assertEquals(WheelMode.CoarseWheel, wheel.onScroll(0f, 40f, 0L, null))
        assertEquals(WheelMode.PrecisionFractional, wheel.onScroll(0f, 0.5f, 10L, null))
        assertEquals(WheelMode.CoarseWheel, wheel.onScroll(0f, 3f, 100L, false))

        val a = Segment(0f, 0f, 3f, 1f, Fill(1.5f, 3, ScrollUnit.Line), WheelMode.PrecisionStream, 100L)
        val b = Segment(2f, 1f, 4f, 2f, Fill(2f, 3, ScrollUnit.Line), WheelMode.PrecisionStream, 120L)
        assertTrue(TimingUtils.isSimilar(a, b, 4f))
        assertFalse(TimingUtils.isSimilar(a, b.copy(style = Fill(2f, 1, ScrollUnit.Line)), 4f))
        assertFalse(TimingUtils.isSimilar(a, b.copy(style = null), 4f))
        val merged = TimingUtils.merge(a, b)
        assertEquals(Segment(2f, 1f, 7f, 3f, Fill(3.5f, 3, ScrollUnit.Line), WheelMode.PrecisionStream, 120L), merged)
        assertNull(TimingUtils.merge(a.copy(style = null), b).style)
    }

    @Test
    fun aPressOnAScrollBarGrabsItsThumbAndDraggingItScrollsTheContent() {
        // A window small enough that the Servers grid overflows and its scroll bar is live.
        val shell = LauncherShell(LauncherServer.fromFile())
        shell.select(NavSection.Servers)
        fun layout(offsets: Map<String, gg.telvavio.ui.Vec2>) =
            LayoutEngine().layout(shell.document(900f, 420f), Size(900f, 420f), shell.facet, offsets)
        val tree = layout(emptyMap())
        val finder = TargetResolver(LauncherShell.commands(tree))
        val bar = tree.findChild("servers-grid-body-scrollbar")!!.rect
        val x = bar.x + bar.width / 2f
        // Pressed 10 px into the thumb at the top of the track: it is held there.
        val grab = thumbGrabAt(finder, tree, x, bar.y + 10f)!!
        assertEquals("servers-grid-body-scrollbar" to 10f, grab)
        assertNull(thumbGrabAt(finder, tree, 450f, 300f))

        // Dragged to the bottom of the track, the grid scrolls to its end and its first card moves up.
        val dragged = finder.scrollToElement(tree, emptyMap(), grab.first, x, bar.y + bar.height, grab.second)
        val offset = dragged.getValue("servers-grid-body-scroll").y
        assertTrue(offset > 0f)
        val card = "servers-grid-card-0"
        assertEquals(tree.findChild(card)!!.rect.y - offset, layout(dragged).findChild(card)!!.rect.y, 0.5f)
    }

    @Test
    fun aDoubleClickOnTheDragZoneMaximizesOnlyOnItsSecondPress() {
        val clicks = ClickCounter()
        assertNull(dragZonePress(clicks, 1000L, 300f, 10f))
        assertEquals(WindowAction.Maximize, dragZonePress(clicks, 1200L, 302f, 11f))
        // A third press in the run, or one too late or too far, is a single press again.
        assertNull(dragZonePress(clicks, 1300L, 302f, 11f))
        assertNull(dragZonePress(clicks, 3000L, 302f, 11f))
        assertNull(dragZonePress(clicks, 3100L, 340f, 11f))
    }

    @Test
    fun aClickBurstFansOutOverItsLifeAndGrowsWithItsTargetsHighlight() {
        val nodes = buildBurst(BurstInput(0, Bounds(100f, 100f, 96f, 96f), "spark"), 0f)
        assertEquals(10, nodes.size)
        // At the start every node sits on the target's centre, twice the 48 px sizes (18..27).
        assertTrue(nodes.all { it.bounds.x + it.bounds.width / 2f == 148f && it.bounds.y + it.bounds.height / 2f == 148f })
        assertEquals(36f, nodes[0].bounds.width)
        assertTrue(buildBurst(BurstInput(0, Bounds(0f, 0f, 48f, 48f), "spark"), 1f).isEmpty())

        // A burst node of a kind with emphasis 1.2 inside an interactive button grows by the button's strength.
        val burst = Attribute("click-burst-0", WidgetKind.Panel, props = ElementProps(itemKind = ItemKind(1.2f)))
        val button = Attribute("btn", WidgetKind.Button, props = ElementProps(interactive = true), children = listOf(burst))
        val tree = LayoutNode("t", Size(400f, 300f), "btn", listOf(
            gg.telvavio.ui.Element(button, Rect(0f, 0f, 200f, 200f)), gg.telvavio.ui.Element(burst, Rect(0f, 0f, 100f, 100f)),
        ))
        val node = Element.BurstNode("click-burst-0", Bounds(0f, 0f, 100f, 100f))
        fun scaled(h: Highlights) = (applyScale(node, tree, h, false, null) as Element.BurstNode).bounds
        val half = scaled(Highlights(strengths = mapOf("btn" to 0.5f)))
        assertEquals(-5f, half.x, 0.001f)
        assertEquals(110f, half.width, 0.001f)
        assertEquals(120f, scaled(Highlights(hoveredId = "btn")).width, 0.001f)
        assertEquals(node.bounds, scaled(Highlights()))
        // While bursts are being emitted nothing is scaled.
        assertEquals(node, applyScale(node, tree, Highlights(hoveredId = "btn"), true, null))
    }

    @Test
    fun aTextMergeCopiesTheRulesTextsIntoTheLabelsTiedToTheKeys() {
        fun tree(text: String) = LayoutNode("t", Size(200f, 50f), "title",
            listOf(gg.telvavio.ui.Element(Attribute("title", WidgetKind.Text), Rect(0f, 0f, 200f, 50f), text = text)))
        val label = Item.Label("title-label", Rect(0f, 0f, 200f, 50f), "Hello", DawnColor(0xFFFFFFFFL))
        fun rule(vararg labels: Item.Label) = ThemeRule(tree("Bonjour"), labels.toList(), mapOf("title-label" to ItemRef("r", "title", null, null)))
        val merged = mergeTexts(rule(label, label), tree("Hello"), setOf("title"))!!
        assertEquals(2, merged.changes)
        assertEquals(listOf("Bonjour", "Bonjour"), merged.node.layers.map { (it as Item.Label).text })
        // A label that no longer holds the layout's text, a blank text against a non-blank one, or a
        // missing key stops the merge.
        assertNull(mergeTexts(rule(label.copy(text = "Hi")), tree("Hello"), setOf("title")))
        assertNull(mergeTexts(rule(label), tree(""), setOf("title")))
        assertNull(mergeTexts(rule(label), tree("Hello"), setOf("missing")))
    }
}
