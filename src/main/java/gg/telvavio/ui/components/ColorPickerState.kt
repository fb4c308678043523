/*
 * An immutable snapshot of a color picker: its menu items, visibility, texts, tags and
 * placeholder, plus an optional theme style and palette.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ColorPickerState(
    val items: List<MenuItem>,
    val visible: Boolean,
    val background: Icon2,
    val title: String,
    val subtitle: String,
    val tags: List<ContentItem>,
    val placeholder: String,
    val style: ThemeStyle?,
    val palette: ColorPalette?,
    val id: String,
)
