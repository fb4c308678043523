/*
 * One choice offered in a list (ChoiceSetting's choices, MenuSection's items, a case's option
 * grid): its title, a status line under it and an optional image drawn on its left.
 */
package gg.telvavio.ui.components

/**
 * One choice: [title] above [status], with the image at [imagePath] when there is one.
 */
data class Choice(
    val title: String,
    val status: String,
    val imagePath: String? = null,
)
