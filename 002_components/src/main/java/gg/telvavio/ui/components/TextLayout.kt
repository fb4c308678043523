/*
 * Result of fitText: line count, height, and a font size only when one was given.
 */
package gg.telvavio.ui.components

data class TextLayout(
    val lineCount: Int,
    val height: Int,
    /** Body font size the layout was measured at, if known. */
    val fontSize: Float? = null
)
