/*
 * Derives an accent color from an image's pixels and exposes it as themed bindings. Each
 * AccentVariant pairs a key suffix with an alpha, so one base color yields a family of translucent
 * shades. accentMapFor writes those shades under the same keys that accentBinding reads, and the
 * default accent with the variant's alpha is used when a key is missing or unbound.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.FacetValue as BindingValue
import gg.telvavio.ui.Color
import gg.telvavio.ui.KeyFormatter
import gg.telvavio.ui.TextValue
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

object AccentPalette {
    val defaultAccent = Color(0xFF9696A0)

    enum class AccentVariant(internal val suffix: String, internal val alpha: Int) { Solid("c", 0xFF), Glow("a60", 0x99), Wash("a75", 0xBF), TileWash("a35", 0x59), Edge("a30", 0x4D), Fade("a25", 0x40), Faint("a04", 0x0A) }

    fun spotlightAccentKey(key: String, variant: AccentVariant): String =
        "bound.mods.spotlight.accent." + KeyFormatter.format(key, "icon", strict = false) + "." + variant.suffix

    fun accentBinding(key: String?, variant: AccentVariant): TextValue<Color> {
        val fallback = withAlpha(defaultAccent, variant.alpha)
        // A null key yields a fixed literal instead of a binding.
        return key?.let { TextValue.binding(spotlightAccentKey(it, variant), fallback) } ?: TextValue.literal(fallback)
    }

    fun accentMapFor(key: String, color: Color): Map<String, BindingValue> =
        AccentVariant.entries.associate { spotlightAccentKey(key, it) to BindingValue.ColorValue(withAlpha(color, it.alpha)) }

    // Picks the most saturation-weighted hue bin among opaque, vivid pixels and builds an accent from its mean hue.
    fun dominantAccent(colors: IntArray): Color? {
        val bins = 18
        val weightSums = FloatArray(bins)
        val sinSums = FloatArray(bins)
        val cosSums = FloatArray(bins)
        val saturationSums = FloatArray(bins)
        // Pixels are ARGB ints; mostly transparent ones are skipped.
        colors.forEach { argb ->
            if (argb ushr 24 and 0xFF < 160) return@forEach
            val r = (argb shr 16 and 0xFF) / 255f
            val g = (argb shr 8 and 0xFF) / 255f
            val b = (argb and 0xFF) / 255f
            val max = maxOf(r, g, b)
            val min = minOf(r, g, b)
            val light = (max + min) / 2f
            // Grays carry no hue and would make delta zero in the hue formula below.
            if (max == min) return@forEach
            val delta = max - min
            val saturation = if (light > .5f) delta / (2f - max - min) else delta / (max + min)
            if (saturation < .22f || light < .12f || light > .90f) return@forEach
            val hue = (when (max) { r -> (g - b) / delta + if (g < b) 6f else 0f; g -> (b - r) / delta + 2f; else -> (r - g) / delta + 4f } / 6f)
            // Rounding then wrapping puts hues on both sides of zero in one bin: hue 0.98 gives
            // 17.64, rounds to 18 and becomes bin 0.
            val bin = ((hue * bins).roundToInt() % bins)
            val weight = saturation * saturation
            weightSums[bin] += weight
            // Summing hues as unit vectors averages them on a circle, so 0.98 and 0.02 average
            // near 0 rather than 0.5.
            sinSums[bin] += sin(hue * (2f * Math.PI.toFloat())) * weight
            cosSums[bin] += cos(hue * (2f * Math.PI.toFloat())) * weight
            saturationSums[bin] += saturation * weight
        }
        // Returns null when no pixel passed the filters.
        val bestBin = weightSums.indices.maxByOrNull { weightSums[it] }?.takeIf { weightSums[it] > 0f } ?: return null
        // atan2 gives a hue between -0.5 and 0.5, so negatives are shifted up by one; saturation
        // is the bin's weighted mean clamped to 0.60–0.95 and lightness is fixed.
        val hue = atan2(sinSums[bestBin].toDouble(), cosSums[bestBin].toDouble()).toFloat() / (2f * Math.PI.toFloat())
        return hslToColor((if (hue < 0f) hue + 1f else hue), (saturationSums[bestBin] / weightSums[bestBin]).coerceIn(.60f, .95f), .58f)
    }

    private fun hslToColor(h: Float, s: Float, l: Float): Color {
        // Offsets 0, 8 and 4 produce red, green and blue, and the result is always fully opaque.
        fun ch(n: Int): Int { val k = (n + h * 12f) % 12f; val c = s * minOf(l, 1f - l); return (255f * (l - c * maxOf(-1f, minOf(k - 3f, 9f - k, 1f)))).roundToInt().coerceIn(0, 255) }
        return Color(0xFF000000L or (ch(0).toLong() shl 16) or (ch(8).toLong() shl 8) or ch(4).toLong())
    }

    /**
     * Keeps the low 24 color bits and replaces the alpha byte.
     */
    private fun withAlpha(color: Color, alpha: Int): Color = Color((color.value and 0xFFFFFFL) or (alpha.toLong() shl 24))
}
