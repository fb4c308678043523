/*
 * Three toggle settings, including Auto, each paired with a lowercase key.
 */
package gg.telvavio.ui.components

enum class ToggleState(val key: String) {
    Auto("auto"),
    On("on"),
    Off("off"),
}
