package gg.telvavio.ui.components

/** Content shown by [buildListItem]. */
data class ListItemData(
    val iconLabel: String,
    val title: String,
    val subtitle: String?,
    val action: EntryInfo?,
)
