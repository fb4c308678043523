/*
 * Three horizontal alignment choices, each paired with a lowercase string key.
 */
package gg.telvavio.ui.components

enum class HorizontalAlignment(val key: String) {
    Auto("auto"),
    Left("left"),
    Center("center"),
}
