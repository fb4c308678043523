/*
 * Holds a menu entry's key and texts; the hint, badge and icon style default to null.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon

data class MenuEntryState(
    val key: String,
    val label: String,
    val description: String,
    val hint: String? = null,
    val badge: String? = null,
    val style: Icon? = null
)
