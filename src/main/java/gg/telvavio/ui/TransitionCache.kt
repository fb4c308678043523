/*
 * Animates the fill colors of a themed layout between calls. applyTransitions compares each
 * animatable child's hovered, pressed and tone state with the state recorded on the previous call.
 * When that state changes but the child keeps the same target layer, it starts an animation from
 * the color shown right now. tick advances elapsed time and drops finished animations. Shared
 * state lives in lastSource, transitions and animations, and a change to the root's name or style
 * clears all of it.
 */
package gg.telvavio.ui

import gg.telvavio.ui.Item.FillLayer
import kotlin.math.roundToInt

internal class TransitionCache {
    private var lastSource: LayoutNode? = null
    private var transitions: Map<String, Transition> = emptyMap()
    private val animations = mutableMapOf<String, Animation>()

    fun hasAnimations() = animations.isNotEmpty()

    fun clear() {
        lastSource = null
        transitions = emptyMap()
        animations.clear()
    }

    fun tick(elapsed: Long) {
        // Negative elapsed values are clamped to zero, so progress never runs backwards.
        animations.values.forEach { it.elapsedMs += elapsed.coerceAtLeast(0L) }
        animations.entries.removeAll { it.isComplete() }
    }

    fun applyTransitions(theme: ThemeRule, reset: Boolean): ThemeRule {
        if (reset) return theme.also { clear() }

        // If the same root instance comes back with nothing running, the theme is returned
        // unchanged.
        if (lastSource === theme.root && !hasAnimations()) return theme
        if (lastSource?.name == theme.root.name && lastSource?.size != theme.root.size) {
            clear()
        } else if (lastSource?.name != theme.root.name) {
            clear()
        }

        val changed = theme.root.children.filter { it.isAnimatable && it.timing.duration > 0 }
        if (changed.isEmpty()) {
            clear()
            lastSource = theme.root
            return theme
        }

        val names = changed.map { it.node.name }.toSet()
        val layersByName = theme.layers
            .filterIsInstance<FillLayer>()
            .filter { it.label in names }
            .associateBy { it.label }
        val next = changed.mapNotNull { element ->
            val target = layersByName[element.node.name] ?: return@mapNotNull null
            element.node.name to Transition(
                state = StateKey(element.hovered, element.pressed, element.node.style.tone),
                target = target,
                duration = element.timing.duration.coerceIn(1, 1000).toInt(),
            )
        }.toMap()

        next.forEach { (name, transition) ->
            val previous = transitions[name]
            // A new name or a different target layer index gets no animation, so the color jumps.
            if (
                previous == null ||
                previous.target.layer != transition.target.layer
            ) {
                animations.remove(name)
            } else if (previous.state != transition.state) {
                // Start from the color currently shown, which may be mid-animation
                val current = animations[name]
                    ?.let { interpolate(it.color, previous.target.color, it.progress) }
                    ?: previous.target.color
                // If the shown color already equals the new target, no animation is needed.
                if (current == transition.target.color) {
                    animations.remove(name)
                } else {
                    animations[name] = Animation(current, transition.duration)
                }
            }
        }
        // Drops animations for names that are no longer animatable.
        animations.keys.retainAll(next.keys)
        transitions = next
        lastSource = theme.root

        if (!hasAnimations()) return theme
        val layers = theme.layers.map { layer ->
            val animation = layer.takeIf { it is FillLayer }?.let { animations[(it as FillLayer).label] }
            if (layer is FillLayer && animation != null) {
                // Blends from the animation's start color toward the layer's current color.
                layer.copy(color = interpolate(animation.color, layer.color, animation.progress))
            } else {
                layer
            }
        }
        return theme.copy(layers = layers)
    }

    /**
     * For example, 150 of 300 ms gives 0.5 before easing.
     */
    private val Animation.progress: Float
        get() = Easing.EaseOutQuad.transform(
            (elapsedMs / durationMs.toFloat()).coerceIn(0f, 1f),
        )

    // Blends each of the four 8-bit channels separately
    private fun interpolate(from: DawnColor, to: DawnColor, fraction: Float): DawnColor {
        var value = 0L
        for (shift in 0..24 step 8) {
            val start = ((from.argb shr shift) and 0xFF).toFloat()
            val end = ((to.argb shr shift) and 0xFF).toFloat()
            // For example, a channel going from 0x00 to 0xFF at fraction 0.5 gives 127.5, which
            // rounds to 128.
            value = value or (((start + (end - start) * fraction).roundToInt().toLong()) shl shift)
        }
        return DawnColor(value)
    }

    private fun Map.Entry<String, Animation>.isComplete(): Boolean =
        value.elapsedMs >= value.durationMs

    /**
     * Built from hovered, pressed and tone, and any difference between calls can start an
     * animation.
     */
    private data class StateKey(
        val enabled: Boolean,
        val selected: Boolean,
        val style: Tone?,
    )

    private data class Transition(
        val state: StateKey,
        val target: FillLayer,
        val duration: Int,
    )

    private data class Animation(
        val color: DawnColor,
        val durationMs: Int,
        var elapsedMs: Long = 0L,
    )
}
