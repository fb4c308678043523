/*
 * Bundles a panel's texts with lists of setting options, action items and tags; layout defaults to
 * empty edge slots and style to null.
 */
package gg.telvavio.ui.components

data class PanelSpec(
    val id: String,
    val title: String,
    val subtitle: String,
    val footer: String,
    val header: String,
    val hint: String,
    val options: List<SettingOption>,
    val items: List<ActionItem2>,
    val tags: List<String>,
    val layout: EdgeSlots = EdgeSlots(),
    val style: StyleConfig? = null
)
