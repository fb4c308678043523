/*
 * What ElementStyles.PointerGestureHandler calls:
 * the wheel segments a laid-out tree declares (a node's props.segment) and how the
 * segment gate, the page scroller and the wheel accumulator answer for a point; the finder's tap
 * (the element hit at a point, or in a column when only x is given); the pointer's compose key and
 * the scroll styles under it; the anchor snap; the throttle key; and the hover refresh and pointer
 * reset the handler runs on exit and when its scope ends. Also the other ElementStyles members
 * their callers use: MeasureCache's stable brush key, SizeChangeCollector's readiness check and
 * relayout, and PointerDragHandler's drop-target text, cursor, button, hover/press and click
 * updates.
 */
package gg.telvavio.ui.render

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import gg.telvavio.ui.Bounds
import gg.telvavio.ui.ComposeState
import gg.telvavio.ui.Finder
import gg.telvavio.ui.Highlights
import gg.telvavio.ui.LayoutTree
import gg.telvavio.ui.Pointer
import gg.telvavio.ui.PointerIconState
import gg.telvavio.ui.Style2
import gg.telvavio.ui.Element as UiElement

/** The shape the pointer asks for, [gg.telvavio.ui.PointerIconIntent]. */
internal typealias PointerIconIntent = gg.telvavio.ui.PointerIconIntent

/**
 * A tree row the handler's node callback takes. The handler only hands the callback on; the
 * components' TreeNode is the row it names.
 */
interface TreeNode

/** The wheel segments the tree's nodes declare (a node's `props.segment`), in draw order. */
val LayoutTree.segments: List<Segment> get() = children.mapNotNull { it.props.segment }

/** The tree itself: the finder taps from the whole tree. */
val LayoutTree.root: LayoutTree get() = this

/** The topmost segment holding ([x], [y]), or null. */
internal fun List<Segment>.segmentAt(x: Float, y: Float): Segment? =
    lastOrNull { x >= it.left && x < it.right && y >= it.top && y < it.bottom }

/** The segment under ([x], [y]) as a [SegmentGate.Target]. */
fun SegmentGate.resolve(segments: List<Segment>, x: Float, y: Float): SegmentGate.Target =
    segments.segmentAt(x, y)?.let { SegmentGate.Target.Hit(it) } ?: SegmentGate.Target.None

/** The top-left corner of the segment under ([x], [y]) in [layout], the origin of its local coordinates. */
fun SegmentGate.offsetFor(layout: LayoutTree, x: Float, y: Float): Offset? =
    layout.segments.segmentAt(x, y)?.let { Offset(it.left, it.top) }

/** The scroll amount a touchpad stream over ([x], [y]) is dragging with, or null when none is. */
fun PageScroller.dragDeltaAt(segments: List<Segment>, x: Float, y: Float): gg.telvavio.ui.Fill? =
    segments.segmentAt(x, y)?.takeIf { it.kind == WheelMode.PrecisionStream }?.style

/**
 * The segment that takes a wheel turn of ([dx], [dy]) at ([x], [y]): the one there that scrolls
 * by an amount of its own; null when none does (the turn then goes to the handler's onScrollDelta).
 */
fun PageScroller.scrollByAt(segments: List<Segment>, x: Float, y: Float, dx: Float, dy: Float): Segment? =
    segments.segmentAt(x, y)?.takeIf { it.style != null && (dx != 0f || dy != 0f) }

/** The axes a page scroll turns at a point: a page scroller moves lines, so only y, over a segment. */
data class ScrollAxes(val x: Boolean, val y: Boolean)

/** The axes the scroller turns at ([x], [y]). */
fun PageScroller.axesAt(segments: List<Segment>, x: Float, y: Float): ScrollAxes =
    ScrollAxes(x = false, y = segments.segmentAt(x, y) != null)

/** A page-scroll delta in whole steps. */
fun WheelAccumulator.quantize(delta: Float): Float = Math.round(delta).toFloat()

/** Whether a scroll change turns in whole notches (a coarse wheel), the steps a page scroll takes. */
val PointerInputChange.isScrollPage: Boolean
    get() = scrollDelta != Offset.Zero && scrollDelta.x % 1f == 0f && scrollDelta.y % 1f == 0f

/** Bounds at ([x], [y]) of [width] and no height. */
fun Bounds(x: Float, y: Float, width: Float): Bounds = Bounds(x, y, width, 0f)

/** What a tap hits: the element's [id], its [title] text and its [label]. */
data class TapHit(val id: String, val title: String?, val label: String?)

/**
 * The hover target at ([x], [y]) in [root] (the finder's flagged target). With no [y], the column
 * at [x]: the topmost visible element spanning [x] that the finder flags at its own middle.
 */
