/*
 * Thin TextMeasurer wrappers for CJK checks, chip widths and scaled body widths.
 */
package gg.telvavio.ui.components

internal fun isRenderable(text: String): Boolean = TextMeasurer.hasWideChars(text)

/**
 * Heading width plus 32, plus iconSize+8 when positive: text 100 with default 18 gives 158.
 */
internal fun measureChipWidth(label: String, iconSize: Int = 18): Int =
    TextMeasurer.measureHeadingScaled(label) + 32 + if (iconSize > 0) iconSize + 8 else 0

internal fun measureChipWidthPlain(label: String, iconSize: Int = 18): Int =
    TextMeasurer.measureHeadingScaled(label, false) + 32 + if (iconSize > 0) iconSize + 8 else 0

internal fun measureTextScaled(text: String, scale: Float): Int =
    TextMeasurer.measureBody(text, scale)
