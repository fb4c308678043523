/*
 * Labelled slider entry binding a Float TextValue to a minimum–maximum range, with optional
 * default value, Icon2 unit, ScaleInfo options and a sort order.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue

data class SliderItem(
    override val label: String,
    val property: TextValue<Float>,
    val minimum: Float,
    val maximum: Float,
    val color: TextInputConfig,
    val defaultValue: Float? = null,
    val unit: Icon2? = null,
    val sortOrder: Int = 0x76,
    val options: ScaleInfo? = null,
) : Labelled
