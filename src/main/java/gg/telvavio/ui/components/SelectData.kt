/*
 * Bundles the settings for a select dropdown: its options and default choice, its open, enabled
 * and scroll state as TextValue objects, and its layout and styling. The init block checks the
 * visible-item limit whenever an instance is built.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Color
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue

/**
 * Only title and hint are required. Every other property has a default, so callers set just what
 * they change.
 */
data class SelectData(
    val title: String,
    val hint: String,
    val options: List<SelectOption> = emptyList(),
    val leadingIcon: SearchFieldConfig? = null,
    val defaultOption: SelectOption? = null,
    val expanded: TextValue<Boolean> = TextValue.Factory.literal(false),
    val enabled: TextValue<Boolean> = TextValue.Factory.literal(true),
    val scrollOffset: TextValue<Float> = TextValue.Factory.literal(0.0f),
    val maxVisibleItems: Int = 6,
    val contentPadding: OptionalPair = OptionalPair(),
    val headerContent: Color? = ComponentColors.Defaults.headerColor(),
    val textStyle: Color = SelectColors.textColor(),
    val labelStyle: TextStyle = TextStyle.Subtitle,
    val maxHeight: Float? = null,
    val alignment: Alignment = Alignment.Start,
    val scrollMode: MenuPlacement = MenuPlacement.Auto,
) {
    init {
        // Throws IllegalArgumentException when maxVisibleItems is zero or negative. Because copy()
        // also runs init, copy(maxVisibleItems = 0) fails too.
        require(maxVisibleItems >= 1) { "Multi-select boxes must show at least one option before scrolling." }
    }
}
