/*
 * Holds the immutable state of the add-skin dialog: whether it is shown, the selected input type,
 * optional icons and its text. Change it by copying.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class SkinDialogState(
    val visible: Boolean = false,
    val type: String = SkinInputType.File.key,
    val fileIcon: Icon2? = null,
    val usernameIcon: Icon2? = null,
    val urlIcon: Icon2? = null,
    val nameIcon: Icon2? = null,
    val addIcon: Icon2? = null,
    val usernameKey: String = "skins.add.username",
    val urlKey: String = "skins.add.url",
    val nameKey: String = "skins.add.name",
    val title: String = "Add skin",
    val description: String? = null,
)
