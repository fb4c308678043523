/*
 * Groups CollectionItem2 entries under a title and key, with an expanded flag and two colors.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ItemGroup2(
    val title: String,
    val key: String,
    val items: List<CollectionItem2>,
    val expanded: Boolean,
    val startColor: Icon2,
    val endColor: Icon2,
    /** Optional note, null by default. */
    val note: String? = null
)
