/*
 * Pairs a theme brush with primary and secondary Bounds, each with optional item and name lists;
 * the lists default to empty and both flags to false.
 */
package gg.telvavio.ui.render

import gg.telvavio.ui.Bounds
import gg.telvavio.ui.render.Element

data class TextTheme(
    val theme: Element.Brush2,
    val primary: Bounds,
    val secondary: Bounds,
    val primaryItems: List<Bounds> = emptyList(),
    val primaryNames: List<String> = emptyList(),
    val enabled: Boolean = false,
    val secondaryItems: List<Bounds> = emptyList(),
    val secondaryNames: List<String> = emptyList(),
    val visible: Boolean = false,
)