fun Finder.tap(root: LayoutTree, scope: LayoutTree, x: Float, y: Float? = null): TapHit? {
    val element: UiElement? = if (y != null) {
        findNameAt(scope, x, y)?.let { root.findChild(it) }
    } else {
        root.reversedChildren.firstOrNull {
            it.visible && x >= it.rect.x && x < it.rect.x + it.rect.width &&
                findNameAt(scope, x, it.rect.y + it.rect.height / 2) == it.id
        }
    }
    return element?.let { TapHit(it.id, it.text, it.label) }
}

/** The key of a pointer's compose run: its pointer id (a new pointer starts a new run). */
fun pointerComposeKey(change: PointerInputChange): String = "pointer.${change.id.value}"

/**
 * The scroll styles at ([x], [y]): the content offset of every scroll container holding the point,
 * and of the [activeKey] container wherever the pointer is.
 */
fun embeddingComposeAt(layout: LayoutTree, x: Float, y: Float, activeKey: String?): Map<String, Style2> =
    layout.children
        .filter { it.props.scrollable && (it.id == activeKey || it.rect.contains(x, y)) }
        .associate { it.id to Style2(0f, it.props.contentOffset ?: 0f) }

/** Holds the active element's centre as the anchor when the pointer is over it. */
fun centerSnap(
    activeKey: MutableState<String?>,
    hitFinder: Finder,
    pointer: Offset?,
    layout: LayoutTree,
    anchorX: MutableState<Float>,
    anchorY: MutableState<Float>,
) {
    val key = activeKey.value ?: return
    val p = pointer ?: return
    if (hitFinder.findNameAt(layout, p.x, p.y) != key) return
    val rect = layout.findChild(key)?.rect ?: return
    anchorX.value = rect.x + rect.width / 2
    anchorY.value = rect.y + rect.height / 2
}

/** The highlight of the header-bar slot [label]. */
fun slot(label: String): Highlights = Highlights(label = label, slot = label)

/** A key of two parts, as the highlight throttle compares them. */
data class Key2(val first: Any?, val second: Any?) {
    companion object {
        /** The key of [first] and [second]. */
        fun of(first: Any?, second: Any?): Key2 = Key2(first, second)
    }
}

/**
 * Reads hover again after a gesture ends: the hovered key is the finder's target at [position]
 * (none without one), the press is let go, the anchor cleared, the key change reported, and the
 * header-bar highlight dropped when the hover leaves the key map.
 */
fun refreshHoverState(
    hitFinder: Finder,
    onKeyChange: State<(String?) -> Unit>,
    hoverKey: MutableState<String>,
    pressKey: MutableState<String>,
    anchorX: MutableState<Float>,
    anchorY: MutableState<Float>,
    layoutSource: State<() -> LayoutTree>,
    keyMap: State<Map<String, String>>,
    selectedKeys: State<Set<String>>,
    onHighlight: State<(Highlights?) -> Unit>,
    position: Offset?,
) {
    val hovered = position?.let { hitFinder.findNameAt(layoutSource.value(), it.x, it.y) }
    hoverKey.value = hovered.orEmpty()
    pressKey.value = ""
    anchorX.value = 0f
    anchorY.value = 0f
    onKeyChange.value(hovered)
    if (hovered == null || hovered !in keyMap.value.values) {
        onHighlight.value(null)
    } else if (hovered in selectedKeys.value) {
        onHighlight.value(slot(Highlights.activeLabel))
    }
}

/**
 * Puts every piece of pointer state back to rest when the handler's scope ends: releases the
 * press (onRelease), stops dragging, drops the composition, the labels, offsets, target bounds,
 * active and hit keys and the pointer shape, and refreshes hover without a position.
 */
fun resetPointerState(
    onRelease: State<() -> Unit>,
    dragging: MutableState<Boolean>,
    composeState: MutableState<ComposeState>,
    pressed: MutableState<Boolean>,
    label: MutableState<String>,
    offsetX: MutableState<Float>,
    armed: MutableState<Boolean>,
    targetBounds: MutableState<Pair<String, Bounds>>,
    pendingLabel: MutableState<String>,
    visibleFlag: MutableState<Boolean>,
    activeKey: MutableState<String?>,
    activeFlag: MutableState<Boolean>,
    pointer: State<Pointer>,
    pointerIconState: MutableState<PointerIconState>,
    hitKey: MutableState<String>,
    hitFlag: MutableState<Boolean>,
    lastKey: MutableState<String>,
    anchorX: MutableState<Float>,
    anchorY: MutableState<Float>,
    hitFinder: Finder,
    onKeyChange: State<(String?) -> Unit>,
    hoverKey: MutableState<String>,
    pressKey: MutableState<String>,
    layoutSource: State<() -> LayoutTree>,
    keyMap: State<Map<String, String>>,
    selectedKeys: State<Set<String>>,
    onHighlight: State<(Highlights?) -> Unit>,
) {
    if (pressed.value) onRelease.value()
    dragging.value = false
    composeState.value = ComposeState()
    pressed.value = false
    label.value = ""
    offsetX.value = 0f
    armed.value = false
    targetBounds.value = "" to Bounds(0f, 0f, 0f, 0f)
    pendingLabel.value = ""
    visibleFlag.value = false
    activeKey.value = null
    activeFlag.value = false
    pointerIconState.value = null
    hitKey.value = ""
    hitFlag.value = false
    lastKey.value = ""
    refreshHoverState(
        hitFinder, onKeyChange, hoverKey, pressKey, anchorX, anchorY, layoutSource, keyMap,
        selectedKeys, onHighlight, position = null,
    )
}

