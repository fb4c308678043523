/*
 * Counts the lines a text needs in two roles, primary and secondary, each with its own text style,
 * size and wrap flag. Only forTheme builds an instance. It resolves each role's size in order: a
 * positive, finite configured value times the scale; otherwise, when fallback is on, a size
 * derived from a box dimension; otherwise null. The wrap flag is true exactly when that configured
 * value was used. countLines then measures the text one of three ways, chosen by the size and wrap
 * flag.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.TextStyle
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.roundToInt
import kotlin.ranges.coerceAtLeast

class TextMeasure2 private constructor(
    private val primaryKind: TextStyle,
    private val secondaryKind: TextStyle,
    private val scale: Float,
    val primarySize: Float?,
    val secondarySize: Float?,
    private val primaryWrap: Boolean,
    private val secondaryWrap: Boolean
) {
    fun hasPrimarySize(): Boolean = primarySize != null

    fun primaryLines(text: String): Int = countLines(text, primaryKind, primarySize, primaryWrap)
    fun secondaryLines(text: String): Int = countLines(text, secondaryKind, secondarySize, secondaryWrap)

    /**
     * With a null size the style-based measurement is returned as is. Otherwise the measured value
     * is divided by scale, rounded up, and one is added, so 0 gives 1 and 2.1 gives 4.
     */
    private fun countLines(text: String, kind: TextStyle, size: Float?, wrap: Boolean): Int =
      if (size == null) {
        TextMeasurer.measureStyled(text, kind)
      } else if (wrap) {
        ceil(TextMeasurer.measureBodyAtLeast(text, size) / scale).toInt() + 1
      } else {
        val natural = when (kind) {
          // Meta and Label use the medium measurement. Every other style uses the body
          // measurement.
          TextStyle.Meta, TextStyle.Label -> TextMeasurer.measureMedium(text, size)
          else -> TextMeasurer.measureBody(text, size)
        }
        ceil(natural / scale).toInt() + 1
      }

    companion object {
      fun forTheme(
        useFallback: Boolean,
        style: TextStyle3,
        metrics: BoxMetrics,
        scale: Float
      ): TextMeasure2 {
        // Zero, negative, infinite and NaN scales all fail this test and become 1, so the
        // divisions in countLines never divide by zero.
        val resolvedScale = if (abs(scale) <= Float.MAX_VALUE && scale > 0f) scale else 1f

        // For example, 12 at scale 1.5 gives 18, and 0.5 at scale 1 is raised to 1. Zero, negative
        // or non-finite values give null.
        fun explicitSize(configured: Float?): Float? =
          configured?.takeIf { abs(it) <= Float.MAX_VALUE && it > 0f }
            ?.let { (it * resolvedScale).coerceAtLeast(1f) }

        fun drawnSize(
          kind: TextStyle,
          width: Int,
          configured: Float?
        ): Float? {
          // An explicit size always wins, so the fallback only applies when the configured value
          // is missing or invalid.
          return explicitSize(configured)
            ?: if (useFallback) {
              (tooltipFontPx(kind, width) * resolvedScale)
                .roundToInt()
                .coerceAtLeast(1)
                .toFloat()
            } else {
              null
            }
        }

        // The primary role uses style.lineHeight and labelWidth. The secondary role (the headline)
        // uses style.letterSpacing and the headline's own height (tabWidth is the shadow's offset).
        return TextMeasure2(
          style.bodyType,
          style.labelType,
          resolvedScale,
          drawnSize(style.bodyType, metrics.labelWidth, style.lineHeight),
          drawnSize(style.labelType, metrics.headlineHeight, style.letterSpacing),
          style.lineHeight?.let { abs(it) <= Float.MAX_VALUE && it > 0f } ?: false,
          style.letterSpacing?.let { abs(it) <= Float.MAX_VALUE && it > 0f } ?: false
        )
      }

      // Scales the base font size relative to a 22 px reference height.
      private fun tooltipFontPx(kind: TextStyle, buttonHeight: Int): Int {
        val base = if (kind == TextStyle.Meta) 14 else 15
        val normalizedHeight = buttonHeight.coerceAtLeast(1)
        // For example, 44 with Meta gives 28, 10 with any other style gives 6.8 rounded to 7, and
        // 1 gives 0.68, which is raised to the floor of 6.
        return (normalizedHeight / 22f * base).roundToInt()
          .coerceAtLeast(6)
      }
    }
  }
