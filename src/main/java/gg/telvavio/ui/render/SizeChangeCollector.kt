/*
 * Receives size updates as triples of a key, a width and a height, and ignores the key. Each
 * complete update first asks ElementStyles.checkReady with the cooldown, retry supplier and
 * styles. A true answer only signals mapStateChangeChannel, while false hands every held state
 * plus the new size to ElementStyles.updateLayout. The states are stored as given and passed
 * through unchanged, so both calls act on state shared with the rest of the UI.
 */
package gg.telvavio.ui.render

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import gg.telvavio.ui.FindState
import gg.telvavio.ui.Pointer
import gg.telvavio.ui.Highlights
import gg.telvavio.ui.LayoutTree
import gg.telvavio.ui.Finder
import gg.telvavio.ui.ScrollAnimation
import gg.telvavio.ui.ScrollTarget
import gg.telvavio.ui.Style2
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector

internal class SizeChangeCollector(
    private val mapStateChangeChannel: Channel<Unit>,
    private val cooldown: Cooldown,
    private val retry: () -> Long,
    private val styles: MutableState<Map<String, Style2>>,
    private val layoutState: MutableState<LayoutTree>,
    private val finder: Finder,
    private val selectedReferences: State<Set<String>>,
    private val lastScrollbarStyle: MutableState<String>,
    private val activeScrollable: State<(ScrollTarget) -> Unit>,
    private val lastFindState: FindState,
    private val activeScrollableCounter: MutableState<Int>,
    private val prevScrollable: State<() -> LayoutTree>,
    private val stateC: State<Map<String, String>>,
    private val stateD: State<Pointer>,
    private val scrollTweens: MutableState<ScrollAnimation>,
    private val stateF: MutableState<String>,
    private val stateG: MutableState<Boolean>,
    private val elementPressed: State<(String) -> Unit>,
    private val stateI: MutableState<String>,
    private val lastUsedNonEmptyAnnotatedString: MutableState<String>,
    private val lastContentWidth: MutableState<Float>,
    private val lastContentHeight: MutableState<Float>,
    private val keysRef: State<(Highlights) -> Unit>,
) : FlowCollector<Triple<ReferenceKey, Float?, Float?>> {
    override suspend fun emit(value: Triple<ReferenceKey, Float?, Float?>) {
        val (_, newWidth, newHeight) = value
        // Both dimensions are required
        if (newWidth == null || newHeight == null) return
        // trySend does not suspend; if the channel cannot take the Unit at once, the signal is
        // dropped rather than awaited, and no layout update runs for this size.
        if (ElementStyles.checkReady(
                cooldown,
                retry,
                styles
            )
        ) mapStateChangeChannel.trySend(Unit)
        else {
            // The new width and height go last; a size such as 320f by 0f still reaches here,
            // since only null is rejected.
            ElementStyles.updateLayout(
                layoutState, finder, selectedReferences,
                lastScrollbarStyle, activeScrollable,
                lastFindState, activeScrollableCounter, prevScrollable, stateC,
                stateD, scrollTweens, stateF, stateG, elementPressed,
                stateI, lastUsedNonEmptyAnnotatedString, lastContentWidth,
                lastContentHeight, keysRef, newWidth, newHeight
            )
        }
    }
}
