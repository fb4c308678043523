/*
 * Builds a ResolvedTheme from a Theme by resolving its icon set, choosing colours, applying the
 * theme variant to the component style and remapping icons for the Mcpvp button style.
 * DawnThemeEntry.resolveTheme, here beside createState, does so for a manifest theme entry.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.ArtHelper
import gg.telvavio.ui.ServerBrand as ButtonStyle
import gg.telvavio.ui.ComponentStyles
import gg.telvavio.ui.ResolvedTheme
import gg.telvavio.ui.ThemeScheme

fun createState(theme: Theme, style: ButtonStyle = ButtonStyle.Dawn, scheme: ThemeScheme = theme.styles.base.scheme, componentStyle: ComponentStyles? = theme.components.style): ResolvedTheme {
    val icons = resolveAsset(theme.iconSet)
    val rawComponentStyle = theme.components
    // Component colours only take effect when a component style is given
    val safeComponentStyle = rawComponentStyle.takeIf { componentStyle != null }
    val activeVariant = theme.variant
    // With both a variant and a component style, the solidVariants result is used; if it is null,
    // or there is no variant, the given style is kept.
    val resolved = activeVariant?.let { variant ->
        componentStyle?.let { solidVariants(it, variant) } ?: componentStyle
    } ?: componentStyle

    val artHelper = ArtHelper(
        background = safeComponentStyle?.backgroundColor ?: theme.colors.background,
        overlay = safeComponentStyle?.overlayColor ?: theme.accents.overlay,
        card = safeComponentStyle?.cardColor ?: theme.colors.card,
        modal = theme.colors.modal,
        input = theme.colors.input,
        tooltip = theme.colors.tooltip,
        popup = safeComponentStyle?.popupColor ?: ArtHelper().popup,
        radius = theme.metrics.cornerRadius
    )

    // For Mcpvp the second and third slots take the fifth and fourth icons, so those icons appear
    // twice.
    val resolvedScheme = scheme.copy(
        firstIcon = icons.first,
        secondIcon = if (style == ButtonStyle.Mcpvp) icons.fifth else icons.second,
        thirdIcon = if (style == ButtonStyle.Mcpvp) icons.fourth else icons.third,
        fourthIcon = icons.fourth,
        fifthIcon = icons.fifth,
        sixthIcon = icons.sixth
    )

    return ResolvedTheme(
        style = style,
        artHelper = artHelper,
        scheme = resolvedScheme,
        shapes = theme.iconSet.shapes,
        themePath = theme.styles.frame.texture,
        componentStyle = resolved,
        radius = theme.metrics,
        activeVariant = theme.variant.takeIf { resolved != null }
    )
}

/**
 * Without an explicit scheme, the button styles pick one from the controls'
 * buttonNineSliceScale value; that scheme then goes with the theme, style and styles to
 * createState.
 */
fun DawnThemeEntry.resolveTheme(
    style: ButtonStyle = ButtonStyle.Dawn,
    scheme: ThemeScheme? = null,
    styles: ComponentStyles? = theme.widgetStyles.componentStyles
): ResolvedTheme {
    val resolvedScheme = scheme ?: buttons.schemeFor(theme.componentStyle.background.scale)
    return createState(theme, style, resolvedScheme, styles)
}
