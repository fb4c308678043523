/*
 * Holds an integer size, an optional maximum width, and spacing that defaults to 8.
 */
package gg.telvavio.ui.components

data class Dimensions2(
    val width: Int,
    val height: Int,
    val maxWidth: Int? = null,
    val spacing: Int = 8
)
