/*
 * Text alignment choices, Auto plus three fixed sides, with string keys.
 */
package gg.telvavio.ui.components

enum class TextAlignment(val key: String) {
    Auto("auto"),
    Left("left"),
    Center("center"),
    Right("right"),
}
