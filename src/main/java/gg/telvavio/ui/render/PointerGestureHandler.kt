/*
 * Turns raw pointer events into scrolling, drag tracking, style swaps and highlight updates for
 * rendered elements. PointerGestureHandler runs as a pointer-input handler in two phases. A
 * Main-pass loop routes wheel and page scrolling to a PageScroller or to onScrollDelta and watches
 * Move events. After the first unconsumed Move, a Final-pass loop follows the pointer, swaps style
 * maps while recording undo history, and reports highlights. Callbacks and shared values arrive as
 * Compose State holders, so each event reads their current values, and any exit from the scope
 * runs a fixed cleanup sequence.
 */
package gg.telvavio.ui.render

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import gg.telvavio.ui.UiEvent
import gg.telvavio.ui.ComposeState
import gg.telvavio.ui.ElementSpec
import gg.telvavio.ui.FrameInput
import gg.telvavio.ui.Finder
import gg.telvavio.ui.Highlights
import gg.telvavio.ui.LayoutTree
import gg.telvavio.ui.Pointer
import gg.telvavio.ui.PointerIconState
import gg.telvavio.ui.Bounds
import gg.telvavio.ui.ShadowFactory
import gg.telvavio.ui.Style2
import kotlinx.coroutines.channels.Channel
import kotlin.jvm.internal.Ref

/**
 * Groups the pointer handler with its cancel helper, so the handler's normal path and its finally
 * block share one cancel routine.
 */
internal object ElementStyles {
    /** Matches layer draw nodes. */
    val InstanceFilter: (Any?) -> Boolean = { it is DrawNode.Layer }

