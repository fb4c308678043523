/*
 * Holds the data for one friend row in the invite popover.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class InviteRow(
    val profile: AvatarModel,
    val invite: Icon2?,
    val invited: Boolean,
)
