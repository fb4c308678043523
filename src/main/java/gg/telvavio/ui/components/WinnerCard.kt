/*
 * Holds one winner entry: every field is required, with nullable body, date, avatar and note.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class WinnerCard(
    val id: String,
    val count: Int,
    val title: String,
    val subtitle: String,
    val prize: String,
    val body: String?,
    val state: ProductKind,
    val claimed: Boolean,
    val date: String?,
    val avatar: Icon2?,
    val target: ListItemData,
    val note: String?,
)
