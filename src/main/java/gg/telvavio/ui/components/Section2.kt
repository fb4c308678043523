/*
 * Groups cards under a title and subtitle, keeping the given list order.
 */
package gg.telvavio.ui.components

data class Section2(
    val title: String,
    val subtitle: String,
    val cards: List<Card>
)
