/*
 * Tests of the input and motion pieces joined to the window this time, run without a window: the
 * window's size through SizeChangeCollector as Main builds it, and a new frame through
 * DawnRendererMotionDriver with RendererMotion presenting it (composed headless).
 */
package gg.telvavio.ui.render

import androidx.compose.runtime.AbstractApplier
import androidx.compose.runtime.Composition
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import gg.telvavio.ui.Attribute
import gg.telvavio.ui.DawnRenderCommandFrame
import gg.telvavio.ui.ElementProps
import gg.telvavio.ui.LayoutNode
import gg.telvavio.ui.Rect
import gg.telvavio.ui.ScrollTarget
import gg.telvavio.ui.Size
import gg.telvavio.ui.Style2
import gg.telvavio.ui.WidgetKind
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import gg.telvavio.ui.Element as UiElement

class Render3Test {
    @Test
    fun theWindowSizePassesThroughTheCollectorAndAnOverscrolledContainerComesBack() {
        // A list 300 tall showing 100 at offset 250: past its end (200), so the collector hands it back.
        val list = UiElement(
            Attribute("list", WidgetKind.Panel, props = ElementProps(scrollable = true, contentHeight = 300f, contentOffset = 250f)),
            Rect(0f, 0f, 200f, 100f),
        )
        val tree = LayoutNode("t", Size(200f, 100f), "list", listOf(list))
        val width = mutableStateOf(0f)
        val height = mutableStateOf(0f)
        val handed = mutableListOf<ScrollTarget>()
        val collector = windowSizeCollector(width, height, { tree }) { handed += it }
        runBlocking { flowOf(Triple(ReferenceKey(tree), 1280f, 800f), Triple(ReferenceKey(tree), null, 600f)).collect(collector) }
        // A size missing a side is not taken.
        assertEquals(1280f to 800f, width.value to height.value)
        assertEquals(listOf(ScrollTarget("list", 200f)), handed)
    }

    @Test
    fun aSizeWithinTheCooldownWhileStylesAnimateOnlySignals() {
        val tree = LayoutNode("t", Size(0f, 0f), "", emptyList())
        val width = mutableStateOf(0f)
        val signal = Channel<Unit>(Channel.CONFLATED)
        val springing = mutableStateOf(mapOf("list" to Style2(0f, 40f)))
        var now = 1_000L
        val collector = windowSizeCollector(width, mutableStateOf(0f), { tree }, springing, signal, { now }) {}
        runBlocking {
            collector.emit(Triple(ReferenceKey(tree), 800f, 600f))
            now += 100
            collector.emit(Triple(ReferenceKey(tree), 900f, 600f))
        }
        assertEquals(800f, width.value)
        assertTrue(signal.tryReceive().isSuccess)
        // Once nothing animates, the next size is taken even within the cooldown.
        springing.value = emptyMap()
        runBlocking { collector.emit(Triple(ReferenceKey(tree), 1000f, 600f)) }
        assertEquals(1000f, width.value)
    }

    /** An applier for compositions that emit no nodes (the motion driver emits none). */
    private object NoNodes : AbstractApplier<Unit>(Unit) {
        override fun insertTopDown(index: Int, instance: Unit) = Unit
        override fun insertBottomUp(index: Int, instance: Unit) = Unit
        override fun remove(index: Int, count: Int) = Unit
        override fun move(from: Int, to: Int, count: Int) = Unit
        override fun onClear() = Unit
    }

    @Test
    fun aNewFrameThroughTheMotionDriverSlidesTheMovedMarkerFromItsOldPlace() {
        val before = listOf<Element>(Element.Rect("rail-home-active", gg.telvavio.ui.Bounds(0f, 100f, 4f, 40f), gg.telvavio.ui.ArgbColor.White))
        val after = listOf<Element>(Element.Rect("rail-store-active", gg.telvavio.ui.Bounds(0f, 180f, 4f, 40f), gg.telvavio.ui.ArgbColor.White))
        val motion = RendererMotion(emptyMap()).apply { follow(before) }
        val revision = mutableIntStateOf(1)
        val frame = mutableStateOf(before)
        val source = DawnMotionSource(revision) { TransitionSpec(0L, emptyMap(), emptyMap(), 0L) }
        val composition = Composition(NoNodes, Recomposer(Dispatchers.Unconfined))
        fun compose() = composition.setContent {
            DawnRendererMotionDriver(
                source, motion, motion, DawnRenderCommandFrame(frame.value), nodes = emptyList(), values = emptyMap(),
                animate = true, startValue = null, endValue = null, revision = mutableIntStateOf(0), commit = true,
            )
        }
        compose()
        // The same revision again: no pass, no slide.
        compose()
        assertTrue(motion.slides.value.isEmpty())
        frame.value = after
        revision.intValue = 2
        compose()
        assertEquals(mapOf("rail-store-active" to Style2(0f, -80f)), motion.slides.value)
        composition.dispose()
    }
}
