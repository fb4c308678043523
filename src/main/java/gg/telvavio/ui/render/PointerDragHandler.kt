/*
 * Runs an endless pointer loop that turns raw pointer events into hover tracking, press and drag
 * tracking, and clicks on layout targets. Each event is scaled into layout coordinates, resolved
 * to a drop target and a hit-tested element, and hover and cursor state is refreshed whenever a
 * target is present now or was present on the previous event. A primary press over a target
 * records it as the drag source. Later events measure the distance from the press point against
 * the touch slop. On release, a press that was not dragged and ends over the same target fires a
 * click through ElementStyles.updateScrollState; any other release just clears the source.
 */
package gg.telvavio.ui.render

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.changedToDownIgnoreConsumed
import androidx.compose.ui.input.pointer.changedToUpIgnoreConsumed
import gg.telvavio.ui.Style2
import gg.telvavio.ui.Highlights
import gg.telvavio.ui.ComposeState
import gg.telvavio.ui.Finder
import gg.telvavio.ui.hitTest
import gg.telvavio.ui.resolveClick
import gg.telvavio.ui.LayoutTree
import gg.telvavio.ui.Pointer
import gg.telvavio.ui.PointerIcon
import gg.telvavio.ui.ShadowFactory

/**
 * The loop has no exit, so this returns only when the surrounding coroutine is cancelled or
 * awaitPointerEvent throws.
 */
