/*
 * Applies each new style map to styles and keeps stateA and stateG in step with the entries
 * removed from it.
 */
package gg.telvavio.ui.render

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import gg.telvavio.ui.Style2
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

private class MapChangeCollector(
    private val lastMapState: Ref.ObjectRef<Map<String, Style2>>,
    private val loading: State<Boolean>,
    private val history: History,
    private val styles: MutableState<Map<String, Style2>>,
    private val stateA: MutableState<Map<String, Style2>>,
    private val scrollTweens: MutableState<Map<String, ScrollTween>>,
    private val stateG: MutableState<Map<String, Style2>>,
) : FlowCollector<Map<String, Style2>> {
    override suspend fun emit(value: Map<String, Style2>) {
        // The previous map is read before it is replaced, and the replacement happens even when
        // the update below is skipped.
        val localLastMapState = lastMapState.element
        lastMapState.element = value
        if (!loading.value || history.rewindTo(value, styles.value)) {
            styles.value = value
            var localStateA = stateA.value
            // Only stateA keys that the previous map had and the new one lacks count: previous {a,
            // b}, new {a} and stateA {b, c} give {b}.
            val deletedKeys =
                localStateA.keys.filter { k ->
                    localLastMapState.containsKey(k) && !value.containsKey(k)
                }.toSet()

            if (deletedKeys.isNotEmpty()) {
                localStateA -= deletedKeys
                stateA.value = localStateA
            }

            val tweens = scrollTweens.value
            if (tweens.isNotEmpty()) {
                val localStateG = stateG.value
                // Saved stateG entries for keys in scrollTweens are added after the new map, so
                // they win over it.
                stateG.value = value + tweens.keys.mapNotNull { k -> localStateG[k]?.let { k to it } }
            } else if (stateA.value.isEmpty()) {
                stateG.value = value
            } else if (deletedKeys.isNotEmpty()) {
                stateG.value -= deletedKeys
            }
        }
    }
}
