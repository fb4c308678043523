/*
 * Holds the keyed text, styling and optional font for one themed text element; only the key is
 * readable outside.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.Icon2

/**
 * customColor defaults to true exactly when color equals ThemeHolder.defaultColor() at
 * construction.
 */
data class ThemedTextSpec(val key: String, private val title: String, private val subtitle: String, private val hint: String, private val label: String, private val bold: Boolean = false, private val color: Color = ThemeHolder.defaultColor(), private val customColor: Boolean = color == ThemeHolder.defaultColor(), private val font: Icon2? = null)
