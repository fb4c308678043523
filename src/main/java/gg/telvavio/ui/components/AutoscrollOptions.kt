/*
 * Options for an autoscroll control: button labels, pause and autoscroll values with animation
 * flags, and a scroll position, defaulting to literals false, true and 0.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.TextValue
import gg.telvavio.ui.components.SlotLayout as TriSlots

data class AutoscrollOptions(
    val pauseText: String = "Pause",
    val autoscrollText: String = "Autoscroll",
    val pauseValue: TextValue<Boolean> = TextValue.Factory.literal(false),
    val pauseAnimated: Boolean = false,
    val autoscrollValue: TextValue<Boolean> = TextValue.Factory.literal(true),
    val autoscrollAnimated: Boolean = true,
    val scrollPosition: TextValue<Float> = TextValue.Factory.literal(0f),

    val style: TriSlots = TriSlots()
)
