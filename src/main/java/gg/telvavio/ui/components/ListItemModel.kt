/*
 * Immutable data for one list card; addCard shows a chevron and shadow only when action is
 * non-null.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ListItemModel(
    val key: String,
    val title: String,
    val subtitle: String,
    val behaviour: String,
    val resources: String,
    val icon: String?,
    val cloud: String?,
    val active: Boolean,
    val action: Icon2?
)
