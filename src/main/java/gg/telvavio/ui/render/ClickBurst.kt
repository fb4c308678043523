/*
 * Draws a click burst as ten nodes that fan out from the centre of the target bounds and fall
 * under a quadratic pull as progress runs from 0 to 1. applyScale enlarges a burst node around its
 * centre, by the emphasis of its item's kind weighted by the highlight strength of the targetable
 * item found through TargetResolver.
 */
package gg.telvavio.ui.render

import gg.telvavio.ui.Bounds
import gg.telvavio.ui.ContentMode
import gg.telvavio.ui.render.Element
import gg.telvavio.ui.Highlights
import gg.telvavio.ui.LayoutTree
import kotlin.math.cos
import kotlin.math.sin

fun buildBurst(input: BurstInput, progress: Float): List<Element.BurstNode> {
    // Outside [0, 1) there is no burst to draw.
    if (progress !in 0f..<1f) return emptyList()
    val life = progress
    // Sizes and distances are tuned for a 48px-high target. A height of 96 gives a scale of 2.
    val scale = input.bounds.height / 48f
    return (0 until 10).map { index ->
        val angle = Math.PI * (0.12 + 0.76 * index / 9.0)
        // The base sizes cycle through 18, 21, 24 and 27 before scaling.
        val sizePx = (18 + index % 4 * 3) * scale
        val gravity = 78f * scale * life * life
        val x = input.bounds.x + input.bounds.width / 2f + cos(angle).toFloat() * 140f * scale * life
        // Subtracting sin moves the nodes upward, and adding the gravity term pulls them back down
        // as life grows.
        val y =
            input.bounds.y + input.bounds.height / 2f - sin(angle).toFloat() * 96f * scale * life + gravity
        Element.BurstNode(
            "click-burst-$index",
            Bounds(x - sizePx / 2, y - sizePx / 2, sizePx, sizePx),
            input.asset,
            (1f - life) * 0.9f,
            0,
            (index - 4.5f) * 34f * life,
            contentMode = ContentMode.Contain,
        )
    }
}

fun applyScale(
    layout: Element,
    cmdState: LayoutTree,
    highlights: Highlights,
    shouldEmitBursts: Boolean,
    targetResolver: TargetResolver?,
): Element {
    // Only a burst node is scaled, and only when shouldEmitBursts is false.
    if (shouldEmitBursts || layout !is Element.BurstNode) return layout
    val command = cmdState.findChild(layout.id) ?: return layout
    val target = command.kind ?: return layout
    val baseScale = target.emphasisScale
    if (baseScale == 1f) return layout

    // With no resolver given, a fresh one is made, so nothing is cached across calls.
    val resolver = targetResolver ?: TargetResolver()
    val targetLabel = resolver.resolveLabel(cmdState, layout.id) ?: return layout
    // An explicit strength wins. Otherwise a hovered or pressed target gets full strength, and any
    // other gets none.
    val strength = highlights.strengths[targetLabel]
        ?: if (highlights.hoveredId == targetLabel || highlights.pressedId == targetLabel) 1f else 0f
    // Example: a baseScale of 1.2 at strength 0.5 gives 1.1, so a box 100 wide at x 0 becomes 110
    // wide at x -5, growing about its centre.
    val emphasis = 1f + (baseScale - 1f) * strength.coerceIn(0f, 1f)
    val bounds = layout.bounds
    return layout.copy(
        bounds = Bounds(
            x = bounds.x - bounds.width * (emphasis - 1f) / 2f,
            y = bounds.y - bounds.height * (emphasis - 1f) / 2f,
            width = bounds.width * emphasis,
            height = bounds.height * emphasis,
        )
    )
}
