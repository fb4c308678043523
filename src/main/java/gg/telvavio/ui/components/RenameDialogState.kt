/*
 * Immutable rename-dialog settings; the defaults leave it disabled, with a preset initial text and
 * confirm label and no icons.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class RenameDialogState(
    val enabled: Boolean = false,
    val title: String = "",
    val primaryIcon: Icon2? = null,
    val secondaryIcon: Icon2? = null,
    val initialText: String = "skins.rename.value",
    val confirmLabel: String = "Rename skin",
    val hint: String? = null,
    val validator: ProfileCard? = null,
)
