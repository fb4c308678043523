/*
 * How the window and DawnRenderer hold the input pieces that take many state holders: the
 * SizeChangeCollector the window's sizes pass through, built with the states it writes and fresh
 * ones for what the window keeps nowhere else.
 */
package gg.telvavio.ui.render

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import gg.telvavio.ui.CursorZone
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
