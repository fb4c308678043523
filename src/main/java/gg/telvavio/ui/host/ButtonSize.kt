/*
 * The declared width and height of one button state's graphics, as the manifest's size object
 * gives them.
 */
package gg.telvavio.ui.host

/**
 * Declared size of a button state's graphics, in atlas pixels.
 *
 * @property width Width of the state's graphics
 * @property height Height of the state's graphics
 */
data class ButtonSize(
    val width: Int,
    val height: Int,
)