/** [brush] without its offset: brushes that differ only in where they are drawn measure alike. */
internal fun ElementStyles.toStableKey(brush: Element.Brush2): Element.Brush2 = brush.copy(offset = Style2())

/**
 * Whether a size change comes too soon after the last to lay out again (within the [cooldown]'s
 * window at the [retry] clock's time) while [styles] still animate: then it only signals.
 */
internal fun ElementStyles.checkReady(cooldown: Cooldown, retry: () -> Long, styles: MutableState<Map<String, Style2>>): Boolean =
    !cooldown.tryFire(retry()) && styles.value.isNotEmpty()

/**
 * Lays out again for a window of [width] by [height]: the new size is kept, the layout is read
 * again from [prevScrollable], running scroll animations stop (they aimed at the old layout), a
 * find match that is gone is dropped, and every scroll container whose offset now lies past its
 * end is handed to [activeScrollable] at its last offset (each one counted). The other states are
 * the pointer's and stay as they are.
 */
internal fun ElementStyles.updateLayout(
    layoutState: MutableState<LayoutTree>,
    finder: Finder,
    selectedReferences: State<Set<String>>,
    lastScrollbarStyle: MutableState<String>,
    activeScrollable: State<(gg.telvavio.ui.ScrollTarget) -> Unit>,
    lastFindState: gg.telvavio.ui.FindState,
    activeScrollableCounter: MutableState<Int>,
    prevScrollable: State<() -> LayoutTree>,
    stateC: State<Map<String, String>>,
    stateD: State<Pointer>,
    scrollTweens: MutableState<gg.telvavio.ui.ScrollAnimation>,
    stateF: MutableState<String>,
    stateG: MutableState<Boolean>,
    elementPressed: State<(String) -> Unit>,
    stateI: MutableState<String>,
    lastUsedNonEmptyAnnotatedString: MutableState<String>,
    lastContentWidth: MutableState<Float>,
    lastContentHeight: MutableState<Float>,
    keysRef: State<(Highlights) -> Unit>,
    width: Float,
    height: Float,
) {
    lastContentWidth.value = width
    lastContentHeight.value = height
    val layout = prevScrollable.value()
    layoutState.value = layout
    scrollTweens.value = emptyMap()
    if (lastFindState.matched?.let(layout::findChild) == null) lastFindState.matched = null
    for (e in layout.children) {
        val content = e.props.contentHeight ?: continue
        val offset = e.props.contentOffset ?: continue
        val last = (content - e.rect.height).coerceAtLeast(0f)
        if (e.props.scrollable && offset > last) {
            activeScrollable.value(gg.telvavio.ui.ScrollTarget(e.id, last))
            activeScrollableCounter.value += 1
        }
    }
}

/** The drop target [state] holds, or null when it holds none (empty). */
internal fun ElementStyles.getText2(state: MutableState<String>): String? = state.value.ifEmpty { null }

/** Holds [target] in [state] (none as empty). */
internal fun ElementStyles.setText(state: MutableState<String>, target: String?) {
    state.value = target.orEmpty()
}

/**
 * The pointer shape over [elementId] at ([x], [y]) in the provided layout: CursorResolver's, with
 * [mapState] as the parents and the [finder]'s hover target there as the hand name.
 */
internal fun ElementStyles.resolveCursor(
    layoutProvider: State<() -> LayoutTree>,
    finder: Finder,
    mapState: State<Map<String, String>>,
    elementId: String?,
    x: Float,
    y: Float,
): gg.telvavio.ui.CursorType {
    val layout = layoutProvider.value()
    return gg.telvavio.ui.resolveCursor(layout, elementId, mapState.value, x, y, finder.findNameAt(layout, x, y))
}

/**
 * Sets the pointer to [cursor] when an element is hit ([x] given), else to the arrow, and names
 * the OS cursor for it: the pointer zone's hand or default name inside the zone, "text" for text,
 * "default" outside the zone.
 */
