/*
 * The avatar widget's model: what AvatarSpecMapperKt's toAvatarModel fills field for field from an
 * AvatarSpec (its ChatSlots palette spread into the four slot icons), and the row extras the invite
 * popover clears (status, trailing icon, state label, badge, tooltip).
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.Icon2

/** One account avatar as the member list, the invite rows and the section cards take it. */
data class AvatarModel(
    val key: String,
    val label: String,
    val tooltip: String?,
    val texture: String,
    val hoverTexture: String,
    val visible: Boolean = false,
    val enabled: Boolean = false,
    val selected: Boolean = false,
    val pressed: Boolean = false,
    val skinName: String = "",
    val shadow: Boolean = false,
    val avatarNames: List<String> = emptyList(),
    val header: Icon2? = null,
    val content: Icon2? = null,
    val footer: Icon2? = null,
    val overlay: Icon2? = null,
    val icon: Color? = null,
    val layout: RowModel = RowModel(),
    val showStatus: Boolean = true,
    val trailingIcon: Icon2? = null,
    val stateLabel: String? = null,
    val badge: String? = null,
)
