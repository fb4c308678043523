package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue

/**
 * Two boolean values, visible and enabled, each paired with an Icon2; name and description stay
 * private.
 */
data class ToggleBinding(
    private val name: String,
    val visible: TextValue<Boolean>,
    val action: Icon2,
    private val description: String,
    val enabled: TextValue<Boolean>,
    val onClick: Icon2,
)
