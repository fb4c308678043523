/*
 * Holds immutable viewport settings whose constructor rejects out-of-range values, so every
 * instance, including those made by copy(), passes the checks below.
 */
package gg.telvavio.ui

/**
 * Viewport state for text: scroll offsets, caret position and visible line count.
 */
data class TextViewport(
    val scrollOffset: Float = 0f,
    val lineOffset: Int = 0,
    val caretPosition: Int? = null,
    val wrapText: Boolean = false,
    val visibleLineCount: Int = 1,
    val verticalInset: Float = 0f,
    val textStyle: Rect? = null,
    val leadingIcon: NineSliceSpec? = null,
    val trailingIcon: NineSliceSpec? = null,
    val readOnly: Boolean = false,
    val textColor: DawnColor? = null,
) {
    /**
     * Each failed check throws IllegalArgumentException with its message; the checks run in order,
     * so only the first violation is reported.
     */
    init {
        require(scrollOffset >= 0f) { "Text viewport scroll offset must be non-negative." }
        require(lineOffset >= 0) { "Text viewport vertical line offset must be non-negative." }
        // A null caret is accepted, and zero is the smallest position allowed.
        require(caretPosition == null || caretPosition >= 0) { "Text viewport caret position must be non-negative." }
        // Zero lines is rejected, so the default of 1 is also the minimum.
        require(visibleLineCount >= 1) { "Text viewport visible line count must be positive." }
        require(verticalInset >= 0f) { "Text viewport vertical content inset must be non-negative." }
    }
}
