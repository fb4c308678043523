package gg.telvavio.ui.components

import gg.telvavio.ui.Color

/**
 * Declarative description of an account avatar. [toAvatarModel] projects it
 * onto [gg.telvavio.ui.components.AvatarModel].
 */
data class AvatarSpec(
    val key: String,
    val label: String,
    val tooltip: String,
    val texture: String,
    val hoverTexture: String,
    val visible: Boolean = false,
    val enabled: Boolean = false,
    val selected: Boolean = false,
    val pressed: Boolean = false,
    val skinName: String = "",
    val shadow: Boolean = false,
    val avatarNames: List<String> = emptyList(),
    val palette: ChatSlots = ChatSlots(),
    val icon: Color? = null,
    val layout: RowModel = RowModel(),
)
