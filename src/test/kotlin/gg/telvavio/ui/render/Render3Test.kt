/*
 * Tests of the input and motion pieces joined to the window this time, run without a window: the
 * wheel through ElementStyles' PointerGestureHandler (driven by synthetic pointer events in a
 * stand-in pointer scope) as DawnRenderer builds and feeds it, the window's size through
 * SizeChangeCollector as Main builds it, and a new frame through DawnRendererMotionDriver with
 * RendererMotion presenting it (composed headless).
 */
package gg.telvavio.ui.render

import androidx.compose.runtime.AbstractApplier
import androidx.compose.runtime.Composition
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerId
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.PointerType
import androidx.compose.ui.platform.ViewConfiguration
import androidx.compose.ui.unit.IntSize
import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.FrameInput
import gg.telvavio.ui.LayoutEngine
import gg.telvavio.ui.TargetResolver
import gg.telvavio.ui.Vec2
import gg.telvavio.ui.components.NavSection
import gg.telvavio.ui.host.LauncherShell
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.startCoroutine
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
    /** A pointer scope that hands the handler [events] one by one, then ends it (as a cancelled scope would). */
    private class EventScope(private val events: ArrayDeque<PointerEvent>) : PointerInputScope, AwaitPointerEventScope {
        override val density = 1f
        override val fontScale = 1f
        override val size = IntSize(900, 420)
        override val extendedTouchPadding = androidx.compose.ui.geometry.Size.Zero
        override val viewConfiguration = object : ViewConfiguration {
            override val longPressTimeoutMillis = 400L
            override val doubleTapTimeoutMillis = 300L
            override val doubleTapMinTimeMillis = 40L
            override val touchSlop = 8f
        }
        override var currentEvent = PointerEvent(emptyList())
        override suspend fun awaitPointerEvent(pass: PointerEventPass): PointerEvent =
            (events.removeFirstOrNull() ?: throw CancellationException("no more events")).also { currentEvent = it }
        override suspend fun <R> awaitPointerEventScope(block: suspend AwaitPointerEventScope.() -> R): R = block()
    }

    @OptIn(ExperimentalComposeUiApi::class)
    private fun event(type: PointerEventType, x: Float, y: Float, pressed: Boolean = false, wheel: Float = 0f, consumed: Boolean = false): PointerEvent {
        val change = PointerInputChange(
            PointerId(1), 0L, Offset(x, y), pressed, 0L, Offset(x, y), pressed, consumed, PointerType.Mouse, Offset(0f, wheel),
        )
        // The event's type is set by the platform only: the test reaches its constructor as the platform does.
        val typeValue = PointerEventType::class.java.getDeclaredField("value").apply { isAccessible = true }.getInt(type)
        val make = PointerEvent::class.java.getDeclaredConstructor(
            List::class.java, Int::class.java, Int::class.java, Int::class.java, Any::class.java, PointerButton::class.java,
        ).apply { isAccessible = true }
        return make.newInstance(listOf(change), if (pressed) 1 else 0, 0, typeValue, null, null)
    }

    /** Runs [handler] over [events] until they run out (a restricted pointer scope runs with no context). */
    private fun run(handler: ElementStyles.PointerGestureHandler, events: List<PointerEvent>) {
        val scope: PointerInputScope = EventScope(ArrayDeque(events))
        suspend { with(handler) { scope.invoke() } }.startCoroutine(Continuation(EmptyCoroutineContext) {})
    }

    @Test
    fun wheelTurnsThroughTheGestureHandlerScrollTheContainerUnderThePointerUntilADragHandsOver() {
        // The Servers grid overflows a 900x420 window: a notch down over it moves its scroll offset.
        val shell = LauncherShell(LauncherServer.fromFile())
        shell.select(NavSection.Servers)
        val tree = LayoutEngine().layout(shell.document(900f, 420f), Size(900f, 420f), shell.facet, emptyMap())
        val finder = TargetResolver(LauncherShell.commands(tree))
        val at = FrameInput()
        var offsets = emptyMap<String, Vec2>()
        var turns = 0
        val handler = wheelGestureHandler(finder, mutableStateOf({ tree }), at, Channel(Channel.CONFLATED), mutableStateOf({ dx: Float, dy: Float ->
            turns++
            offsets = wheelTurnOffsets(finder, tree, offsets, at, dx, dy)
        }))
        val card = tree.findChild("servers-grid-card-0")!!.rect
        at.mouseX = card.x + 10f
        at.mouseY = card.y + 10f
        run(handler, listOf(
            event(PointerEventType.Scroll, at.mouseX, at.mouseY, wheel = 1f),
            // A hover move the renderer's hover loop consumed keeps the handler on the wheel.
            event(PointerEventType.Move, at.mouseX, at.mouseY, consumed = true),
            event(PointerEventType.Scroll, at.mouseX, at.mouseY, wheel = 1f),
        ))
        // Both turns reached the renderer, which scrolled the one container under the pointer down.
        assertEquals(2, turns)
        assertTrue(offsets.values.single().y > 0f)

        // A drag (an unconsumed pressed move) hands over to the handler's drag loop: a turn then reaches nothing.
        run(handler, listOf(
            event(PointerEventType.Scroll, at.mouseX, at.mouseY, wheel = 1f),
            event(PointerEventType.Move, at.mouseX, at.mouseY + 20f, pressed = true),
            event(PointerEventType.Scroll, at.mouseX, at.mouseY, wheel = 1f),
        ))
        assertEquals(3, turns)
    }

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
