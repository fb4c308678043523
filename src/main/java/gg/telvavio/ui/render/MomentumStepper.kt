/*
 * Advances each tween by one frame and returns the updated values together with the tweens still
 * running. A tween is skipped when its latest value no longer matches the stored value, and it is
 * dropped once it reaches its end.
 */
package gg.telvavio.ui.render

import gg.telvavio.ui.ScrollMotion
import gg.telvavio.ui.Style2

fun step(
    values: Map<String, Style2>,
    tweens: Map<String, ScrollTween>,
    deltaNs: Long,
): Pair<Map<String, Style2>, Map<String, ScrollTween>> {
    val values = values.toMutableMap()
    val next = LinkedHashMap<String, ScrollTween>()
    for ((id, active) in tweens) {
        val current = values[id] ?: Style2()
        if (active.velocity != null && active.velocity != current) {
            continue
        }
        // On the first step duration is 0, so start becomes deltaNs and elapsed is 0; later steps
        // reuse the stored start.
        val start = if (active.duration == 0L) deltaNs else active.duration
        val rawElapsed = deltaNs - start
        val style = Style2(
            ScrollMotion.interpolate(active.start.x, active.end.x, rawElapsed),
            ScrollMotion.interpolate(active.start.y, active.end.y, rawElapsed),
        )
        values[id] = style
        if (style != active.end) {
            next[id] = active.copy(duration = start, velocity = style)
        }
    }
    return values to next
}
