/*
 * Immutable link data whose icon and style are optional and default to null.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color

data class ComponentLink(
    val title: String,
    val url: String,
    val text: String,
    val hint: String,
    val icon: String? = null,
    val style: Color? = null,
)
