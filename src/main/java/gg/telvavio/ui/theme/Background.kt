/*
 * One selected theme as the selection state tracks it: the name it was selected under, the theme
 * and whether it is a preview. The name is a preset id, "custom-" plus the theme's hash, or
 * "preview"; source finds the preset a name stands for, and layoutKey changes with the theme's
 * content.
 */
package gg.telvavio.ui.theme

/**
 * A selected theme. [image] is the name it was selected under, [theme] the theme itself and
 * [visible] is true for a preview shown over the committed selection.
 */
data class Background(val image: String, val theme: UiTheme, val visible: Boolean = false) {
    /** The preset [image] names, or null for a custom theme or a preview. */
    val source: ImageRef? get() = ThemePresets.findTheme(image)

    /** The theme's content hash: equal themes give equal keys. */
    val layoutKey: String get() = theme.styleSheet

    /** The skin the theme resolves to. */
    val skin: Skin get() = LayoutFactory.resolveSkin(theme)

    /** The selected theme's document. */
    fun root(): UiTheme = theme

    companion object {
        /** The Dawn preset, selected when nothing else is. */
        @JvmField
        val Default: Background = of(ThemePresets.dawnTheme.source, ThemePresets.dawnTheme.image)

        /** [Default] under the name the serializer uses. */
        val default: Background get() = Default

        fun of(name: String, theme: UiTheme, preview: Boolean = false): Background =
            Background(name, theme, preview)

        /** The theme in use: [CurrentTheme]'s active selection (a preview while one is shown). */
        fun current(): Background = CurrentTheme.active
    }
}
