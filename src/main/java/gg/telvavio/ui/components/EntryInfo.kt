/*
 * Immutable record of an entry's name, label, Icon2 target and optional note.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class EntryInfo(
    val name: String,
    val label: String,
    val target: Icon2,
    val note: String?,
)
