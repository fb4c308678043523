/*
 * Measures contrast between colours and shifts a colour's lightness until it meets given contrast
 * ratios. Colours are alpha-composited, converted to relative luminance and compared as (L1 +
 * 0.05) / (L2 + 0.05). The search converts to HSL, steps lightness in 1/400 increments and tests
 * each candidate, falling back to the lightness extremes of the same hue.
 */
package gg.telvavio.ui.theme

import gg.telvavio.ui.DawnColor
import kotlin.math.pow
import kotlin.math.roundToInt

object ColorUtils {
    /**
     * A null size never counts as large; otherwise the cutoff is 24, lowered to 18.66 when bold,
     * so 20 bold is large but 20 regular is not.
     */
    fun isLargeText(size: Float?, bold: Boolean): Boolean {
        if (size == null) return false
        return if (bold) size >= 18.66f else size >= 24f
    }

    /**
     * Relative luminance from the channels at bits 16, 8 and 0 (red, green, blue); alpha is
     * ignored, so black gives 0.0 and white 1.0.
     */
    fun luminance(c: DawnColor): Double =
        0.2126 * linearizeChannel(c, 16) + 0.7152 * linearizeChannel(c, 8) + 0.0722 * linearizeChannel(c, 0)

    /**
     * The background is laid over black, then the foreground over that result, so both luminances
     * come from one opaque stack. The result runs from 1 to 21; white on black gives 1.05 / 0.05 =
     * 21.
     */
    fun contrastRatio(fg: DawnColor, bg: DawnColor): Double {
        val base = compositeOver(bg, DawnColor.Black)
        val fgResolved = compositeOver(fg, base)
        val l1 = luminance(fgResolved)
        val l2 = luminance(base)
        val hi = maxOf(l1, l2)
        val lo = minOf(l1, l2)
        return (hi + 0.05) / (lo + 0.05)
    }

    /** palette 内の各色に対するコントラスト比の最小値を返す。palette が空なら Double.MAX_VALUE。 */
    fun minContrastRatio(c: DawnColor, palette: List<DawnColor>): Double =
        if (palette.isEmpty()) Double.MAX_VALUE else palette.minOf { contrastRatio(c, it) }

    fun ensureContrastAgainst(c: DawnColor, palette: List<DawnColor>, minRatio: Double = 4.5): DawnColor =
        ensureContrast(c, palette.map { it to minRatio })

    private fun linearizeChannel(c: DawnColor, shift: Int): Double {
        val s = ((c.argb shr shift) and 0xFFL) / 255.0
        return if (s <= 0.03928) s / 12.92 else ((s + 0.055) / 1.055).pow(2.4)
    }

    /**
     * Source-over blend: output alpha is a1 + a2(1 - a1), and each channel is alpha-weighted, then
     * divided by it; an opaque top is returned unchanged.
     */
    fun compositeOver(top: DawnColor, bottom: DawnColor): DawnColor {
        val a1 = Luminance.alpha(top)
        if (a1 >= 1.0) return top
        val a2 = Luminance.alpha(bottom)
        val aOut = a1 + a2 * (1 - a1)
        if (aOut <= 0.0) return DawnColor.Transparent
        fun ch(shift: Int): Long {
            val c1 = ((top.argb shr shift) and 0xFFL).toDouble()
            val c2 = ((bottom.argb shr shift) and 0xFFL).toDouble()
            return (((c1 * a1 + c2 * a2 * (1 - a1)) / aOut).roundToInt().coerceIn(0, 255)).toLong() shl shift
        }
        val a = ((aOut * 255).roundToInt().coerceIn(0, 255)).toLong() shl 24
        return DawnColor(a or ch(16) or ch(8) or ch(0))
    }

    /**
     * Walks lightness in one direction only, darker when the composited background's luminance
     * exceeds 0.18 and lighter otherwise, returning the first candidate that reaches target or
     * stopping once lightness leaves 0..1.
     */
    fun adjustForContrast(fg: DawnColor, bg: DawnColor, target: Double): DawnColor {
        if (contrastRatio(bg, fg) >= target) return fg
        val bgLum = luminance(compositeOver(bg, compositeOver(fg, DawnColor.Black)))
        val direction = if (bgLum > 0.18) -1.0 else 1.0
        val steps = 400
        val hsl = HslColor.of(fg)
        for (i in 1..steps) {
            val lightness = hsl.lightness + direction * i / steps
            if (lightness < 0 || lightness > 1) break
            val candidate = hsl.copy(lightness = lightness).toColor(fg.alpha)
            if (contrastRatio(bg, candidate) >= target) return candidate
        }
        return hsl.copy(lightness = if (direction < 0) 0.0 else 1.0).toColor(255)
    }

