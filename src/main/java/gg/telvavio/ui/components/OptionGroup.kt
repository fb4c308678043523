/*
 * Bundles option entries, a heading and a float TextValue; all three must be passed.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.TextValue

data class OptionGroup(
    val options: List<OptionEntry>,
    val heading: String,
    val sliderLabel: TextValue<Float>,
)
