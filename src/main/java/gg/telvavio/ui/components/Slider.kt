/*
 * Immutable record of a keyed element's opacity, size bounds, and optional background and
 * animation.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue

data class Slider(
    val key: String,
    val style: ToggleItem2,
    val layout: TextInputConfig,
    val opacity: TextValue<Float>,
    val minWidth: Float,
    val minHeight: Float,
    val maxWidth: Float? = null,
    val background: Icon2? = null,
    val visible: TextValue<Boolean> = TextValue.Factory.literal(true),
    val zIndex: Int = 118,
    val animation: ScaleInfo? = null
) : Labelled {
    override val label: String get() = key
}
