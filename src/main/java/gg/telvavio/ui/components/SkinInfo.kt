/*
 * Immutable record pairing an id with a title, a description and an optional icon, and the store
 * link (label and action) an empty inventory's dialog offers.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class SkinInfo(
    val id: String,
    val title: String,
    val description: String,
    val icon: Icon2?,
    val storeLabel: String = "",
    val storeAction: Icon2? = null,
)
