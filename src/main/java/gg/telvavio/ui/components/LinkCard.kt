/*
 * Link card data: code, title and subtitle required; text fields default empty, prefix and image
 * null.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class LinkCard(
    val code: String,
    val title: String,
    val subtitle: String,
    val hint: String = "",
    val prefix: String? = null,
    val suffix: String = "",
    val url: String = "",
    val image: Icon2? = null,
    val style: ListItemData = ListItemData(),
)
