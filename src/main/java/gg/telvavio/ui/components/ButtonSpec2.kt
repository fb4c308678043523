/*
 * Describes a button by label and value; it starts inactive, with no style, hint or color
 * override.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ButtonSpec2(
    val label: String,
    val value: String,
    val style: Icon2? = null,
    val active: Boolean = false,
    val hint: String? = null,
    val colorOverride: ColorOverride = ColorOverride()
)
