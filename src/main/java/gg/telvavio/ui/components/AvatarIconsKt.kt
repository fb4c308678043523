/*
 * Turns avatar keys into icon keys, using a placeholder for blank or default avatars, and tints
 * only that placeholder.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.Theme

fun avatarOrDefault(avatar: String): String {
   // A blank or whitespace-only key, or the default avatar key, becomes null here, so " " resolves
   // to the user-square placeholder.
   val payload = avatar.takeIf { it.isNotBlank() && it != "asset.launcher.avatar.default" }
   return payload ?: "asset.launcher.social.user-square"
}

// Only the placeholder avatar icon gets the theme's tint.
fun Theme.getDefaultAvatarIcon(avatar: String): Color? {
   val accent = this.accentColor()
   return if (avatarOrDefault(avatar) == "asset.launcher.social.user-square") accent else null
}
