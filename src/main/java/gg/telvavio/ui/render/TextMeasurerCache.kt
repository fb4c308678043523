/*
 * Measures text width and wrapped line counts with a Compose TextMeasurer and memoizes the results
 * in two size-bounded LRU maps. Both measurements build a TextStyle from role, weight and size
 * through createStyle, which applies the font scale and derives the letter spacing. Each
 * measurement then runs under one lock shared by both maps and the measurer. Instances come only
 * from typography, which clamps the scaling inputs and cache size and wraps the provider in a
 * DawnTypography carrying the same clamped values.
 */
package gg.telvavio.ui.render

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.createFontFamilyResolver
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.sp
import gg.telvavio.ui.DawnTypography
import gg.telvavio.ui.TextLayout
import kotlin.math.roundToInt
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn

class TextMeasurerCache private constructor(
    private val bodyFont: FontFamily,
    private val headingFont: FontFamily,
    private val fontScale: Float,
    private val lineHeightScale: Float,
    private val cacheSize: Int
) : TextLayout {

    /**
     * Keys hold every input that changes the result, and data class equality lets equal inputs
     * share a cache entry.
     */
    private data class WidthKey(val text: String, val style: gg.telvavio.ui.FontFamily, val weight: Int, val size: Float)
    private data class LinesKey(val text: String, val style: gg.telvavio.ui.FontFamily, val weight: Int, val size: Float, val lineHeight: Float, val maxLines: Int)

    /**
     * One lock guards the measurer and both maps; an access-ordered LinkedHashMap reorders its
     * entries even on get, so reads must be locked too.
     */
    private val lock = Any()
    /**
     * A cacheSize of 0 leaves all caching to the maps below, and Density(1f) makes one sp equal
     * one pixel.
     */
    private val measurer = TextMeasurer(
        defaultFontFamilyResolver = createFontFamilyResolver(),
        defaultDensity = Density(1f),
        defaultLayoutDirection = LayoutDirection.Ltr,
        cacheSize = 0
    )
    private val widthCache = lru<WidthKey, Float>(cacheSize)
    /**
     * The line-count cache holds a quarter of the width cache, e.g. 4096 gives 1024, and the
     * minimum of 16 gives 4.
     */
    private val lineCountCache = lru<LinesKey, Int>(cacheSize / 4)

    override fun measureLine(text: String, role: gg.telvavio.ui.FontFamily, weight: Int, size: Float): Float {
        /**
         * Empty text is answered as 0 without touching the lock or the cache.
         */
        if (text.isEmpty()) {
            return 0f
        }
        val key = WidthKey(text, role, weight, size)
        synchronized(lock) {
            widthCache[key]?.let { return it }
            val style = createStyle(role, weight, size)
            // No wrapping, a single line and unbounded width make the result the text's full
            // single-line width.
            val layout = measurer.measure(
                text = AnnotatedString(text),
                style = style,
                overflow = TextOverflow.Clip,
                softWrap = false,
                maxLines = 1,
                constraints = Constraints(maxWidth = Constraints.Infinity)
            )
            val width = layout.multiParagraph.maxIntrinsicWidth
            widthCache[key] = width
            return width
        }
    }

    override fun wrappedLineCount(text: String, role: gg.telvavio.ui.FontFamily, weight: Int, size: Float, lineHeight: Float, maxLines: Int): Int {
        if (text.isEmpty()) {
            // Empty text counts as one line and is not cached.
            return 1
        }
        // A zero or negative maxLines is treated as 1, both in the cache key and in the
        // measurement.
        val resolvedMaxLines = maxLines.coerceAtLeast(1)
        val key = LinesKey(text, role, weight, size, lineHeight, resolvedMaxLines)
        synchronized(lock) {
            lineCountCache[key]?.let { return it }
            val style = createStyle(role, weight, size)
            // The wrapping width is lineHeight rounded to whole pixels and kept at least 1, e.g.
            // 120.6 gives 121 and 0.3 gives 1.
            val layout = measurer.measure(
                text = AnnotatedString(text),
                style = style,
                overflow = TextOverflow.Clip,
                softWrap = true,
                maxLines = resolvedMaxLines,
                constraints = Constraints(maxWidth = lineHeight.roundToInt().coerceAtLeast(1))
            )
            // The stored and returned count always lies between 1 and resolvedMaxLines.
            val lines = layout.lineCount.coerceIn(1, resolvedMaxLines)
            lineCountCache[key] = lines
            return lines
        }
    }

    private fun createStyle(style: gg.telvavio.ui.FontFamily, weight: Int, size: Float): TextStyle {
        val scaledSize = scaleSize(size)
        // FontWeight accepts only values from 1 to 1000, so weight is clamped first; letter
        // spacing is scaledSize times lineHeightScale, e.g. 16 times 0.1 gives 1.6 sp.
        return TextStyle(
            fontSize = scaledSize.sp,
            fontWeight = FontWeight(weight.coerceIn(1, 1000)),
            fontFamily = if (style == gg.telvavio.ui.FontFamily.Heading) headingFont else bodyFont,
            letterSpacing = (scaledSize * lineHeightScale).sp
        )
    }

    private fun scaleSize(size: Float): Float {
        // With a fontScale of 1 the size passes through with any fraction kept; otherwise it is
        // scaled, rounded and kept at least 1, e.g. 13 at 1.1 gives 14.
        return if (fontScale == 1f) size else (size * fontScale).roundToInt().coerceAtLeast(1).toFloat()
    }

    companion object {
        fun typography(
            bodyFont: FontFamily,
            headingFont: FontFamily,
            fontScale: Float = 1f,
            lineHeightScale: Float = 0f,
            cacheSize: Int = 4096,
            vertical: Boolean = false
        ): DawnTypography {
            // Out-of-range inputs are clamped, e.g. a fontScale of 2 becomes 1.25 and a
            // lineHeightScale of 0.5 becomes 0.2; the same clamped values go to both the provider
            // and DawnTypography.
            val resolvedScale = fontScale.coerceIn(0.85f, 1.25f)
            val resolvedLineHeightScale = lineHeightScale.coerceIn(-0.05f, 0.2f)
            val provider = TextMeasurerCache(
                bodyFont = bodyFont,
                headingFont = headingFont,
                fontScale = resolvedScale,
                lineHeightScale = resolvedLineHeightScale,
                cacheSize = cacheSize.coerceAtLeast(16)
            )
            return DawnTypography(
                font = provider,
                scale = resolvedScale,
                spacing = resolvedLineHeightScale,
                allCaps = vertical
            )
        }

        private fun <K, V> lru(cap: Int): LinkedHashMap<K, V> {
            // With access order set to true, get moves an entry to the end, and removeEldestEntry
            // drops the least recently used entry after any insert that pushes the size past cap;
            // 64 is only the initial capacity.
            return object : LinkedHashMap<K, V>(64, 0.75f, true) {
                override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>?): Boolean {
                    return size > cap
                }
            }
        }
    }
}
