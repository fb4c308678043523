/*
 * An action is Idle, in Progress with a Float value, or a Link with an optional icon.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

sealed interface ActionState {
    data object Idle : ActionState
    data class Progress(val label: String, val progress: Float) : ActionState
    data class Link(
        val label: String,
        val description: String,
        val icon: Icon2?,
    ) : ActionState
}
