/*
 * Returns a copy of a theme entry in which, for the two rebrand ids only, one exact text color is
 * replaced by another; everything else is kept.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color

fun applyTheme(entry: DawnThemeEntry, style: ThemeStyle2): DawnThemeEntry {
    // The rebrand themes swap SOURCE_COLOR for TARGET_COLOR; any other text color is kept.
    val textColor = if ((entry.id.value == "dawn-rebrand" || entry.id.value == "dawn-ui-refresh") && entry.theme.colors.text == SOURCE_COLOR) {
        TARGET_COLOR
    } else {
        entry.theme.colors.text
    }

    // Exhaustive when: adding a ThemeStyle2 constant fails compilation until it is handled here.
    return when (style) {
        ThemeStyle2.Modern -> entry.copy(
            theme = entry.theme.copy(
                colors = entry.theme.colors.copy(
                    text = textColor
                )
            )
        )
    }
}

private val SOURCE_COLOR = Color(0xFFCB4540)
private val TARGET_COLOR = Color(0xFFEF4444)
