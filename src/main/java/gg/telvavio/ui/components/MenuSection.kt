/*
 * Groups Choice items under a title and id with summary and footer text.
 */
package gg.telvavio.ui.components

data class MenuSection(
    val title: String,
    val id: String,
    val items: List<Choice>,
    val summary: String,
    val footer: String,
) {
}
