/*
 * Describes an action's text, icon, state flags and optional styling; label, text, caption and
 * icon are required, and the tone is readable only inside the class.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ActionConfig(
    val label: String,
    val text: String,
    val caption: String,
    val hint: String? = null,
    private val tone: Emphasis = Emphasis.Surface,
    val tooltip: String? = null,
    val icon: Icon2?,
    val testTag: String? = null,
    val enabled: Boolean = true,
    val visible: Boolean = true,
    val loading: Boolean = false,
    val kind: LoadingStyle = LoadingStyle.Standard,
    val colors: ColorSet? = null,
    val opacity: Float? = null
)
