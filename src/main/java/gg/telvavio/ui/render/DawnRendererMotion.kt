/*
 * Runs only when enabled and only when the motion source's counter has changed since the last
 * pass. It renders the current frame, scaled by the config's start time, through the ambient
 * transformer, and asks the presenter for a transition whose frames are rendered the same way. If
 * the pass commits and the transition is the presenter's current one, a side effect processes the
 * nodes. Otherwise the presenter is committed or reset, and the revision counter is bumped.
 */
package gg.telvavio.ui.render

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import gg.telvavio.ui.DawnAmbientMotionTransformer
import gg.telvavio.ui.DawnMotionUtils
import gg.telvavio.ui.DawnPresentedCommands
import gg.telvavio.ui.DawnRenderCommandFrame

@Composable
internal fun DawnRendererMotionDriver(
    source: DawnMotionSource,
    presenter: DawnMotionPresenter,
    transformer: DawnAmbientMotionTransformer,
    items: DawnRenderCommandFrame,
    previousItems: DawnRenderCommandFrame = items,
    nodes: List<DawnRenderNode>,
    values: Map<String, Float>,
    animate: Boolean,
    startValue: Float?,
    endValue: Float?,
    revision: MutableIntState,
    enabled: Boolean = true,
    commit: Boolean,
    listener: DawnMotionListener? = null,
) {
    if (!enabled) return
    val current = source.state.value.toInt()
    // Only does work when the source's counter differs from the one seen on the last pass.
    val tick = remember { intArrayOf(current) }
    if (current == tick[0]) return
    // The counter is recorded before any other work, so a recomposition that sees the same counter
    // returns early at the check above.
    tick[0] = current

    val config = source.specProvider()
    val valuesChanged = config.floatValues != values
    // If the two maps are equal, both branches give the same map, so resolvedValues always equals
    // values; valuesChanged only decides whether the revision is bumped later.
    val resolvedValues = if (valuesChanged) values else config.floatValues
    // Despite its name, this scales the current items, not previousItems; the scaled frame feeds
    // both the first render and the transition.
    val previousScaled = DawnMotionUtils.scale(items, config.startTime)

    if (listener != null) {
        // SideEffect runs after this composition is applied, so the listener sees the
        // transformer's state after the pass succeeds.
        SideEffect { listener.onSnapshot(transformer.snapshot()) }
    }

    val hasValues = resolvedValues.isNotEmpty()
    val visual = present(transformer, resolvedValues, config, animate, hasValues, startValue, endValue, previousScaled)
    // The lambda re-renders any frame the presenter supplies, using the same values, config and
    // endpoints as the first render.
    val transition =
        presenter.transition(
            previous = previousItems,
            previousScaled = previousScaled,
            previousVisual = visual,
            duration = config.duration,
            animate = animate,
        ) { present(transformer, resolvedValues, config, animate, hasValues, startValue, endValue, it) }

    if (commit && presenter.isCurrent(transition)) {
        SideEffect {
            presenter.processFrame(nodes)
            if (valuesChanged) revision.intValue++
        }
    } else {
        // In this branch the revision is always bumped, whereas the current-transition branch
        // bumps it only when the values changed.
        if (commit) presenter.commit() else presenter.reset()
        SideEffect { revision.intValue++ }
    }
}

internal fun present(
    transformer: DawnAmbientMotionTransformer,
    values: Map<String, Float>,
    config: DawnRendererMotionInputs,
    animate: Boolean,
    hasValues: Boolean,
    startValue: Float?,
    endValue: Float?,
    scaledItems: DawnRenderCommandFrame,
): DawnPresentedCommands =
    renderFrame(transformer, values, config, animate, hasValues, startValue, endValue, scaledItems)

private fun renderFrame(
    transformer: DawnAmbientMotionTransformer,
    values: Map<String, Float>,
    config: DawnRendererMotionInputs,
    animate: Boolean,
    hasValues: Boolean,
    startValue: Float?,
    endValue: Float?,
    scaledItems: DawnRenderCommandFrame,
): DawnPresentedCommands =
    transformer.transform(
        items = scaledItems,
        preprocessed = scaledItems.commands(),
        floatValues = values,
        longValues = config.longValues,
        startTime = config.startTime,
        animate = animate,
        // Start and end values only apply when there are values to present.
        startValue = if (hasValues) startValue else null,
        endValue = if (hasValues) endValue else null,
    )
