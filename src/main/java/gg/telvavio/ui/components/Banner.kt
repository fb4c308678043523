/*
 * Holds a banner's text, flags and optional icons as an immutable value, and only title, message
 * and key must be supplied.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue

/**
 * By default visible wraps a literal false and actions is an empty list.
 */
public data class Banner(
    val title: String,
    val message: String,
    val subtitle: String? = null,
    val key: String,
    val closable: Boolean = false,
    val expanded: Boolean = false,
    val visible: TextValue<Boolean> = TextValue.literal(false),
    val icon: Icon2? = null,
    val action: Icon2? = null,
    val actions: List<MenuItem4> = listOf<MenuItem4>(),
    val dismissAction: Icon2? = null,
    val label: String = "",
    val loading: Boolean = false,
    val footer: Icon2? = null,
)
