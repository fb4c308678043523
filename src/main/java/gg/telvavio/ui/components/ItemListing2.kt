/*
 * Holds a listing's name, slug and title, with optional subtitle and icon.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ItemListing2(
    val name: String,
    val slug: String,
    val title: String,
    val subtitle: String?,
    val icon: Icon2?,
)
