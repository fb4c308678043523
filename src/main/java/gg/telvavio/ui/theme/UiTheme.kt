/*
 * Models a theme as an immutable value whose with-methods return edited copies, and lazily derives
 * from each instance a ThemeCodec.themeHash string and the set of asset references the theme uses.
 */
package gg.telvavio.ui.theme

import gg.telvavio.ui.DawnColor

data class UiTheme(
    val name: String = "",
    val mode: ColorScheme = ColorScheme.Dark,
    val colors: Map<ColorToken, DawnColor> = emptyMap(),
    val typography: StyleOverride = StyleOverride(),
    val fontOverrides: Map<SurfaceKind, Style> = emptyMap(),
    val gradients: Map<TokenSource, Padding> = emptyMap(),
    val background: BoxStyle2 = BoxStyle2(),
    val sizes: TextOverride = TextOverride(),
    val motion: BrushLayer = BrushLayer(),
    val effects: BoolOverrides = BoolOverrides(),
    val icons: BackdropStyle = BackdropStyle(),
) {
    /**
     * A null color removes the token's entry, and a non-null one adds it or replaces the old
     * value, so the map never holds two entries for one token.
     */
    fun withColor(token: ColorToken, color: DawnColor?): UiTheme =
        copy(colors = if (color == null) colors - token else colors + (token to color))

    fun withFontOverride(surface: SurfaceKind, style: Style?): UiTheme =
        copy(fontOverrides = if (style == null) fontOverrides - surface else fontOverrides + (surface to style))

    fun withGradient(source: TokenSource, padding: Padding?): UiTheme =
        copy(gradients = if (padding == null) gradients - source else gradients + (source to padding))

    /** The button styles by variant, the document's "buttons" section: the map [gradients]. */
    val buttonStyles: Map<TokenSource, Padding> get() = gradients

    /** The container styles by surface, the document's "containers" section: the map [fontOverrides]. */
    val containerStyles: Map<SurfaceKind, Style> get() = fontOverrides

    /** [withGradient] under the name callers use for button styles. */
    fun withButton(source: TokenSource, spec: Padding?): UiTheme = withGradient(source, spec)

    /** [withFontOverride] under the name callers use for container styles. */
    fun withContainer(surface: SurfaceKind, style: Style?): UiTheme = withFontOverride(surface, style)

    /**
     * With PUBLICATION, racing threads may each compute this, and the first published value is
     * kept. Because it is declared in the class body, it is left out of equals and copy, so every
     * copy computes it again.
     */
    val styleSheet: String by lazy(LazyThreadSafetyMode.PUBLICATION) {
        ThemeCodec.themeHash(this)
    }

    private val referencedAssets: Set<AssetRef> by lazy(LazyThreadSafetyMode.PUBLICATION) {
        collectReferencedAssets()
    }

    private fun collectReferencedAssets(): Set<AssetRef> {
        // A set, so an asset that several slots reference is listed once, and images that report
        // isEmpty are skipped.
        val assets = mutableSetOf<AssetRef>()
        typography.background?.assetRef?.let(assets::add)
        typography.border?.assetRef?.let(assets::add)
        background.dimension?.outline?.let(assets::add)
        background.image?.takeIf { !it.isEmpty }?.let(assets::add)
        fontOverrides.values.forEach { assets += it.shapeParts }
        gradients.values.forEach { padding ->
            assets += padding.top.shapeParts
            assets += padding.right.shapeParts
            assets += padding.bottom.shapeParts
            assets += padding.left.shapeParts
        }
        return assets
    }

    companion object
}
