/*
 * Data for one card; subtitle, selected and tooltip have defaults, while both nullable icons and
 * the nullable trailing text must still be passed.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.IconDefinition

data class CardItem(
    val title: String,
    val subtitle: String = "",
    val body: String,
    val leadingIcon: IconDefinition?,
    val trailingText: String?,
    val trailingIcon: IconDefinition?,
    val selected: Boolean = false,
    val tooltip: String? = null
)
