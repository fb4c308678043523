/*
 * Value holder visible only within its module; only shortTooltip may be null.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

internal data class LabeledValue(
    val component: String,
    val value: String,
    val shortTooltip: Icon2?,
    val currectPad: String,
)
