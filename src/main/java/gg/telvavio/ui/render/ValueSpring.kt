/*
 * Computes per-key 2D values that chase target values in string-keyed maps. It offers helpers that
 * find changed entries, an immediate catch-up that limits how far a value may lag its target, a
 * time-based spring step built on SpringStep.advance, and a test for large jumps. Each function
 * copies the current map before writing and leaves keys absent from target as they were.
 */
package gg.telvavio.ui.render

import gg.telvavio.ui.Style2
import kotlin.math.abs

object ValueSpring {
    fun isFractional(horizontal: Float, vertical: Float): Boolean {
        val h = abs(horizontal)
        val v = abs(vertical)
        // True when either axis has a magnitude strictly between 0 and 1, so (0.5, 3) is true but
        // (1, 0) is false.
        return h > 0f && h < 1f || v > 0f && v < 1f
    }

    fun changedEntries(
        current: Map<String, Style2>,
        target: Map<String, Style2>,
    ): Map<String, Style2> = LinkedHashMap<String, Style2>().also { changed ->
        for ((key, value) in target) {
            // A key missing from current compares null against the value, so it counts as changed.
            if (current[key] != value) {
                changed[key] = value
            }
        }
    }

    fun collectChanged(
        current: Map<String, Style2>,
        target: Map<String, Style2>,
        previousTargets: Map<String, Style2>,
    ): ValueUpdate {
        val updated = current.toMutableMap().apply { putAll(target) }
        val changed = LinkedHashMap<String, Style2>()
        for ((key, style) in target) {
            // Change is judged against previousTargets, not current, so a target equal to the live
            // value still counts if it differs from the last target.
            if (previousTargets[key] != style) {
                changed[key] = style
            }
        }
        return ValueUpdate(updated, changed)
    }

    fun animateTowards(
        current: Map<String, Style2>,
        target: Map<String, Style2>,
        fresh: Map<String, Style2>,
        mapScale: Float,
        mapSmooth: Boolean,
    ): ValueUpdate {
        val deltaLimit = 120f * GestureMath.normalizeScale(mapScale, mapSmooth)
        val stepLimit = if (mapSmooth) {
            34f * GestureMath.normalizeScale(mapScale, mapSmooth)
        } else {
            34f
        }
        val updated = current.toMutableMap()
        val changed = LinkedHashMap<String, Style2>()
        for ((key, next) in target) {
            val prev = current[key] ?: Style2()
            val deltaA = (next.x - prev.x).coerceIn(-deltaLimit, deltaLimit)
            val deltaB = (next.y - prev.y).coerceIn(-deltaLimit, deltaLimit)
            // The value starts within deltaLimit of next: with prev.x 0, next.x 500 and deltaLimit
            // 120, deltaA is 120 and jump.x is 380.
            val jump = Style2(next.x - deltaA, next.y - deltaB)
            updated[key] = if (key in fresh) {
                jump
            } else {
                // Keys that are not fresh then close half the remaining gap, capped by stepLimit:
                // (500 - 380) * 0.5 = 60, and with mapSmooth false the cap of 34 gives x = 414.
                val stepA = (next.x - jump.x) * 0.5f
                val stepB = (next.y - jump.y) * 0.5f
                Style2(
                    jump.x + stepA.coerceIn(-stepLimit, stepLimit),
                    jump.y + stepB.coerceIn(-stepLimit, stepLimit),
                )
            }
            // Every target key is reported, even when its value did not move.
            changed[key] = next
        }
        return ValueUpdate(updated, changed)
    }

    fun stepValues(
        current: Map<String, Style2>,
        target: Map<String, Style2>,
        deltaNs: Long,
        mapScale: Float,
        mapSmooth: Boolean,
    ): Map<String, Style2> {
        if (target.isEmpty()) {
            return current
        }
        val next = current.toMutableMap()
        val adaptiveScale = GestureMath.normalizeScale(mapScale, mapSmooth)
        val maxVelocity = 1800f * adaptiveScale
        val threshold = if (mapSmooth) {
            1f * adaptiveScale
        } else {
            1f
        }
        var changed = false
        for ((key, style) in target) {
            val prev = current[key] ?: Style2()
            val x = SpringStep.advance(
                prev.x,
                style.x,
                deltaNs,
                maxSpeed = maxVelocity,
                threshold = threshold,
            )
            val y = SpringStep.advance(
                prev.y,
                style.y,
                deltaNs,
                maxSpeed = maxVelocity,
                threshold = threshold,
            )
            val pt = GestureMath.snapPoint(Style2(x, y), style, threshold)
            if (pt != prev) {
                changed = true
            }
            next[key] = pt
        }
        // Returns the original map instance when no point moved, so callers can detect no change
        // by identity.
        return if (changed) next else current
    }

    fun hasLargeDelta(
        current: Map<String, Style2>,
        target: Map<String, Style2>,
        fresh: Map<String, Style2>,
    ): Boolean = if (fresh.isEmpty()) {
        target != current
    } else {
        // When there are fresh entries, only a gap of 96 or more on either axis counts.
        target.any { (key, value) ->
            val from = current[key] ?: Style2()
            abs(value.x - from.x) >= 96f || abs(value.y - from.y) >= 96f
        }
    }
}
