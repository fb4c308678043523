/*
 * How the window and DawnRenderer hold the input pieces that take many state holders: the
 * SizeChangeCollector the window's sizes pass through and ElementStyles.PointerGestureHandler
 * the renderer's wheel turns pass through, each built with the states it serves and fresh ones for
 * what the window keeps nowhere else.
 */
package gg.telvavio.ui.render

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import gg.telvavio.ui.ComposeState
import gg.telvavio.ui.CursorZone
import gg.telvavio.ui.ElementSpec
import gg.telvavio.ui.Finder
import gg.telvavio.ui.FrameInput
import gg.telvavio.ui.ShadowFactory
import gg.telvavio.ui.FindState
import gg.telvavio.ui.Highlights
import gg.telvavio.ui.LayoutTree
import gg.telvavio.ui.Rect
import gg.telvavio.ui.ScrollTarget
import gg.telvavio.ui.Style2
import gg.telvavio.ui.TargetResolver
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector

/**
 * The collector the window's sizes pass through (SizeChangeCollector): each size is kept in [width]
 * and [height] and the tree read again from [layout]; a scroll container the tree shows past its
 * end is handed to [onOverscroll]. A size within the cooldown of the last while [styles] still
 * animate only signals [signal].
 */
internal fun windowSizeCollector(
    width: MutableState<Float>,
    height: MutableState<Float>,
    layout: () -> LayoutTree,
    styles: MutableState<Map<String, Style2>> = mutableStateOf(emptyMap()),
    signal: Channel<Unit> = Channel(Channel.CONFLATED),
    clock: () -> Long = System::currentTimeMillis,
    onOverscroll: (ScrollTarget) -> Unit,
): FlowCollector<Triple<ReferenceKey, Float?, Float?>> = SizeChangeCollector(
    signal, Cooldown(), clock, styles, mutableStateOf(layout()), TargetResolver(emptySet()), mutableStateOf(emptySet()),
    mutableStateOf(""), mutableStateOf(onOverscroll), FindState(), mutableStateOf(0), mutableStateOf(layout),
    mutableStateOf(emptyMap()), mutableStateOf(CursorZone(Rect(0f, 0f, 0f, 0f), "default", "hand")), mutableStateOf(emptyMap()),
    mutableStateOf(""), mutableStateOf(false), mutableStateOf({ _: String -> }), mutableStateOf(""), mutableStateOf(""),
    width, height, mutableStateOf({ _: Highlights -> }),
)

/**
 * The pointer handler (ElementStyles.PointerGestureHandler) the renderer's wheel turns pass through:
 * a turn no wheel segment of the tree [layout] gives takes is handed to [onScrollDelta] (its y
 * negated, as the handler hands it on); a [flush] signal lets a turn without a delta through once.
 * [frameInput] is the pointer position the handler keeps; [finder] finds its hover targets.
 */
internal fun wheelGestureHandler(
    finder: Finder,
    layout: State<() -> LayoutTree>,
    frameInput: FrameInput,
    flush: Channel<Unit>,
    onScrollDelta: State<(Float, Float) -> Unit>,
): ElementStyles.PointerGestureHandler {
    fun <T> state(value: T) = mutableStateOf(value)
    val none = emptyMap<String, Style2>()
    return ElementStyles.PointerGestureHandler(
        SegmentGate(), layout, 0f, state({ true }), state({}), state({}), state(none), state(finder), state(none),
        state({ _: String, _: Float, _: Float, _: LayoutTree -> false }), Channel(Channel.CONFLATED),
        state({ _: Float, _: Float, _: Float, _: LayoutTree -> false }), PageScroller(), state({ _: PositionedText -> true }),
        WheelAccumulator(), flush, state({ _: String, _: Int -> }), state({}), frameInput, state(null), state(false), finder,
        state({ _: String? -> }), state(""), state(""), state(0f), state(0f), state(emptyMap()), state(emptySet()),
        state({ _: Highlights? -> }), state(false), state(false), state(false), state(""), state(false), state(ComposeState()),
        onScrollDelta, state({ _: TreeNode -> }), state(emptyMap()), state({ _: gg.telvavio.ui.UiEvent -> }),
        ElementSpec("renderer", "canvas", "", null, 0, 0), state(0), state(true), state(true), state(emptyMap()),
        state({ _: ComposeState -> }), state(0), state(1f), state(BurstInput(0, Rect(0f, 0f, 0f, 0f), "")), none, state(none),
        History(), state(none), state({ _: Map<String, Style2> -> }), state(""), state(0f), state("" to Rect(0f, 0f, 0f, 0f)),
        state(0f), state(CursorZone(Rect(0f, 0f, 0f, 0f), "default", "hand")), state(null), state(""), state(false),
        Cooldown(), System::currentTimeMillis, state(false), state(1f), KeyRecency(), System::nanoTime,
        state(ShadowFactory.Primary), state(""),
    )
}
