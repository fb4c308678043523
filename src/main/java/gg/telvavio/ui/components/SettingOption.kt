/*
 * Describes one setting row; the icon colour defaults to ThemeColors.themeColor18, and an explicit
 * icon equal to it still makes the row enabled.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.ThemeColors

data class SettingOption(
    val key: String,
    val title: String,
    val subtitle: String,
    val hint: String,
    val icon: Color = ThemeColors.themeColor18,
    // Enabled by default only when the default theme colour is used
    val enabled: Boolean = icon == ThemeColors.themeColor18
)
