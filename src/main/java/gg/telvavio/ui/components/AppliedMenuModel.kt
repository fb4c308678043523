/*
 * Holds the items, icons and strings the applied menu builder reads; every field defaults to
 * empty, false or null. The cosmetics preview shows the menu while [open]; its name row fires [toggle].
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon
import gg.telvavio.ui.Icon2

data class AppliedMenuModel(
    val enabled: Boolean = false,
    val items: List<SkinListItem> = emptyList(),
    val leadingIcon: Icon? = null,
    val trailingIcon: Icon? = null,
    val clearIcon: Icon? = null,
    val clearLabel: String = "",
    val emptyText: String = "",
    val title: String = "",
    val open: Boolean = false,
    val toggle: Icon2? = null,
)
