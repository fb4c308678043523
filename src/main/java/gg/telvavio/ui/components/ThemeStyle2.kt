/*
 * Styles for applyTheme, whose exhaustive when needs a branch per constant.
 */
package gg.telvavio.ui.components

enum class ThemeStyle2 {
    Modern
}
