package gg.telvavio.ui.theme

/** Text style of a skin: fonts, width, line limit, case, spacing and effects. */
data class BoxStyle(
    val top: FontRef,
    val bottom: FontRef,
    val width: Float,
    val maxLines: Int,
    val alignment: TextCase,
    val spacing: Float,
    val leadingEdge: Shadow?,
    val trailingEdge: Shadow?,
    val shape: FontRole
) {
    val headingFont: FontRef get() = top
    val bodyFont: FontRef get() = bottom
    /** The type scale. */
    val size: Float get() = width
    /** The heading weight (700 is bold) and the text and heading shadows. */
    val headingWeight: Int get() = maxLines
    val textShadow: Shadow? get() = leadingEdge
    val headingShadow: Shadow? get() = trailingEdge
}
