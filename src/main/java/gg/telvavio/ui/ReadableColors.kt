/*
 * Picks text and overlay colors that stay readable on a given background, using contrast checks
 * from ColorUtils. pickReadable keeps the background if it already contrasts with every candidate;
 * otherwise it tries theme fallbacks and adjusts the best one. The object also builds gradient
 * stops and classifies asset keys against fixed lists.
 */
package gg.telvavio.ui

import gg.telvavio.ui.theme.ColorUtils

object ReadableColors {
    // Replaceable hooks; the defaults resolve nothing.
    @Volatile
    var colorResolver: (String) -> Color? = { null }

    @Volatile
    var reporter: (String, String) -> AssetResult? = { _, _ -> null }

    /**
     * This ORs 0xFF000000 into value, so a half-transparent color becomes opaque and its other
     * bits are kept.
     */
    private fun withFullAlpha(color: Color): Color = Color(color.value or 0xFF000000L)

    fun pickReadable(
        bg: Color,
        candidates: List<Color>,
        theme: ThemeColors2,
        minRatio: Double,
    ): Color {
        // An empty list is checked against the opaque backgroundPrimary instead.
        val candidatesOpaque = candidates.map { withFullAlpha(it) }.ifEmpty {
            listOf(withFullAlpha(theme.backgroundPrimary))
        }
        val meetsContrast = candidatesOpaque.all {
            ColorUtils.contrastRatio(ColorUtils.compositeOver(bg, it), it) >= minRatio
        }
        // Only this early return can give back a color that is not opaque; every fallback result
        // is made opaque.
        if (meetsContrast) return bg
        val fallbacks = listOf(
            theme.accent,
            theme.backgroundPrimary,
            theme.text,
            theme.backgroundSecondary,
        ).map { withFullAlpha(it) }
        // Fallbacks are tried in the order accent, backgroundPrimary, text, backgroundSecondary,
        // and the first whose worst contrast meets minRatio wins.
        val safe = fallbacks.firstOrNull { ColorUtils.minContrastRatio(it, candidatesOpaque) >= minRatio }
        if (safe != null) return safe
        // If no fallback passes, the one with the best worst-case contrast is adjusted until it
        // reaches minRatio.
        val best = fallbacks.maxBy { ColorUtils.minContrastRatio(it, candidatesOpaque) }
        return ColorUtils.ensureContrastAgainst(best, candidatesOpaque, minRatio)
    }

    fun pickReadableFor(
        bg: Color,
        candidate: Color,
        theme: ThemeColors2,
        minRatio: Double = 4.5,
    ): Color = pickReadable(bg, listOf(candidate), theme, minRatio)

    fun pickOverlayColor(
        base: Color,
        preferLightText: Boolean,
        overlayAlpha: Float,
        allowWhiteWhenDarkText: Boolean,
    ): Color? {
        val baseOpaque = withFullAlpha(base)
        // The 0..1 float is clamped and truncated, so 0.5 gives 127.
        val alpha = (overlayAlpha.coerceIn(0f, 1f) * 255).toInt()
        fun compositeFor(color: Color): Color =
            ColorUtils.compositeOver(ColorMath.withAlpha(color, alpha), baseOpaque)

        val whiteComposite = compositeFor(Color.White)
        val blackComposite = compositeFor(Color.Black)
        val whiteRatio = ColorUtils.contrastRatio(whiteComposite, baseOpaque)
        val blackRatio = ColorUtils.contrastRatio(blackComposite, baseOpaque)

        // A null result means no black overlay; Black comes back only when it contrasts more than
        // white.
        if (allowWhiteWhenDarkText && whiteRatio >= 3.0) return null
        return if (blackRatio > whiteRatio) Color.Black else null
    }

    fun gradientSteps(colors: List<Color>, stepsPerSegment: Int = 4): List<Color> {
        // With fewer than two colors the input list is returned as it is.
        if (colors.size < 2) return colors
        val expanded = mutableListOf<Color>()
        for (index in 0 until colors.size - 1) {
            val start = colors[index]
            val end = colors[index + 1]
            // With n colors the result has (n-1)*stepsPerSegment+1 entries. For 3 colors and 4
            // steps, t is 0, 0.25, 0.5 and 0.75 per segment, which gives 8 stops plus the final
            // color, or 9 in all.
            for (step in 0 until stepsPerSegment) {
                val t = step.toFloat() / stepsPerSegment.toFloat()
                expanded += ColorMath.mix(start, end, t)
            }
        }
        expanded += colors.last()
        return expanded
    }

    fun isWhiteBrandAsset(key: String): Boolean = whiteBrandAssets.any { it.equals(key, ignoreCase = true) }

    fun isWhiteLogoAsset(key: String): Boolean {
        val lower = key.lowercase()
        return lower.contains("-white") ||
            lower.endsWith(".white") ||
            (lower.contains("white") && (lower.contains("logo") || lower.contains("brand") || lower.contains("wordmark"))) ||
            brandLogos.any { it.equals(key, ignoreCase = true) }
    }

    /**
     * Unlike the other checks, this exact match is case-sensitive.
     */
    fun isDawnLogo(key: String): Boolean = dawnLogos.contains(key)

    fun isLightBackground(theme: ThemeColors2): Boolean =
        ColorUtils.luminance(withFullAlpha(theme.backgroundPrimary)) > 0.5

    private val whiteBrandAssets = listOf(
        "asset.launcher.brand.aternos-white",
    )

    private val dawnLogos = setOf(
        "logo-dawn-original-color",
        "logo-dawn-d-white",
        "logo-dawn-d-white-svg",
        "logo-dawn-d-color",
        "asset.launcher.brand.dawn-white",
    )

    private val brandLogos = setOf(
        "asset.launcher.showcase.namemc-logo",
        "asset.launcher.showcase.medal-logo",
        "asset.launcher.brand.donutsmp-mark",
    )
}
