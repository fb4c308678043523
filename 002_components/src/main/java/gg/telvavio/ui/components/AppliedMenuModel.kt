/*
 * Holds the items, icons and strings the applied menu builder reads; every field defaults to
 * empty, false or null.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon

data class AppliedMenuModel(
    val enabled: Boolean = false,
    val items: List<SkinListItem> = emptyList(),
    val leadingIcon: Icon? = null,
    val trailingIcon: Icon? = null,
    val clearIcon: Icon? = null,
    val clearLabel: String = "",
    val emptyText: String = "",
    val title: String = "",
)
