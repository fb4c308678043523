/*
 * Immutable dialog settings: a title and two optional icons, plus a private enabled flag and
 * button label.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ConfirmDialogConfig(
    private val enabled: Boolean = false,
    val title: String = "",
    val leadingIcon: Icon2? = null,
    val trailingIcon: Icon2? = null,
    private val buttonLabel: String = "Delete skin",
)
