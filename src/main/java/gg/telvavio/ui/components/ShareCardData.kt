/*
 * A pack shared with the user, as the profile browser's discover list shows it: its texts, its
 * platform badge (which the category chips and edition tabs read) and the owner who shared it.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

/** The user who shared a pack. */
data class ShareOwner(val name: String)

/** One shared pack; [badge] is its platform (custom, server, modpack, bedrock). */
data class ShareCardData(
    val id: String,
    val title: String,
    val subtitle: String,
    val detail: String,
    val badge: String,
    val owner: ShareOwner,
    val action: Icon2? = null,
)
