/*
 * Describes one selectable option by key, text, optional icon and enabled flag.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class OptionSpec(
    val key: String,
    val text: String,
    val icon: Icon2?,
    val enabled: Boolean
)
