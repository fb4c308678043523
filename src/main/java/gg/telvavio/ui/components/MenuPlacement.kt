/*
 * Choices for SelectBox.placement, which defaults to Auto.
 */
package gg.telvavio.ui.components

enum class MenuPlacement {
    Auto,
    Below,
    Above,
}
