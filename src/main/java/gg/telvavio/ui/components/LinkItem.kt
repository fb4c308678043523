/*
 * Immutable link entry whose nullable fields accept null and are all passed explicitly.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.Icon2

data class LinkItem(
    val title: String,
    val label: String,
    val subtitle: String?,
    val icon: Icon2?,
    val tooltip: String?,
    val style: Color?,
    val enabled: Boolean
)
