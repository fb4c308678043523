/*
 * One layer of a card stylesheet as ComponentStyleResolver reads it: every field is optional, and
 * merge lays another layer over this one field by field (the other layer's value wins where it
 * has one). Colours are ComponentRefs of ColorSpecs, texts ComponentData, images ComponentConfig;
 * numbers are the document's own units (percent, pixels), which the resolver clamps.
 */
package gg.telvavio.ui.components

/** A stylesheet layer: box, backdrop, texts, button, image, logo and placement settings. */
data class StyleSpec(
    val layout: String? = null,
    val matchThemeCorners: Boolean? = null,
    val radius: String = "",
    val background: ComponentRef? = null,
    val border: ComponentRef? = null,
    val borderWidth: Int? = null,
    val glow: ComponentRef? = null,
    val glowRadius: Int? = null,
    val backdrop: ComponentRef? = null,
    val autoContrast: Boolean? = null,
    val title: ComponentData? = null,
    val label: ComponentData? = null,
    val highlight: ComponentData? = null,
    val body: ComponentData? = null,
    val footnote: ComponentData? = null,
    val button: StyleButton? = null,
    val panelPlacement: String? = null,
    val placement: String? = null,
    val panelSize: Int? = null,
    val overlayStrength: Int? = null,
    val maxWidth: Int? = null,
    val maxHeight: Int? = null,
    val contentWidth: Int? = null,
    val textScale: Int? = null,
    val image: ComponentConfig? = null,
    val logo: ComponentConfig? = null,
) {
    /** This layer with [other] laid over it: each field of [other] that is set replaces this one's. */
    fun merge(other: StyleSpec): StyleSpec = StyleSpec(
        layout = other.layout ?: layout,
        matchThemeCorners = other.matchThemeCorners ?: matchThemeCorners,
        radius = other.radius.ifBlank { radius },
        background = other.background ?: background,
        border = other.border ?: border,
        borderWidth = other.borderWidth ?: borderWidth,
        glow = other.glow ?: glow,
        glowRadius = other.glowRadius ?: glowRadius,
        backdrop = other.backdrop ?: backdrop,
        autoContrast = other.autoContrast ?: autoContrast,
        title = other.title ?: title,
        label = other.label ?: label,
        highlight = other.highlight ?: highlight,
        body = other.body ?: body,
        footnote = other.footnote ?: footnote,
        button = other.button ?: button,
        panelPlacement = other.panelPlacement ?: panelPlacement,
        placement = other.placement ?: placement,
        panelSize = other.panelSize ?: panelSize,
        overlayStrength = other.overlayStrength ?: overlayStrength,
        maxWidth = other.maxWidth ?: maxWidth,
        maxHeight = other.maxHeight ?: maxHeight,
        contentWidth = other.contentWidth ?: contentWidth,
        textScale = other.textScale ?: textScale,
        image = other.image ?: image,
        logo = other.logo ?: logo,
    )
}

/** A stylesheet layer under the name Stylesheet gives it. */
typealias StyleProperties = StyleSpec

/** The button of a stylesheet layer: its brushes, border width, font, size and placement. */
data class StyleButton(
    val fill: ComponentRef? = null,
    val border: ComponentRef? = null,
    val hoverFill: ComponentRef? = null,
    val hoverBorder: ComponentRef? = null,
    val text: ComponentRef? = null,
    val borderWidth: Int? = null,
    val font: String? = null,
    val size: String? = null,
    val width: String? = null,
    val pill: Boolean? = null,
    val elevated: Boolean? = null,
    val textAlignment: String? = null,
    val verticalPlacement: String? = null,
    val offsetX: Float? = null,
    val offsetY: Float? = null,
)

/**
 * One colour of a brush: a hex value ("#RRGGBB" or "#RRGGBBAA") or a colour-role label, moved
 * [level] percent toward white (above zero) or black (below), at [weight] opacity.
 */
data class ColorSpec(
    val hex: String = "",
    val label: String = "",
    val level: Int = 0,
    val weight: Float? = null,
)

/**
 * What a card is resolved against: the colour theme, an optional palette whose colours win over
 * the theme's, light or dark, the variant and mode that pick presets, the disabled flag and the
 * theme's corner radius.
 */
data class ThemeState(
    val theme: gg.telvavio.ui.Theme2,
    val palette: gg.telvavio.ui.theme.Palette? = null,
    val isLight: Boolean = false,
    val variant: String? = null,
    val mode: String = "",
    val disabled: Boolean = false,
    val cornerRadius: Float,
)
