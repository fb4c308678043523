/*
 * Process-wide caches used while painting boxes: border shapes keyed by string, repeating image
 * brushes keyed by layer, and a set of styles whose themed paint threw. hasFailed lets a caller
 * skip a themed paint that failed before, recordPaintFailure adds to that set, and clearCaches
 * resets all three.
 */
package gg.telvavio.ui.render

import androidx.compose.ui.graphics.ImageShader
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.TileMode
import gg.telvavio.ui.CornerSpec
import gg.telvavio.ui.theme.ContainerStyle as BoxSpec

/**
 * Caches border shapes by key and repeated image brushes, and remembers themed surface styles whose paint failed.
 */
internal object BrushCache2 {
    /**
     * Access-ordered, so iteration starts at the least recently used key.
     */
    private val paragraphCache = LinkedHashMap<String, BorderShape>(64, 0.75f, true)
    /**
     * Keyed by ImageLayer equality, and cleared all at once rather than evicted entry by entry.
     */
    private val shaderCache = HashMap<ImageLayer, ShaderBrush>()

    // Themed surfaces whose paint failed, matched by reference through [StyleKey]. Cleared by [clearCaches].
    private val failedStyles = HashSet<StyleKey>()

    /** The theme id the cached shapes were built under; applyTheme compares and sets it. */
    var debugTag: String? = null

    /** Returns the cached shape for [key] if it still matches the arguments, else builds and caches a new one. */
    internal fun obtainParagraph(key: String, style: BoxSpec, width: Float, height: Float, radii: CornerSpec, center: Boolean = false): BorderShape {
        // An entry whose arguments no longer match is ignored, then overwritten under the same
        // key.
        val cached = paragraphCache[key]?.takeIf { it.matches(style, width, height, radii, center) }
        if (cached != null) {
            return cached
        }

        return BorderShape(style, width, height, radii, center).also {
            paragraphCache[key] = it
            // Past 512 entries the first key in access order, the least recently used one, is
            // removed.
            if (paragraphCache.size > 512) {
                val it = paragraphCache.keys.iterator()
                it.next()
                it.remove()
            }
        }
    }

    /** Cache a texture's repeated brush. */
    fun imageBrush(layer: ImageLayer): ShaderBrush {
        val cached = shaderCache[layer]

        if (cached != null) {
            return cached
        }

        // Once more than 32 brushes are held, the whole map is emptied before the next is added.
        if (shaderCache.size > 32) {
            shaderCache.clear()
        }

        return ShaderBrush(
            ImageShader(
                layer.bitmap,
                TileMode.Repeated,
                TileMode.Repeated
            )
        ).also { shaderCache[layer] = it }
    }

    /** Whether a themed surface's paint previously failed and should be skipped. */
    internal fun hasFailed(style: BoxSpec): Boolean = failedStyles.isNotEmpty() && StyleKey(style) in failedStyles

    /**
     * Records a paint failure for [style] and prints the exception the first time the style is recorded.
     */
    internal fun recordPaintFailure(style: BoxSpec, t: Throwable) {
        // A hard cap keeps the set bounded; a cleared style is simply recorded again.
        if (failedStyles.size >= 512) failedStyles.clear()
        // add returns true only for a newly recorded style, so each failure prints once until the
        // set is cleared.
        if (failedStyles.add(StyleKey(style))) {
            println("DawnUI: themed surface paint failed, drawing the plain fill instead: $t")
        }
    }

    /** Clears the shape, brush and failed-style caches. */
    fun clearCaches() {
        paragraphCache.clear()
        shaderCache.clear()
        failedStyles.clear()
    }

    // Key that compares styles by reference and hashes by the style's own hash code.
    private class StyleKey(private val style: BoxSpec) {
        /**
         * Reference equality means two equal but distinct BoxSpec instances are tracked
         * separately; the same instance always hashes the same, so lookups stay consistent.
         */
        override fun equals(other: Any?): Boolean = other is StyleKey && other.style === style
        override fun hashCode(): Int = style.hashCode()
    }
}
