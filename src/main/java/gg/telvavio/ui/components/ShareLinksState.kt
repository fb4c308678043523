/*
 * Immutable snapshot of a share-links panel: text fields, rows, expanded flag and optional icon.
 */
package gg.telvavio.ui.components

data class ShareLinksState(
    val title: String,
    val subtitle: String,
    val category: String,
    val description: String,
    val items: List<ShareLinkRow>,
    val expanded: Boolean,
    val footer: String,
    val icon: String?
)
