/*
 * Two-value enum for left or right alignment, with no other cases.
 */
package gg.telvavio.ui.components

enum class Alignment {
    Left,
    Right,
}
