/*
 * The text measurements the widgets and screens ask TextMeasurer for under other names, each
 * pointed at the TextMeasurer method that measures it: body text (measureBody, or
 * measureBodyAtLeast where a least width is given), bold, semibold and medium weights, a text
 * role's own size and weight (measureStyled, at a given size for the meta role; subtitle and
 * button-label widths are SettingsPanelParts'), wrapped line counts (countWrappedLines) and wide CJK characters (hasWideChars).
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.TextStyle

/** Width of [text] in the semibold weight at [fontSize]. */
fun TextMeasurer.measureSemiBold(text: String, fontSize: Float): Int = measureSemibold(text, fontSize)

/** Width of bold [text] at [fontSize]. */
fun TextMeasurer.measureBoldText(text: String, fontSize: Float): Int = measureBold(text, fontSize)
fun TextMeasurer.measureBoldTextWidth(text: String, fontSize: Float): Int = measureBold(text, fontSize)

/** Width of [text] in the medium weight at [fontSize]. */
fun TextMeasurer.measureMediumTextWidth(text: String, fontSize: Float): Int = measureMedium(text, fontSize)

/** Width of body [text] at [fontSize]. */
fun TextMeasurer.measureText(text: String, fontSize: Float): Int = measureBody(text, fontSize)
fun TextMeasurer.measureWidth(text: String, fontSize: Float): Int = measureBody(text, fontSize)
fun TextMeasurer.measureWidthOf(text: String, fontSize: Float): Int = measureBody(text, fontSize)

/** Width of body [text] at [fontSize], never less than [fallbackWidth]. */
fun TextMeasurer.width(text: String, fontSize: Float, fallbackWidth: Int = 1): Int = measureBodyAtLeast(text, fontSize, fallbackWidth)

/** Width of [text] in [style]'s own size and weight, never less than [fallbackWidth]. */
fun TextMeasurer.measure(text: String, style: TextStyle, fallbackWidth: Int = 1): Int = measureStyled(text, style, fallbackWidth)
fun TextMeasurer.measureWidth(text: String, style: TextStyle): Int = measureStyled(text, style)

/** Width of a subtitle at [fontSize]: SettingsPanelParts' subtitleWidth. */
fun TextMeasurer.measureSubtitleWidth(text: String, fontSize: Float): Int = subtitleWidth(text, fontSize)

/** Width of [text] in the meta role at [fontSize]. */
fun TextMeasurer.metaWidth(text: String, fontSize: Float): Int = measureStyled(text, TextStyle.Meta, fontSize = fontSize)

/** Lines [text] wraps to in [width] at [fontSize]. */
fun TextMeasurer.lineCount(text: String, width: Double, fontSize: Float): Int = countWrappedLines(text, width, fontSize)

/** Whether [text] holds a wide (CJK or full-width) character. */
fun TextMeasurer.containsCjk(text: String): Boolean = hasWideChars(text)
