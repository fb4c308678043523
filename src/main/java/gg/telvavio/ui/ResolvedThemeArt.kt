/*
 * What createState (ComponentStateKt) builds a theme into: the art colours and corner radius
 * (ArtHelper), the resolved theme the components draw with (ResolvedTheme), the theme's corner
 * metrics. The component styles it carries are ComponentThemeParts.kt's.
 */
package gg.telvavio.ui

import gg.telvavio.ui.components.ThemeShapes
import gg.telvavio.ui.theme.Variant

/** A theme's metrics: the corner radius its art is drawn with. */
data class ThemeMetrics(val cornerRadius: Float = 12f)

/**
 * The colours a theme's art is drawn with (the window background, overlays, cards, dialogs,
 * inputs, tooltips and popups) and its corner radius. The defaults are the Dawn colour theme's.
 */
data class ArtHelper(
    val background: Color = Theme2.default.background,
    val overlay: Color = Theme2.default.surfaceOverlay,
    val card: Color = Theme2.default.surface,
    val modal: Color = Theme2.default.surfaceRaised,
    val input: Color = Theme2.default.surfaceAlt,
    val tooltip: Color = Theme2.default.surfaceOverlay,
    val popup: Color = Theme2.default.surfaceRaised,
    val radius: Float = ThemeMetrics().cornerRadius,
)

/**
 * A theme built for drawing: its brand [style], [artHelper] colours, button [scheme] (with the
 * icon set's layers), [shapes], frame texture path, component styles and the variant in force
 * when component styles are given.
 */
data class ResolvedTheme(
    val style: ServerBrand,
    val artHelper: ArtHelper,
    val scheme: ThemeScheme,
    val shapes: ThemeShapes?,
    val themePath: String?,
    val componentStyle: ComponentStyles?,
    val radius: ThemeMetrics,
    val activeVariant: Variant?,
)
