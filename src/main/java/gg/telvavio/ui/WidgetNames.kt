/*
 * The names the common widgets (buttons, labels, fields, selects) give the shared values, pointed
 * at the classes that hold them (the colour scheme a widget reads, ColorScheme, is the colour theme
 * Theme2, as RendererInputNames says): a button variant is its Tone, a horizontal text alignment is Alignment. Also the icon a button
 * shows (ButtonIcon).
 */
package gg.telvavio.ui

/** A button's variant is its tone. */
typealias ButtonVariant = Tone

/** A horizontal text alignment. */
typealias HorizontalAlignment = Alignment
typealias AlignX = Alignment

/**
 * The icon a button shows, by asset key: an asset drawn as it is, an image, a plain glyph, or a
 * decorated (status) mark.
 */
sealed class ButtonIcon(val key: String) {
    class Asset(key: String) : ButtonIcon(key) {
        /** An asset tinted in the button's ink, as the price card's gem asks for it. */
        constructor(key: String, tinted: Boolean) : this(key)
    }
    class Image(key: String) : ButtonIcon(key) {
        /** An image a button names [id] (the node it is drawn in). */
        constructor(key: String, id: String) : this(key)

        /** An image drawn [size] across with [padding] round it, as the server list's row buttons ask for it. */
        @Suppress("UNUSED_PARAMETER")
        constructor(key: String, size: Int, padding: Int = 0) : this(key)

        /** An image drawn [iconSize] across, [activeIconSize] its pressed inset, as the version-request dialog's close asks for it. */
        @Suppress("UNUSED_PARAMETER")
        constructor(key: String, iconSize: Int, activeIconSize: Int, pressed: Boolean = true) : this(key)
    }
    class Simple(key: String) : ButtonIcon(key)
    /** A texture drawn as it is (the version-request dialog's refresh mark). */
    class Texture(key: String) : ButtonIcon(key)
    /** A glyph (the server list's play icon). */
    class Symbol(key: String) : ButtonIcon(key)
    class Decorated(key: String) : ButtonIcon(key)
    /** An asset drawn [size] across with [spacing] before the label (the modpack dialog's close). */
    class Static(key: String, val size: Int, val spacing: Int) : ButtonIcon(key)
    /** An asset that turns once every [periodMs] (the modpack dialog's busy confirm). */
    class Spinning(key: String, val periodMs: Int) : ButtonIcon(key)
}

/** The image-source values the widget builders pass for an image they do not size. */
object ImageSource2 {
    /** No width: the node keeps the size its layout gives it. */
    fun none(): Dimension? = null
}
