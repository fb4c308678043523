/*
 * Pairs a primary and a secondary label, each with an optional action.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class CardActions(
    val primary: String,
    val secondary: String,
    val primaryAction: Icon2?,
    val secondaryAction: Icon2?,
    val onNewer: Icon2? = null,
    val onOlder: Icon2? = null,
    val newerTooltip: String? = null,
    val olderTooltip: String? = null,
)
