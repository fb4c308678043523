/*
 * One local profile (instance) as a profile browser lists it: the texts its search reads, its
 * category (modpack, custom, server, bedrock) and pinned flag, and the launcher card it shows as.
 */
package gg.telvavio.ui.components

/** One profile row; [card] is the launcher card (CardRenderer's renderCard) the row shows. */
data class PlanRow(
    val name: String,
    val title: String,
    val description: String,
    val version: String,
    val loader: String,
    val author: String,
    val source: String,
    val category: String,
    val pinned: Boolean,
    val card: LauncherCardState,
)
