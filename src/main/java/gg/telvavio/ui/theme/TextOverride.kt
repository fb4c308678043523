/*
 * Optional text pair; merging keeps this override's values only where the other's are null.
 */
package gg.telvavio.ui.theme

/** Optional primary/secondary text; [merge] lets the other override's set values win. */
data class TextOverride(val primary: String? = null, val secondary: String? = null) {
  fun merge(other: TextOverride): TextOverride =
    TextOverride(other.primary ?: primary, other.secondary ?: secondary)
}
