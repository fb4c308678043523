/*
 * Holds one spotlight entry; unless set explicitly, enabled is true only while mode is
 * ThemeColors.themeColor18.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.ThemeColors

data class SpotlightEntry(
    val key: String,
    val title: String,
    val subtitle: String,
    val label: String,
    val selected: Boolean = false,
    val description: String? = null,
    val mode: Color = ThemeColors.themeColor18,
    val enabled: Boolean = mode == ThemeColors.themeColor18,
    val node: Icon2? = null,
)
