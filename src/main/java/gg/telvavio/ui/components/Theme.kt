/*
 * One theme of the Dawn theme manifest: the seven sections DawnThemeManifestParser reads for it.
 * The colour theme widgets draw with is gg.telvavio.ui.Theme (Theme2); this one holds the manifest's
 * own colours, control styles, container skin and image names.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.ColorTheme
import gg.telvavio.ui.Theme2
import gg.telvavio.ui.ThemeMetrics
import gg.telvavio.ui.theme.Node
import gg.telvavio.ui.theme.Variant

/**
 * The sections of one manifest theme, as the parser builds them: the chrome and row colours, the
 * control styles, the container skin (default when the manifest has no containers section), the
 * surface, social and marketplace colours, and the image names; then the sections createState reads
 * (ThemeSections.kt), which the manifest does not set.
 */
data class Theme(
    val colors: WidgetColors,
    val componentStyle: ComponentStyle,
    val skin: ContainerSkin,
    val surfaces: SurfaceColors,
    val palette: ThemePalette,
    val colorScheme: ColorScheme,
    val assets: AssetStyles,
    val styles: ThemeStyles = ThemeStyles(),
    val components: ThemeComponents = ThemeComponents(),
    val iconSet: ButtonIconSet = ButtonIconSet(),
    val variant: Variant? = null,
    val accents: ThemeAccents = ThemeAccents(Theme2.default.accentLight),
    val metrics: ThemeMetrics = ThemeMetrics(),
    val widgetStyles: WidgetStyles = WidgetStyles(),
    val dawnTheme: ColorTheme = Theme2.default,
    val node: Node? = null,
)
