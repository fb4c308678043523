/*
 * Groups an optional border width, brush and style, where null means unset.
 */
package gg.telvavio.ui.theme

data class Border4(
    val width: Float? = null,
    val brush: Brush? = null,
    val style: BorderStyle? = null,
)
