/*
 * How a theme image is laid over its box, with the key theme documents write for each mode. The
 * renderer (BackdropKt, BackgroundPainter) names this type BackgroundScale.
 */
package gg.telvavio.ui.theme

/** How a theme image fills its box: repeated, at its own size, or cropped to cover it. */
enum class ImageFit(val key: String) {
    Tile("tile"), Center("center"), Cover("cover");

    companion object {
        /** The mode written as [key], or null for a missing or unknown key. */
        fun fromKey(key: String?): ImageFit? = entries.find { it.key == key }
    }
}
