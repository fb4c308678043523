package gg.telvavio.ui.render

/**
 * A labelled text run with its span, depth and alpha.
 */
data class TextRun(
    val label: String,
    val startIndex: Int,
    private val endIndex: Int,
    private val depth: Int,
    private val alpha: Float,
)
