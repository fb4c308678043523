/*
 * Immutable record pairing an id and label with an optional hint, detail and icon.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class WheelBinding(
    val id: String,
    val label: String,
    val hint: String? = null,
    val detail: String? = null,
    val icon: Icon2? = null,
)
