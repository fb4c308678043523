/*
 * Data for a list row: title, key, description and image are required, and the rest default to
 * null.
 */
package gg.telvavio.ui.components

data class ListEntry2(
    val title: String,
    val key: String,
    val description: String,
    val image: gg.telvavio.ui.Color,
    val progress: Float? = null,
    val color: String? = null,
    val style: ItemTag? = null,
    val link: String? = null,
    val tooltip: String? = null
)
