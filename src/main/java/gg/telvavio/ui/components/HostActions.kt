/*
 * Holds up to three optional action icons plus expanded and visibility flags, all of them off by
 * default.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue

data class HostActions(
    val primaryAction: Icon2? = null,
    val expanded: Boolean = false,
    val visibility: TextValue<Boolean> = TextValue.Factory.literal(false),
    val secondaryAction: Icon2? = null,
    val tertiaryAction: Icon2? = null,
)
