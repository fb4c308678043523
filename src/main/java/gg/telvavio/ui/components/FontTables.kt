/*
 * TextMeasurer's names for FontMetricsKt's width tables and per-character helpers: the body
 * (regular), bold, semibold (medium), light, heading (compact, per 1000) and narrow (per 1000)
 * tables, and the style's size, weight, family and "large" flag.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.FontFamily
import gg.telvavio.ui.TextStyle

internal fun bodyWidthsTable(): IntArray = FontMetricsKt.getRegularWidths()
internal fun boldWidthsTable(): IntArray = FontMetricsKt.getBoldWidths()
internal fun semiboldWidthsTable(): IntArray = FontMetricsKt.getMediumWidths()
internal fun lightWidthsTable(): IntArray = FontMetricsKt.getLightWidths()
internal fun headingWidthsTable(): IntArray = FontMetricsKt.getCompactWidths()
internal fun narrowWidthsTable(): IntArray = FontMetricsKt.getNarrowWidths()
internal fun mediumTableWidth(c: Char): Int? = FontMetricsKt.tableWidth(c)
internal fun measureChar(c: Char, scale: Float, preEmbolden: Boolean): Double = FontMetricsKt.measureCharWidth(c, scale, preEmbolden)
internal fun charAdvance(c: Char): Double = FontMetricsKt.charAdvance(c).toDouble()
internal fun isWideChar(c: Char): Boolean = FontMetricsKt.isWideChar(c)
internal fun narrowGlyphAdvance(c: Char): Double = FontMetricsKt.getNarrowGlyphAdvance(c).toDouble()
internal fun charSpacingAdjust(c: Char): Float = FontMetricsKt.getCharSpacingAdjust(c)
internal fun trackingScale(c: Char): Float = FontMetricsKt.getTrackingScale(c)
internal val TextStyle.fontSize: Float get() = FontMetricsKt.fontSize(this)
internal fun TextStyle.fontWeight(): Int = FontMetricsKt.fontWeight(this)
internal fun TextStyle.isLargeStyle(): Boolean = FontMetricsKt.isLargeStyle(this)
internal fun TextStyle.textRole(): FontFamily = FontMetricsKt.textRoleOf(this)
