/*
 * Scales a style's geometry by a factor and strips it to one rendering layer, memoising results in
 * a shared lock-free map. scaleStyle reads the current snapshot, builds the style on a miss, then
 * publishes it by compare-and-set, retrying from a fresh snapshot if another thread got there
 * first.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.theme.Brush
import gg.telvavio.ui.style.Brush2
import gg.telvavio.ui.style.BorderSpec
import gg.telvavio.ui.style.Offset
import java.util.concurrent.atomic.AtomicReference

internal object Clipper {
    // Scaled styles keyed by (style, factor, mode); the map starts over once it holds 64 entries.
    private val cache = AtomicReference<Map<Triple<Brush2, Float, EdgeMode>, Brush2>>(emptyMap())

    fun scaleStyle(style: Brush2, factor: Float, mode: EdgeMode): Brush2 {
        val key = Triple(style, factor, mode)
        while (true) {
            val snapshot = cache.get()
            val existing = snapshot[key]
            if (existing != null) return existing
            // The radius is multiplied by factor; a result of zero or below, e.g. radius 4 with
            // factor 0, becomes BorderSpec.none.
            var current = style.border
                .copy(radius = style.border.radius * factor)
                .let { if (it.radius <= 0f) BorderSpec.none else it }
            // A null offset stays null; otherwise only the distance scales and the direction is
            // kept.
            val offset = style.offset
                ?.run { Offset(direction, distance * factor) }
            val shadows = style.shadows.map {
                it.copy(
                    offsetX = it.offsetX * factor,
                    offsetY = it.offsetY * factor,
                    blur = it.blur * factor,
                    spread = it.spread * factor,
                )
            }
            val baseStyle = style.copy(
                border = current,
                cornerRadius = style.cornerRadius * factor,
                shadows = shadows,
                offset = offset,
            )
            // Face keeps the fill but drops border, shadows and offset; Edge clears the fill and
            // shadows but keeps the border; Lift keeps only shadows and offset over a transparent
            // background.
            val scaled = when (mode) {
                EdgeMode.Whole -> baseStyle
                EdgeMode.Face -> baseStyle.copy(
                    border = BorderSpec.none,
                    shadows = emptyList(),
                    offset = null,
                    borderBrush = null,
                )
                EdgeMode.Edge -> baseStyle.copy(
                    background = Brush.SolidBrush(Color.transparent),
                    shadows = emptyList(),
                    overlay = null,
                    offset = null,
                    gradient = null,
                    texture = null,
                    innerShadow = null,
                )
                EdgeMode.Lift -> baseStyle.copy(
                    background = Brush.SolidBrush(Color.transparent),
                    border = BorderSpec.none,
                    overlay = null,
                    gradient = null,
                    texture = null,
                    innerShadow = null,
                    borderBrush = null,
                )
            }
            // At 64 entries the new entry goes into an empty map, so afterwards the map holds just
            // that one entry.
            val next = if (snapshot.size >= 64) emptyMap() else snapshot
            // A failed swap means another thread replaced the map; the loop retries and may then
            // return that thread's entry for the same key.
            if (cache.compareAndSet(snapshot, next + (key to scaled))) return scaled
        }
    }
}