@OptIn(ExperimentalComposeUiApi::class)
private suspend fun AwaitPointerEventScope.runScope(
    layoutProvider: State<() -> LayoutTree>,
    scale: Float,
    finderState: State<Finder>,
    textState: MutableState<String>,
    finder: Finder,
    mapState: State<Map<String, String>>,
    pointerState: State<Pointer>,
    pointerIconState: MutableState<PointerIcon>,
    cursorState: MutableState<String>,
    onTextChanged: State<(String) -> Unit>,
    titleState: MutableState<String>,
    subtitleState: MutableState<String>,
    floatAState: MutableState<Float>,
    floatBState: MutableState<Float>,
    selectionState: State<Set<String>>,
    onHighlight: State<(Highlights) -> Unit>,
    flagState: State<Boolean>,
    flagState2: State<Boolean>,
    styleMapState: MutableState<Map<String, Style2>>,
    scrollTweenState: MutableState<Map<String, ScrollTween>>,
    onComposeState: State<(ComposeState) -> Unit>,
    intState: MutableState<Int>,
    floatCState: MutableState<Float>,
    burstState: MutableState<BurstInput>,
    styleMapState2: MutableState<Map<String, Style2>>,
    styleMap: Map<String, Style2>,
    styleMapState3: MutableState<Map<String, Style2>>,
    history: History,
    styleMapState4: MutableState<Map<String, Style2>>,
    onMapChange: State<(Map<String, Style2>) -> Unit>,
) {
    // Holds the target id recorded at the last primary press; null means no press gesture is being
    // tracked.
    var dragSource: String? = null
    // Holds the press position in raw, unscaled pointer coordinates, compared against later raw
    // positions to measure drag distance.
    var dragStart = Offset.Zero
    // Once set, this stays true for the rest of the gesture, even if the pointer comes back near
    // the start point.
    var dragging = false
    while (true) {
        // The Initial pass lets this handler see each event before descendant handlers do.
        val pointerEvent = awaitPointerEvent(PointerEventPass.Initial)
        // Only the first change is read, so with several pointers only one drives hover and drag;
        // events with no changes are skipped.
        val change = pointerEvent.changes.firstOrNull() ?: continue
        val lt = layoutProvider.value()
        // Positions are divided by scale to get layout coordinates, e.g. a scale of 2 maps a raw x
        // of 300 to 150.
        val x = change.position.x / scale
        val y = change.position.y / scale
        val isExit = pointerEvent.type == PointerEventType.Exit
        // An exit event never resolves a target, so leaving the area clears the stored target.
        val targetId = if (isExit) null else resolveTarget(
            finderState.value,
            lt,
            x,
            y,
        )
        // The previous event's target is read before it is overwritten, so the hover update below
        // still runs once on the event that leaves a target.
        val previousDragTarget = ElementStyles.getText2(textState)
        ElementStyles.setText(textState, targetId)
        // Cursor and pointer state are recomputed only while over a target or on the first event
        // after leaving one; when both the old and new targets are null, nothing is recomputed.
        if (targetId != null || previousDragTarget != null) {
            val elementId = if (isExit) null else finderState.value.hitTest(lt, x, y)
            val cursorId = ElementStyles.resolveCursor(
                layoutProvider,
                finder,
                mapState,
                elementId,
                x,
                y,
            )
            // x is passed as null when no element is hit; y is always passed.
            ElementStyles.updateCursor(
                pointerState,
                pointerIconState,
                cursorState,
                cursorId,
                if (elementId != null) x else null,
                y,
            )
            updatePointerState(
                onHighlight = finder,
                onCompose = onTextChanged,
                onToggle = titleState,
                onSelect = subtitleState,
                flag = floatAState,
                int = floatBState,
                layoutProvider = layoutProvider,
                map = mapState,
                onMapChange = selectionState,
                onScrollState = onHighlight,
                value = elementId,
                float = x,
                float2 = y,
            )
        }
        // Only an unconsumed primary-button press that lands on a target falls through to start a
        // gesture; every other event, including moves and releases, is handled in this branch.
        if (!change.changedToDownIgnoreConsumed() || change.isConsumed || ElementStyles.mapPointerButton(pointerEvent.button) != ShadowFactory.Primary || targetId == null) {
            if (dragSource != null) {
                // Once the pointer has moved past the touch slop the gesture counts as a drag, not a click
                val dragDistance = (change.position - dragStart).getDistance()
                val touchSlop = viewConfiguration.touchSlop
                // The flag only ever flips from false to true, e.g. with a slop of 8, a 5-pixel
                // move leaves it false and a 12-pixel move sets it for good.
                dragging = if (!dragging && dragDistance <= touchSlop) {
                    dragging
                } else {
                    true
                }
                if (change.changedToUpIgnoreConsumed()) {
                    // A click needs no drag and a release over the same target that was pressed;
                    // releasing over another target, or over none, gives no click.
                    val shouldClick = !dragging && targetId == dragSource
                    // The source is cleared before the state update, so the next press starts a
                    // fresh gesture.
                    dragSource = null
                    updatePointerState(
                        onHighlight = finder,
                        onCompose = onTextChanged,
                        onToggle = titleState,
                        onSelect = subtitleState,
                        flag = floatAState,
                        int = floatBState,
                        layoutProvider = layoutProvider,
                        map = mapState,
                        onMapChange = selectionState,
                        onScrollState = onHighlight,
                        val2 = null,
                    )
                    if (shouldClick) {
                        val clickType = finderState.value.resolveClick(lt, x, y, ShadowFactory.Primary)
                        // When resolveClick gives null, the release does nothing further and the
                        // change is left unconsumed.
                        if (clickType != null) {
                            ElementStyles.updateScrollState(
                                layoutProvider = layoutProvider,
                                booleanExpr = flagState,
                                dragVisible = flagState2,
                                scrollStyleMap = styleMapState,
                                scrollPendingState = scrollTweenState,
                                highlights = onComposeState,
                                hoveredIndex = intState,
                                selectedIndex = floatCState,
                                pendingScroll = burstState,
                                scrollQueueProvider = styleMapState2,
                                runScroll = styleMap,
                                stopScroll = styleMapState3,
                                scrollCache = history,
                                pointerValueLookup = styleMapState4,
                                scrollToIndex = onMapChange,
                                clickType = clickType,
                            )
                        }
                        // Consuming the release marks it as handled for any handler that checks
                        // consumption afterwards.
                        change.consume()
                    }
                    // The release is fully handled here, so the hold and cancel checks below are
                    // skipped.
                    continue
                }
                // While the pointer stays down and has not left the area, the gesture continues
                // unchanged.
                val isActive = !isExit && change.pressed
                if (isActive) {
                    continue
                }
                // An exit, or a pointer reported as not pressed without an up change, cancels the
                // gesture without a click.
                dragSource = null
                updatePointerState(
                    onHighlight = finder,
                    onCompose = onTextChanged,
                    onToggle = titleState,
                    onSelect = subtitleState,
                    flag = floatAState,
                    int = floatBState,
                    layoutProvider = layoutProvider,
                    map = mapState,
                    onMapChange = selectionState,
                    onScrollState = onHighlight,
                    val2 = null,
                )
            }
            continue
        }
        // A new press replaces any earlier source and resets the start point and the drag flag
        // together, so nothing carries over from a previous gesture.
        dragSource = targetId
        dragStart = change.position
        dragging = false
        updatePointerState(
            onHighlight = finder,
            onCompose = onTextChanged,
            onToggle = titleState,
            onSelect = subtitleState,
            flag = floatAState,
            int = floatBState,
            layoutProvider = layoutProvider,
            map = mapState,
            onMapChange = selectionState,
            onScrollState = onHighlight,
            val2 = targetId,
        )
    }
}
