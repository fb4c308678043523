/*
 * One built-in theme preset: its id, display name and theme document. The document is parsed on
 * first use; a malformed one throws ThemeParseException.
 */
package gg.telvavio.ui.theme

/**
 * A theme preset. [source] is its id, [displayName] the name shown for it and [json] its theme
 * document; [image] (also [key]) is the [UiTheme] the document describes.
 */
class ImageRef(val source: String, val displayName: String, val json: String) {
    val image: UiTheme by lazy { ThemeCodec.requireTheme(json) }

    /** The preset's theme, under the name the selection code uses. */
    val key: UiTheme get() = image
}
