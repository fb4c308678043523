/*
 * Turns pointer positions into slider values and wraps them as token updates. valueAtPosition maps
 * x linearly across the rect, while valueAtVerticalPosition offsets the current value by the
 * pointer's distance from the centre. Both snap to the step counted from minValue, then clamp to
 * the range. buildSliderUpdate filters the press, picks the token through findSliderTarget and
 * merges the new value entries into a copy of it.
 */
package gg.telvavio.ui

import kotlin.math.roundToInt

/** The slider's current value as a fraction of its range, clamped to 0..1. */
fun valueFraction(element: Element): Float {
    val minValue = element.config.minValue
    val maxValue = element.config.maxValue
    val value = element.sliderValue ?: minValue
    return ((value - minValue) / (maxValue - minValue)).coerceIn(0f, 1f)
}

/** The value under horizontal position [x], snapped to the step if the slider has one and clamped to the range. */
fun valueAtPosition(element: Element, x: Float): Float {
    val minValue = element.config.minValue
    val maxValue = element.config.maxValue
    // The width is floored at 1 so a zero-width rect does not divide by zero, and x left of the
    // rect yields minValue.
    val fraction = ((x - element.rect.x) / element.rect.width.coerceAtLeast(1f)).coerceIn(0f, 1f)
    val raw = minValue + (maxValue - minValue) * fraction
    // Snapping counts steps from minValue; for example, with min 0, step 0.25 and raw 0.6, 2.4
    // steps round to 2, giving 0.5.
    val stepped = element.config.step?.let { step -> minValue + ((raw - minValue) / step).roundToInt() * step }
            ?: raw
    return stepped.coerceIn(minValue, maxValue)
}

/** Vertical-resize value: the current value offset by the pointer's distance from the rect's vertical centre divided
 * by the sensitivity, then snapped to the step and clamped to the range. */
fun valueAtVerticalPosition(element: Element, y: Float): Float {
    val minValue = element.config.minValue
    val maxValue = element.config.maxValue
    val start = (element.sliderValue ?: minValue).coerceIn(minValue, maxValue)
    val middle = element.rect.y + element.rect.height / 2f
    // The sensitivity is floored at 0.01; for example, a centre at 50, y 70, sensitivity 10 and
    // start 3 give raw 5.
    val raw = start + (y - middle) / element.config.sensitivity.coerceAtLeast(0.01f)
    val stepped = element.config.step?.let { step -> minValue + ((raw - minValue) / step).roundToInt() * step } ?: raw
    return stepped.coerceIn(minValue, maxValue)
}

/** Builds the updated token for a primary press at ([x], [y]) on a visible, enabled [ElementType.Slider], or null.
 * The value is written under the binding's key (or "value") into the token found by [findSliderTarget].
 *
 * @param isDragging skips the hit test; a vertical-resize slider only updates while dragging. */
fun buildSliderUpdate(element: Element, x: Float, y: Float, emphasis: ButtonEmphasis, names: Set<String>,
                      isDragging: Boolean = false): TokenSource? {
    if (emphasis != ButtonEmphasis.Primary || element.node.kind != ElementType.Slider
        || !element.isVisible || !element.isEnabled || (!isDragging && !element.rect.contains(x, y))) return null
    if (element.config.mode == SliderMode.VerticalResize && !isDragging) return null
    val target = findSliderTarget(element, names) ?: return null
    val key = (element.node.binding as? TextValue.Fallback)?.key ?: "value"
    val value = if (element.config.mode == SliderMode.VerticalResize) valueAtVerticalPosition(element, y)
                else valueAtPosition(element, x)
    // A ColorField also writes a secondary fraction taken from the pointer's y within the rect.
    val isField = element.config.mode == SliderMode.ColorField
    // The fraction is 1 at the rect's top edge and 0 at its bottom.
    val secondary = (1f - (y - element.rect.y) / element.rect.height.coerceAtLeast(1f)).coerceIn(0f, 1f)
    // While dragging, skip an update that would not change the value.
    if (isDragging && value == element.sliderValue && (!isField || secondary == element.config.fieldDefault)) return null
    val entries = buildMap {
        put(key, FacetValue.DoubleValue(value.toDouble()))
        if (isField) put("secondaryValue", FacetValue.DoubleValue(secondary.toDouble()))
    }
    // New entries replace existing values that have the same key.
    return target.copy(payload = target.payload + entries)
}

/** The slider's value-source token, else its default token, if that token's id is in [names]; null otherwise. */
fun findSliderTarget(element: Element, names: Set<String>): TokenSource? {
    val token = element.config.valueSource ?: element.defaultToken ?: return null
    return if (token.id in names) token else null
}
