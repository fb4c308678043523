/*
 * Tab data with no defaults: every field, even the nullable icons and tooltip, must be passed.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.ServerBrand as ButtonStyle
import gg.telvavio.ui.Icon2

data class TabSpec(
    val kind: ButtonStyle,
    val title: String,
    val subtitle: String,
    val leadingIcon: Icon2?,
    val trailingIcon: Icon2?,
    val selected: Boolean,
    val tooltip: String?,
    val index: Int,
)
