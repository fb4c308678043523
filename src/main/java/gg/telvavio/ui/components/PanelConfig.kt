/*
 * Gathers six required strings with optional lists, a dropdown, label settings and SixPartStyle
 * colors; every non-string field has a default, so only the strings must be given.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.TextValue
import gg.telvavio.ui.components.Choice as ChoiceItem

/**
 * Opacity and visible default to TextValue literals of 0f and false unless the caller passes other
 * values.
 */
data class PanelConfig(
    val title: String,
    val subtitle: String,
    val caption: String,
    val summary: String,
    val description: String,
    val label: String,
    val items: List<StatusEntry> = emptyList(),
    val entries: List<SelectOption2> = emptyList(),
    val extra: DropdownModel? = null,
    val options: List<ChoiceItem> = emptyList(),
    val tags: List<App> = emptyList(),
    val labelConfig: LabelConfig? = null,
    val colors: SixPartStyle = SixPartStyle(),
    val opacity: TextValue<Float> = TextValue.literal(0f),
    val visible: TextValue<Boolean> = TextValue.literal(false),
)
