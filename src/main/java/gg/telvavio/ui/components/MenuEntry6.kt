package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

/** Menu entry. */
public data class MenuEntry6(
    val id: String,
    val action: String,
    val description: String,
    val shortcut: Int = 0,
    val disabled: Boolean = false,
    val icon: Icon2? = null,
    val shortcuts: List<String> = emptyList(),
)