    /**
     * Holds every collaborator and state holder the gesture loops touch. Callback parameters are
     * State-wrapped lambdas read through value at call time, so a recomposition that swaps a
     * callback takes effect on the next event without restarting the handler. MutableState
     * parameters are written by the loops and read by other parts of the UI.
     */
    class PointerGestureHandler(
        private val segmentGate: SegmentGate,
        private val layoutSource: State<() -> LayoutTree>,
        private val threshold: Float,
        private val enabledCheck: State<() -> Boolean>,
        private val onRelease: State<() -> Unit>,
        private val onCancel: State<() -> Unit>,
        private val styleMap: MutableState<Map<String, Style2>>,
        private val finder: State<Finder>,
        private val pendingStyles: MutableState<Map<String, Style2>>,
        private val gestureHandler: State<(String, Float, Float, LayoutTree) -> Boolean>,
        private val resetChannel: Channel<Unit>,
        private val moveHandler: State<(Float, Float, Float, LayoutTree) -> Boolean>,
        private val pageScroller: PageScroller,
        private val textFilter: State<(PositionedText) -> Boolean>,
        private val wheelAccumulator: WheelAccumulator,
        private val flushChannel: Channel<Unit>,
        private val onSelect: State<(String, Int) -> Unit>,
        private val onDismiss: State<() -> Unit>,
        private val frameInput: FrameInput,
        private val activeKey: MutableState<String?>,
        private val activeFlag: MutableState<Boolean>,
        private val hitFinder: Finder,
        private val onKeyChange: State<(String?) -> Unit>,
        private val hoverKey: MutableState<String>,
        private val pressKey: MutableState<String>,
        private val anchorX: MutableState<Float>,
        private val anchorY: MutableState<Float>,
        private val keyMap: State<Map<String, String>>,
        private val selectedKeys: State<Set<String>>,
        private val onHighlight: State<(Highlights?) -> Unit>,
        private val dragging: MutableState<Boolean>,
        private val pressed: MutableState<Boolean>,
        private val armed: MutableState<Boolean>,
        private val pendingLabel: MutableState<String>,
        private val visibleFlag: MutableState<Boolean>,
        private val composeState: MutableState<ComposeState>,
        private val onScrollDelta: State<(Float, Float) -> Unit>,
        private val onNodeSelect: State<(TreeNode) -> Unit>,
        private val layoutMap: State<Map<String, ParagraphLayout>>,
        private val onEvent: State<(UiEvent) -> Unit>,
        private val spec: ElementSpec,
        private val selectionIndex: MutableState<Int>,
        private val enabledState: State<Boolean>,
        private val visibleState: State<Boolean>,
        private val tweenMap: MutableState<Map<String, ScrollTween>>,
        private val onStateChange: State<(ComposeState) -> Unit>,
        private val frameIndex: MutableState<Int>,
        private val frameScale: MutableState<Float>,
        private val burst: MutableState<BurstInput>,
        private val baseStyles: Map<String, Style2>,
        private val currentStyles: MutableState<Map<String, Style2>>,
        private val history: History,
        private val previousStyles: MutableState<Map<String, Style2>>,
        private val onStylesChanged: State<(Map<String, Style2>) -> Unit>,
        private val label: MutableState<String>,
        private val offsetX: MutableState<Float>,
        private val targetBounds: MutableState<Pair<String, Bounds>>,
        private val offsetY: MutableState<Float>,
        private val pointer: State<Pointer>,
        private val pointerIconState: MutableState<PointerIconState>,
        private val hitKey: MutableState<String>,
        private val hitFlag: MutableState<Boolean>,
        private val cooldown: Cooldown,
        private val clock: () -> Long,
        private val flagState: State<Boolean>,
        private val scaleState: State<Float>,
        private val keyRecency: KeyRecency,
        private val monotonicClock: () -> Long,
        private val shadowFactory: MutableState<ShadowFactory>,
        private val lastKey: MutableState<String>,
    ) : PointerInputEventHandler {
        // Runs until the pointer-input scope is cancelled. The first loop consumes events until an
        // unconsumed Move arrives, then breaks into an endless second loop. Leaving either loop,
        // normally or through cancellation, lands in the finally block.
        override suspend operator fun PointerInputScope.invoke() {
            // Gesture state lives out here so it is reset explicitly when the scope ends.
            val activeGesture = Ref.BooleanRef()
            // Down coordinates kept in Refs so the nested resetGesture function and the finally
            // block see the same values. They feed both the cancel call and the "pointer has not
            // moved" test in the second loop.
            val downX = Ref.FloatRef()
            val downY = Ref.FloatRef()
            // The try exists so cleanup runs even when the coroutine is cancelled while suspended
            // in awaitPointerEvent.
            try {
                awaitPointerEventScope {
                    // The label lets the loop be targeted by name; the break at the bottom is the
                    // only exit.
                    outer@ while (true) {
                        val event = awaitPointerEvent(PointerEventPass.Main)
                        // Events without any pointer change carry nothing to act on and are
                        // skipped; only the first change is inspected.
                        val change = event.changes.firstOrNull() ?: continue
                        when {
                            event.type == PointerEventType.Scroll -> {
                                val layout = layoutSource.value()
                                val position = change.position
                                // Works out where the scroll lands in segment-local coordinates
                                // when the pointer is over a segment. For example, position (120,
                                // 80) with a segment offset of (100, 50) gives (20, 30). Without a
                                // segment target or an offset, the raw position is used.
                                val segmentDelta = segmentGate.offsetFor(layout, position.x, position.y)
                                val segmentPosition =
                                    if (
                                        segmentGate.resolve(layout.segments, position.x, position.y)
                                            !is SegmentGate.Target.None &&
                                        segmentDelta != null
                                    ) {
                                        Offset(position.x - segmentDelta.x, position.y - segmentDelta.y)
                                    } else {
                                        position
                                    }

                                var deltaX = change.scrollDelta.x
                                // Wheel Y is negated before routing, so a positive scrollDelta.y
                                // reaches the scroller and onScrollDelta as a negative deltaY.
                                var deltaY = -change.scrollDelta.y
                                // Captured before this block may consume the change, so the
                                // page-scroll test below still sees whether another handler had
                                // already consumed the event.
                                val capturing = change.isConsumed
                                // A scroll goes to the page scroller only when nobody consumed it,
                                // it has a nonzero delta, and no drag delta is active at that
                                // spot. The change is consumed only if scrollByAt returned a
                                // non-null result.
                                if (
                                    !capturing &&
                                    (deltaX != 0f || deltaY != 0f) &&
                                    pageScroller.dragDeltaAt(
                                        layout.segments,
                                        segmentPosition.x,
                                        segmentPosition.y,
                                    ) == null
                                ) {
                                    val handled = pageScroller.scrollByAt(
                                        layout.segments,
                                        segmentPosition.x,
                                        segmentPosition.y,
                                        deltaX,
                                        deltaY,
                                    ) != null
                                    if (handled) change.consume()
                                }

                                // For page-style scroll events not consumed elsewhere, each delta
                                // is passed through the wheel accumulator, but only on the axes
                                // the scroller reports as scrollable at this point.
                                if (change.isScrollPage && !capturing) {
                                    val axes = pageScroller.axesAt(
                                        layout.segments,
                                        segmentPosition.x,
                                        segmentPosition.y,
                                    )
                                    if (axes.y) deltaY = wheelAccumulator.quantize(deltaY)
                                    if (axes.x) deltaX = wheelAccumulator.quantize(deltaX)
                                }

                                // Because of short-circuit evaluation, tryReceive runs only when
                                // both deltas are zero, and then it takes one pending flush
                                // signal. A zero-delta event can therefore still forward once per
                                // flush. This call uses the unadjusted position, and the delta
                                // goes to onScrollDelta only when scrollByAt returns null.
                                if (
                                    (deltaX != 0f || deltaY != 0f || flushChannel.tryReceive().isSuccess) &&
                                    pageScroller.scrollByAt(
                                        layout.segments, position.x, position.y, deltaX, deltaY,
                                    ) == null
                                ) {
                                    onScrollDelta.value(deltaX, deltaY)
                                }
                                // Scroll events never reach the Move handling or the break below.
                                continue
                            }
                            event.type == PointerEventType.Move -> {
                                // This can only keep dragging true or turn it false, never set it.
                                // A release, or a change another handler consumed, ends dragging.
                                dragging.value =
                                    change.pressed && !change.isConsumed && dragging.value
                            }
                            else -> continue
                        }
                        // A consumed Move keeps the first loop waiting. The first unconsumed Move
                        // clears the key through onKeyChange(null) and hands over to the
                        // Final-pass loop.
                        if (change.isConsumed) continue
                        onKeyChange.value(null)
                        break
                    }

                    // Local wrapper so the Exit case and the finally block run the same cancel
                    // logic with the same captured state.
                    fun resetGesture() {
                        cancelGesture(
                            activeGesture,
                            gestureHandler,
                            downX,
                            downY,
                            layoutSource,
                            activeKey,
                            activeFlag,
                            hitFinder,
                            onKeyChange,
                            hoverKey,
                            pressKey,
                            anchorX,
                            anchorY,
                            keyMap,
                            selectedKeys,
                            onHighlight,
                        )
                    }

                    while (true) {
                        // The Final pass runs after other handlers have had Main-pass access to
                        // the same event.
                        val event = awaitPointerEvent(PointerEventPass.Final)
                        when {
                            // Scroll falls through to the movement gate below, while Exit cancels
                            // any gesture and waits for the next event.
                            event.type == PointerEventType.Scroll -> Unit
                            event.type == PointerEventType.Exit -> {
                                resetGesture()
                                continue
                            }

                            event.type != PointerEventType.Move -> continue
                        }

                        // Movement proceeds only while dragging, or while a gesture is active and
                        // no pressed pointer has left its down position. If dragging is false and
                        // a pressed pointer has moved away from (downX, downY), the event is
                        // skipped.
                        if (
                            !dragging.value &&
                            !(activeGesture.element &&
                                !event.changes.any {
                                    it.pressed &&
                                        (it.position.x != downX.element ||
                                            it.position.y != downY.element)
                                })
                        ) {
                            continue
                        }
                        val change = event.changes.firstOrNull()
                        // The compose key is derived once per event. Style swapping below runs
                        // only when it differs from the last key stored in hitKey.
                        val composeKey = change?.let(::pointerComposeKey)
                        change?.let { frameInput.mouseX = it.position.x }
                        change?.let { frameInput.mouseY = it.position.y }
                        val layout = layoutSource.value()
                        val pointer = change?.position
                        val hit = pointer?.let {
                            // This lookup passes both x and y, like the hover lookup further
                            // down.
                            hitFinder.tap(layout.root, layout.root, it.x, it.y)
                        }
                        change?.let {
                            composeKey?.let { key ->
                                val embeddingCompose =
                                    embeddingComposeAt(
                                        layout = layout,
                                        x = it.position.x,
                                        y = it.position.y,
                                        activeKey = activeKey.value,
                                    )
                                if (key != hitKey.value) {
                                    // The previous styles are read before any assignment here,
                                    // because previousStyles is overwritten a few lines later and
                                    // history must receive the old value.
                                    val previous = previousStyles.value
                                    styleMap.value = embeddingCompose
                                    pendingStyles.value = embeddingCompose
                                    // A move back to the base styles updates the state but pushes
                                    // no undo entry.
                                    if (embeddingCompose != baseStyles) {
                                        history.push(previous)
                                    }
                                    currentStyles.value = embeddingCompose
                                    previousStyles.value = embeddingCompose
                                    // Storing the key last makes repeated Moves over the same key
                                    // skip this whole block.
                                    hitKey.value = key
                                    onStylesChanged.value(embeddingCompose)
                                }
                            }
                            offsetX.value = it.position.x
                            offsetY.value = it.position.y
                            // Pairs the current label with bounds built from the pointer x,
                            // updated on every accepted Move even when the key is unchanged.
                            targetBounds.value = label.value to Bounds(0f, 0f, it.position.x)
                        }
                        // With no icon state, the default intent is written only into an empty
                        // label, so an earlier label survives. With an icon state present, its
                        // text always replaces the label.
                        when (pointerIconState.value) {
                            null -> if (pendingLabel.value.isEmpty()) {
                                pendingLabel.value = PointerIconIntent.Default.toString()
                            }
                            else -> pendingLabel.value = pointerIconState.value!!.toString()
                        }
                        if (pendingLabel.value.isEmpty() && activeFlag.value) {
                            centerSnap(activeKey, hitFinder, pointer, layout, anchorX, anchorY)
                        }
                        val hover = pointer?.let {
                            hitFinder.tap(layout.root, layout.root, it.x, it.y)
                        }
                        // The hovered element counts as a header bar when its id or its title
                        // appears among the values of keyMap.
                        val headerBar = keyMap.value.values.any { it == hover?.id } ||
                            keyMap.value.values.any { it == hover?.title }
                        // The highlight target is chosen from the hit. With no hit or no
                        // header bar it is null. If the hit label, or "" when the label is null,
                        // is in selectedKeys, the target is the active-label slot. Otherwise it is
                        // the slot for that label. For example, label "a" with selectedKeys {"a"}
                        // yields slot(Highlights.activeLabel).
                        val next = when {
                            hit == null || !headerBar -> null
                            hit.label ?: "" in selectedKeys.value -> if (hit.label ?: "" in selectedKeys.value) slot(Highlights.activeLabel) else null
                            else -> slot(hit.label ?: "")
                        }
                        // onHighlight fires only when cooldown.report returns true for the current
                        // clock time and the label/slot key, which throttles identical highlight
                        // reports.
                        if (cooldown.report(clock(), Key2.of(next?.label, next?.slot))) {
                            onHighlight.value(next)
                        }
                    }
                }
            } finally {
                // Cancel runs before the full pointer reset, so a live gesture gets its "cancel"
                // call while the layout and down coordinates are still intact.
                cancelGesture(
                    activeGesture,
                    gestureHandler,
                    downX,
                    downY,
                    layoutSource,
                    activeKey,
                    activeFlag,
                    hitFinder,
                    onKeyChange,
                    hoverKey,
                    pressKey,
                    anchorX,
                    anchorY,
                    keyMap,
                    selectedKeys,
                    onHighlight,
                )
                // Cleanup that always runs, whether the loops end through cancellation or through
                // an exception.
                resetPointerState(
                    onRelease,
                    dragging,
                    composeState,
                    pressed,
                    label,
                    offsetX,
                    armed,
                    targetBounds,
                    pendingLabel,
                    visibleFlag,
                    activeKey,
                    activeFlag,
                    pointer,
                    pointerIconState,
                    hitKey,
                    hitFlag,
                    lastKey,
                    anchorX,
                    anchorY,
                    hitFinder,
                    onKeyChange,
                    hoverKey,
                    pressKey,
                    layoutSource,
                    keyMap,
                    selectedKeys,
                    onHighlight,
                )
            }
        }
    }

