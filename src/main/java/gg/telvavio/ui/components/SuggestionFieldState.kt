/*
 * Holds everything the suggestion field builder reads: field text and placeholder, grouped items,
 * popup suggestions, slots, visibility and an optional length limit.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.TextValue

data class SuggestionFieldState(
    val id: String,
    val placeholder: TextValue<String>,
    val value: String = "",
    val groups: List<TextEntry2> = emptyList(),
    val suggestions: List<Notice2> = emptyList(),
    val style: ComponentSlots2 = ComponentSlots2(),
    val visible: TextValue<Boolean> = TextValue.literal(true),
    val limit: Int? = null
)
