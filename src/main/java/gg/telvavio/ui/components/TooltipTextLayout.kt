/*
 * A tooltip's measured text as layoutText gives it: the box's outer and inner width and height,
 * the body's total line height and wrapped text, whether it is one unwrapped line, and the
 * headline with its height and the span it takes above the body.
 */
package gg.telvavio.ui.components

/** A tooltip's text, wrapped and measured. */
data class TooltipTextLayout(
    val width: Int,
    val height: Int,
    val innerWidth: Int,
    val lineHeight: Int,
    val text: String,
    val singleLine: Boolean,
    val headline: String?,
    val headlineHeight: Int,
    val headlineSpan: Int,
)
