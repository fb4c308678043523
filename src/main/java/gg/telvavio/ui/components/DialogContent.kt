/*
 * Models dialog content as one of two shapes: a custom item with a badge label and an optional
 * icon, or an accept/decline pair.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

sealed interface DialogContent {
    data class CustomContent(val label: BadgeConfig2, val icon: Icon2?) : DialogContent
    data class AcceptDeclineContent(
        val acceptLabel: String,
        val acceptIcon: Icon2?,
        val declineLabel: String,
        val declineIcon: Icon2?
    ) : DialogContent {
        init {
            // Construction throws IllegalArgumentException if either label is empty or
            // whitespace-only, while both icons may stay null.
            require(acceptLabel.isNotBlank() && declineLabel.isNotBlank()) { "Accept and Decline need their labels." }
        }

    }
}
