/*
 * Holds a plan section's margins and an ordered list of items from a closed set: headers, toggles
 * and text items. Because Item is sealed, a when over it can be exhaustive. Text items also carry
 * a Primary, Secondary or Meta button variant.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.TextStyle

class PlanSection(
    val marginLeft: Int,
    val marginTop: Int,
    val items: List<Item>
) {
    sealed interface Item {
        val label: String
        /** The item's key, which its node names carry. */
        val key: String get() = label
    }

    data class HeaderItem(override val label: String, val height: Int) : Item

    data class ToggleItem(override val label: String, val description: String, val width: Int, val height: Int, val top: Int, val weight: Float, val enabled: Boolean) : Item

    enum class ButtonVariant {
        Primary, Secondary, Meta
    }

    data class TextItem(override val label: String, val description: String, val width: Int, val height: Int, val top: Int, val left: Int, val right: Int, val weight: Float, val style: TextStyle, val variant: ButtonVariant) : Item
}
