/*
 * Immutable record pairing an id with a title, a description and an optional icon.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class SkinInfo(
    val id: String,
    val title: String,
    val description: String,
    val icon: Icon2?,
)