    /**
     * At step i both lightness minus and plus i/400 are tried, darker first, so the smallest
     * change meeting every (reference, threshold) pair wins; an empty palette returns color
     * unchanged.
     */
    fun ensureContrast(color: DawnColor, palette: List<Pair<DawnColor, Double>>): DawnColor {
        if (palette.isEmpty() || meetsAllThresholds(palette, color)) return color
        val steps = 400
        val hsl = HslColor.of(color)
        for (i in 1..steps) {
            val delta = i.toDouble() / steps
            for (direction in listOf(-1.0, 1.0)) {
                val lightness = hsl.lightness + direction * delta
                if (lightness < 0 || lightness > 1) continue
                val candidate = hsl.copy(lightness = lightness).toColor(color.alpha)
                if (meetsAllThresholds(palette, candidate)) return candidate
            }
        }
        // Forces alpha to 0xFF so that a translucent colour's search can be repeated on its opaque
        // version before resorting to extremes.
        val base = DawnColor(color.argb or (0xFFL shl 24))
        if (color.alpha < 0xFF) {
            val opaque = ensureContrast(base, palette)
            if (meetsAllThresholds(palette, opaque)) return opaque
        }
        // Picks whichever of the darkest and lightest versions has the larger worst-case margin,
        // with ties going to dark.
        val dark = hsl.copy(lightness = 0.0).toColor(0xFF)
        val light = hsl.copy(lightness = 1.0).toColor(0xFF)
        return if (worstThresholdMargin(palette, dark) >= worstThresholdMargin(palette, light)) dark else light
    }

    private fun meetsAllThresholds(
        palette: List<Pair<DawnColor, Double>>,
        color: DawnColor,
    ): Boolean = palette.all { (reference, threshold) -> contrastRatio(color, reference) >= threshold }

    /**
     * Smallest contrast-to-threshold quotient across the palette, where 1.0 or more means all
     * thresholds pass; first() needs a non-empty palette.
     */
    private fun worstThresholdMargin(
        palette: List<Pair<DawnColor, Double>>,
        color: DawnColor,
    ): Double {
        var worst = contrastRatio(color, palette.first().first) / palette.first().second
        for ((reference, threshold) in palette.drop(1)) {
            worst = minOf(worst, contrastRatio(color, reference) / threshold)
        }
        return worst
    }

    data class HslColor(
        private val hue: Double,
        val saturation: Double,
        val lightness: Double,
    ) {
        fun toColor(alpha: Int): DawnColor {
            val chroma = (1 - kotlin.math.abs(2 * lightness - 1)) * saturation
            val hp = hue / 60.0
            val x = chroma * (1 - kotlin.math.abs(hp % 2 - 1))
            // Selects the hue sextant; hue 200 gives hp 3.33, so blue takes chroma and green takes
            // x.
            val (r, g, b) = when {
                hp < 1 -> Triple(chroma, x, 0.0)
                hp < 2 -> Triple(x, chroma, 0.0)
                hp < 3 -> Triple(0.0, chroma, x)
                hp < 4 -> Triple(0.0, x, chroma)
                hp < 5 -> Triple(x, 0.0, chroma)
                else -> Triple(chroma, 0.0, x)
            }
            val m = lightness - chroma / 2
            fun ch(s: Double): Long = ((s + m) * 255).roundToInt().coerceIn(0, 255).toLong()
            return DawnColor(((alpha.coerceIn(0, 255).toLong()) shl 24) or
                (ch(r) shl 16) or (ch(g) shl 8) or ch(b))
        }

        companion object {
            fun of(c: DawnColor): HslColor {
                val r = ((c.argb shr 16) and 0xFFL) / 255.0
                val g = ((c.argb shr 8) and 0xFFL) / 255.0
                val b = (c.argb and 0xFFL) / 255.0
                val cmax = maxOf(r, g, b)
                val cmin = minOf(r, g, b)
                val l = (cmax + cmin) / 2
                val d = cmax - cmin
                if (d == 0.0) return HslColor(0.0, 0.0, l)
                val s = d / (1 - kotlin.math.abs(2 * l - 1))
                val h = when (cmax) {
                    r -> 60 * (((g - b) / d) % 6)
                    g -> 60 * ((b - r) / d + 2)
                    else -> 60 * ((r - g) / d + 4)
                }
                // The red branch can produce a negative hue, so 360 is added.
                return HslColor(if (h < 0) h + 360 else h, s.coerceIn(0.0, 1.0), l)
            }
        }
    }
}
