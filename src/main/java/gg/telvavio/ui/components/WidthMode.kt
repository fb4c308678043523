/*
 * Four width choices; declaration order fixes each ordinal, so reordering changes ordinal values.
 */
package gg.telvavio.ui.components

enum class WidthMode {
    Auto,
    Half,
    Full,
    Third,
}
