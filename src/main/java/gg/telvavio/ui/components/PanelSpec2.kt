/*
 * Panel description; items default to an empty list, and footer, note and icon default to null.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class PanelSpec2(
    val title: String,
    val subtitle: String,
    val style: TextStyle2,
    val behavior: TextSpec,
    val items: List<ListEntry> = emptyList(),
    val footer: String? = null,
    val note: String? = null,
    val icon: Icon2? = null
)
