/*
 * Immutable value pairing a name and label with an optional Icon2 target.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

public data class ComponentRef(
    val name: String,
    val target: Icon2?,
    val label: String,
)
