/*
 * Immutable section data: text fields, a list of MenuEntry4 entries and an optional action,
 * collapsed and hidden by default.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue

data class ComponentSection(
    val name: String,
    val key: String,
    val description: String,
    val expanded: Boolean = false,
    val accent: Icon2? = null,
    val hint: String,
    val placeholder: String,
    val progress: TextValue<Float> = TextValue.literal(0f),
    val entries: List<MenuEntry4> = emptyList(),
    val action: ChatCardState? = null,
    val visible: Boolean = false,
)
