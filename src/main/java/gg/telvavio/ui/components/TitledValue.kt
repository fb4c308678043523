/*
 * Holds an immutable name and label pair with an optional icon style.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class TitledValue(
    val name: String,
    val label: String,
    val style: Icon2?
)