    /** Sends a cancel for an active gesture, then clears the active key and refreshes hover. */
    private fun cancelGesture(
        activeGesture: Ref.BooleanRef,
        gestureHandler: State<(String, Float, Float, LayoutTree) -> Boolean>,
        downX: Ref.FloatRef,
        downY: Ref.FloatRef,
        layoutSource: State<() -> LayoutTree>,
        activeKey: MutableState<String?>,
        activeFlag: MutableState<Boolean>,
        hitFinder: Finder,
        onKeyChange: State<(String?) -> Unit>,
        hoverKey: MutableState<String>,
        pressKey: MutableState<String>,
        anchorX: MutableState<Float>,
        anchorY: MutableState<Float>,
        keyMap: State<Map<String, String>>,
        selectedKeys: State<Set<String>>,
        onHighlight: State<(Highlights?) -> Unit>,
    ) {
        // Does nothing when no gesture is active, so calling it from both Exit and finally is
        // harmless. The flag is cleared before the handler runs, so a second call during that
        // handler cannot send another cancel.
        if (activeGesture.element) {
            activeGesture.element = false
            // The cancel is reported at the original down coordinates against the current layout,
            // not at the latest pointer position.
            gestureHandler.value("cancel", downX.element, downY.element, layoutSource.value())
            activeKey.value = null
            activeFlag.value = false
            // A null position makes the hover refresh run without a pointer location after the
            // active key has been dropped.
            refreshHoverState(
                hitFinder,
                onKeyChange,
                hoverKey,
                pressKey,
                anchorX,
                anchorY,
                layoutSource,
                keyMap,
                selectedKeys,
                onHighlight,
                position = null,
            )
        }
    }
}
