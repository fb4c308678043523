/*
 * Immutable choice entry: name, label, optional icon content and enabled flag.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ChoiceData(
    val name: String,
    val label: String,
    val content: Icon2?,
    val enabled: Boolean
)
