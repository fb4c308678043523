/*
 * Immutable header value whose private id still takes part in equality.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

public data class Header(
    val id: String,
    val title: String,
    val subtitle: String? = null,
    val icon: Icon2? = null,
)
