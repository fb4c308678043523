/*
 * Immutable item record with an id, text, a typed value and a color, plus optional tags, url,
 * label, action and extra page.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue

data class ComponentItem(
    val id: String,
    val title: String,
    val description: String,
    val values: TextValue<String>,
    val icon: Color,
    val tags: List<String> = emptyList(),
    val url: String? = null,
    val label: String? = null,
    val action: Icon2? = null,
    val extra: ServerPage? = null
)
