/*
 * Identifies an entry by name and id, with an optional subtitle and Icon2 that stay null unless
 * given.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ActionItem4(
    val name: String,
    val id: String,
    val subtitle: String? = null,
    val icon: Icon2? = null,
)
