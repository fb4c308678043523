/*
 * Holds the immutable settings for a select box: label, value, options and display choices, with
 * the open, enabled and scale states wrapped in TextValue and defaulting to literals (closed,
 * enabled, 0f). Construction fails fast on a bad visible count.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Color
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme

data class SelectBox(
    val label: String,
    val description: String? = null,
    val value: TextValue<String>,
    val options: List<SelectOption3> = emptyList(),
    val header: SearchFieldConfig? = null,
    val style: SelectButton? = null,
    val open: TextValue<Boolean> = TextValue.Factory.literal(false),
    val enabled: TextValue<Boolean> = TextValue.Factory.literal(true),
    val scale: TextValue<Float> = TextValue.Factory.literal(0f),
    val visibleCount: Int = 4,
    val listStyle: OptionalPair = OptionalPair(),
    val startIcon: Color? = Theme2.Palette.silver,
    val endIcon: Color = Theme.default.textMuted,
    val titleType: TextStyle = TextStyle.Subtitle,
    val width: Float? = null,
    val alignment: Alignment = Alignment.Start,
    val placement: MenuPlacement = MenuPlacement.Auto,
) {
    init {
        // The require throws IllegalArgumentException for zero or negative counts, so
        // copy(visibleCount = 0) fails as well.
        require(visibleCount >= 1) { "Select boxes must show at least one option before scrolling." }
    }
}
