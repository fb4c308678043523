/*
 * Holds the immutable data for one skin list row: a title, a subtitle and an optional icon.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class SkinListItem(
    val title: String,
    val subtitle: String,
    val icon: Icon2?,
)
