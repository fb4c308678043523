/*
 * Pairs an id and optional caption with a ListItemData action.
 */
package gg.telvavio.ui.components

data class ActionRow(val id: String, val caption: String?, val action: ListItemData)