internal fun ElementStyles.updateCursor(
    pointerState: State<Pointer>,
    pointerIconState: MutableState<gg.telvavio.ui.PointerIcon>,
    cursorState: MutableState<String>,
    cursor: gg.telvavio.ui.CursorType,
    x: Float?,
    y: Float,
) {
    val shape = if (x != null) cursor else gg.telvavio.ui.CursorType.Default
    pointerIconState.value = shape
    val zone = pointerState.value
    cursorState.value = when {
        shape == gg.telvavio.ui.CursorType.Text -> "text"
        x == null || !zone.shape.contains(x, y) -> "default"
        shape == gg.telvavio.ui.CursorType.Hand -> zone.handName
        else -> zone.defaultName
    }
}

/** The emphasis a pointer [button] clicks with: the primary button's is Primary, any other's Secondary. */
internal fun ElementStyles.mapPointerButton(button: androidx.compose.ui.input.pointer.PointerButton?): gg.telvavio.ui.ShadowFactory =
    if (button == null || button == androidx.compose.ui.input.pointer.PointerButton.Primary) gg.telvavio.ui.ShadowFactory.Primary
    else gg.telvavio.ui.ShadowFactory.Secondary

/**
 * The hover update of a pointer event: [value] (the element under the pointer, or null) becomes
 * the hovered id in [onToggle], the point is kept in [flag]/[int], a new hover is told to
 * [onCompose], and [onScrollState] hears the highlights (hovered, with the press in [onSelect]).
 */
internal fun updatePointerState(
    onHighlight: Finder,
    onCompose: State<(String) -> Unit>,
    onToggle: MutableState<String>,
    onSelect: MutableState<String>,
    flag: MutableState<Float>,
    int: MutableState<Float>,
    layoutProvider: State<() -> LayoutTree>,
    map: State<Map<String, String>>,
    onMapChange: State<Set<String>>,
    onScrollState: State<(Highlights) -> Unit>,
    value: String?,
    float: Float,
    float2: Float,
) {
    val changed = onToggle.value != value.orEmpty()
    onToggle.value = value.orEmpty()
    flag.value = float
    int.value = float2
    if (changed) onCompose.value(value.orEmpty())
    onScrollState.value(Highlights(hoveredId = value, pressedId = onSelect.value.ifEmpty { null }))
}

/**
 * The press update of a drag gesture: [val2] (the drop target pressed, or null once released or
 * cancelled) becomes the pressed id in [onSelect], and [onScrollState] hears the highlights
 * (pressed, with the hover in [onToggle]).
 */
internal fun updatePointerState(
    onHighlight: Finder,
    onCompose: State<(String) -> Unit>,
    onToggle: MutableState<String>,
    onSelect: MutableState<String>,
    flag: MutableState<Float>,
    int: MutableState<Float>,
    layoutProvider: State<() -> LayoutTree>,
    map: State<Map<String, String>>,
    onMapChange: State<Set<String>>,
    onScrollState: State<(Highlights) -> Unit>,
    val2: String?,
) {
    onSelect.value = val2.orEmpty()
    onScrollState.value(Highlights(hoveredId = onToggle.value.ifEmpty { null }, pressedId = val2))
}

/**
 * A click of [clickType] on a drop target, while enabled ([booleanExpr]): scroll motion stops
 * where it is (tweens and pending targets dropped), the clicked target is handed to [highlights]
 * as the composition's target, and the current styles [scrollStyleMap] are committed and
 * published (publishStyles with [runScroll] as the defaults).
 */
internal fun ElementStyles.updateScrollState(
    layoutProvider: State<() -> LayoutTree>,
    booleanExpr: State<Boolean>,
    dragVisible: State<Boolean>,
    scrollStyleMap: MutableState<Map<String, Style2>>,
    scrollPendingState: MutableState<Map<String, ScrollTween>>,
    highlights: State<(ComposeState) -> Unit>,
    hoveredIndex: MutableState<Int>,
    selectedIndex: MutableState<Float>,
    pendingScroll: MutableState<BurstInput>,
    scrollQueueProvider: MutableState<Map<String, Style2>>,
    runScroll: Map<String, Style2>,
    stopScroll: MutableState<Map<String, Style2>>,
    scrollCache: History,
    pointerValueLookup: MutableState<Map<String, Style2>>,
    scrollToIndex: State<(Map<String, Style2>) -> Unit>,
    clickType: gg.telvavio.ui.Command,
) {
    if (!booleanExpr.value) return
    scrollPendingState.value = emptyMap()
    scrollQueueProvider.value = emptyMap()
    val target = layoutProvider.value().children.firstOrNull { it.primaryCommand?.id == clickType.id }
    highlights.value(ComposeState(targetId = target?.id ?: clickType.id))
    publishStyles(runScroll, stopScroll, scrollCache, pointerValueLookup, scrollToIndex, scrollStyleMap.value)
}
