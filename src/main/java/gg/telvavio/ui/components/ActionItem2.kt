/*
 * Describes an action row whose colour defaults to ThemeColors.themeColor18 and whose Icon2 action
 * defaults to null.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.components.ThemeHolder as ThemeColors

data class ActionItem2(
    val key: String,
    val title: String,
    val subtitle: String,
    val hint: String,
    val icon: Color = ThemeColors.themeColor18,
    val action: Icon2? = null
)
