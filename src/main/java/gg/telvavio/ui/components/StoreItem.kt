/*
 * Immutable store entry; owned is private, so code outside the class cannot read that property.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class StoreItem(
    val title: String,
    val subtitle: String,
    val category: String,
    val imageUrl: String,
    val icon: Icon2?,
    val featured: Boolean,
    private val owned: Boolean,
    val description: String?,
)
