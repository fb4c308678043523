/*
 * Drives frame-by-frame style animation for elements keyed by string. On a true emission, each
 * collector suspends once per frame until its pending map is empty. Each frame it writes the
 * stepped styles into the shared current state. It hands them to publishStyles, with defaults,
 * committed, history and onChange, only when StyleAnimator.shouldPublish agrees. A false emission
 * is ignored, and emit returns only after the pending work has drained.
 */
package gg.telvavio.ui.render

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.withFrameNanos
import gg.telvavio.ui.Style2
import kotlinx.coroutines.flow.FlowCollector

/**
 * While enabled, advances the pending style targets once per frame until none are left,
 * publishing the animated styles whenever the animator asks for it.
 */
internal class FrameAnimationCollector(
    private val targets: MutableState<Map<String, Style2>>,
    private val current: MutableState<Map<String, Style2>>,
    private val speed: State<Float>,
    private val animate: State<Boolean>,
    private val published: MutableState<Map<String, Style2>>,
    private val defaults: Map<String, Style2>,
    private val committed: MutableState<Map<String, Style2>>,
    private val history: History,
    private val onChange: State<(Map<String, Style2>) -> Unit>
) : FlowCollector<Boolean> {

    /**
     * The collector suspends here until every target has been reached, so the flow it collects
     * sees no further value until then.
     */
    override suspend fun emit(value: Boolean) {
        if (!value) {
            return
        }
        // This holds the previous frame's timestamp across iterations so that SpringStep.frameDelta can
        // measure the time between consecutive frames.
        var lastFrameNanos = 0L
        while (targets.value.isNotEmpty()) {
            withFrameNanos { frameTimeNanos ->
                val elapsed = SpringStep.frameDelta(lastFrameNanos, frameTimeNanos)
                lastFrameNanos = frameTimeNanos
                val pending = targets.value
                val previous = current.value
                val next = StyleAnimator.advance(previous, pending, elapsed, speed.value, animate.value)
                // Writing back only the unfinished targets shrinks the map, and once it is empty
                // the while loop ends.
                val remaining = StyleAnimator.remaining(next, pending)
                targets.value = remaining
                // When a frame changes nothing, both the state write and publishing are skipped,
                // which avoids needless recomposition.
                if (next != previous) {
                    current.value = next
                    if (StyleAnimator.shouldPublish(published.value, next, remaining)) {
                        publishStyles(defaults, committed, history, published, onChange, next)
                    }
                }
            }
        }
    }
}

/**
 * While enabled, steps the running scroll tweens once per frame until none are left,
 * publishing the resulting styles whenever the animator asks for it.
 */
internal class StatePairCollector(
    private val tweens: MutableState<Map<String, ScrollTween>>,
    private val current: MutableState<Map<String, Style2>>,
    private val published: MutableState<Map<String, Style2>>,
    private val defaults: Map<String, Style2>,
    private val committed: MutableState<Map<String, Style2>>,
    private val history: History,
    private val onChange: State<(Map<String, Style2>) -> Unit>
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        if (!value) {
            return
        }
        while (tweens.value.isNotEmpty()) {
            withFrameNanos { frameTimeNanos ->
                val previous = current.value
                // Unlike the target animation, tweens are stepped with the absolute frame time,
                // and finished tweens drop out of the returned map.
                val (next, remainingTweens) = step(previous, tweens.value, frameTimeNanos)
                tweens.value = remainingTweens
                if (next != previous) {
                    current.value = next
                    // The styles the remaining tweens are still heading for.
                    val tweenTargets = remainingTweens.mapValues { it.value.end }
                    // shouldPublish receives the tween targets in place of pending targets, so
                    // both collectors share one publishing rule.
                    if (StyleAnimator.shouldPublish(published.value, next, tweenTargets)) {
                        publishStyles(defaults, committed, history, published, onChange, next)
                    }
                }
            }
        }
    }
}
