/*
 * The fonts text measurement runs against: the renderer that measures real glyphs, when the host
 * has installed one, and the alias table that maps a text to the form it is drawn in. Without a
 * renderer the measurers fall back to their width tables.
 */
package gg.telvavio.ui

/** Measures text with real fonts. */
interface FontRenderer {
    /** Width of [text] in pixels in [family] at [weight] and [size]. */
    fun measure(text: String, family: FontFamily, weight: Int, size: Float): Float

    /** Number of lines [text] wraps to within [width], at most [maxLines]. */
    fun measureWrapped(text: String, family: FontFamily, weight: Int, size: Float, width: Float, maxLines: Int): Int
}

/** One set of fonts: its renderer, if any, and its text aliases. */
class FontSet(
    val renderer: FontRenderer? = null,
    private val aliases: Map<String, String> = emptyMap(),
) {
    /** The text drawn for [text]: its alias, or the same string when it has none. */
    fun resolveAlias(text: String): String = aliases[text] ?: text
}

/** The current font set, read on every measurement. */
object Fonts {
    @Volatile
    private var current: FontSet = FontSet()

    fun current(): FontSet = current

    /** Makes [fonts] current; the next measurement uses them. */
    fun install(fonts: FontSet) {
        current = fonts
    }
}
