/*
 * Immutable bundle of optional paint slots, required foreground and label slots, state flags and
 * float dimensions that together describe how one button renders.
 */
package gg.telvavio.ui.components

data class ButtonStyle(
    val background: Rect2?,
    val hoverBackground: Rect2?,
    val foreground: Rect2,
    val outline: Rect2?,
    val enabled: Boolean,
    val visible: Boolean,
    val pressedBackground: Rect2?,
    val labelColor: Rect2,

    val iconTint: Rect2?,

    val shadow: Rect2?,
    val border: Rect2?,
    val focusable: Boolean,

    val selected: Boolean,
    val width: Float,
    val height: Float,
    val radius: Float,
    val padding: Float
)
