/*
 * The stepping and publishing rules the frame collectors in ElementStyles.kt share: advance moves
 * the current styles one frame toward their targets (ValueSpring.stepValues), remaining keeps the
 * targets not yet reached, and shouldPublish lets the animated styles out once every target is
 * reached. publishStyles commits them the way the pointer handler's style swap does.
 */
package gg.telvavio.ui.render

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import gg.telvavio.ui.Style2

/** Per-frame style stepping for the collectors in ElementStyles.kt. */
internal object StyleAnimator {
    /** [current] one frame of [elapsedNs] closer to [targets]; the same map when nothing moved. */
    fun advance(
        current: Map<String, Style2>,
        targets: Map<String, Style2>,
        elapsedNs: Long,
        speed: Float,
        animate: Boolean,
    ): Map<String, Style2> = ValueSpring.stepValues(current, targets, elapsedNs, speed, animate)

    /** The entries of [targets] that [current] has not reached yet. */
    fun remaining(current: Map<String, Style2>, targets: Map<String, Style2>): Map<String, Style2> =
        targets.filter { (key, target) -> current[key] != target }

    /** True once no target is left and [next] differs from what was last [published]. */
    fun shouldPublish(
        published: Map<String, Style2>,
        next: Map<String, Style2>,
        remaining: Map<String, Style2>,
    ): Boolean = remaining.isEmpty() && next != published
}

/**
 * Commits [next]: the last committed map goes on [history] unless [next] is back at [defaults],
 * then [next] becomes the committed and published styles and [onChange] hears of it.
 */
internal fun publishStyles(
    defaults: Map<String, Style2>,
    committed: MutableState<Map<String, Style2>>,
    history: History,
    published: MutableState<Map<String, Style2>>,
    onChange: State<(Map<String, Style2>) -> Unit>,
    next: Map<String, Style2>,
) {
    val previous = committed.value
    if (next != defaults) history.push(previous)
    committed.value = next
    published.value = next
    onChange.value(next)
}
