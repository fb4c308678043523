/*
 * Carries what one item card shows: required texts, nullable extras, a highlight flag and an
 * optional Icon2.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ItemCard(
    val title: String,
    val subtitle: String,
    val kind: ColorRamp,
    val imageUrl: String?,
    val badgeText: String?,
    val price: String?,
    val note: String?,
    val highlighted: Boolean,
    val label: String,
    val color: Icon2?
)
