/*
 * The render side of a Dawn theme entry: resolveTheme turns the entry's theme and button styles
 * into the ResolvedTheme createState builds. It stands apart from DawnThemeEntry because
 * createState's theme types (ComponentStyles, ArtHelper, the ui ResolvedTheme, and the icon set,
 * styles, variant, accents and metrics it reads) do not exist yet; this file waits with
 * ComponentStateKt.kt.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Tone as ButtonStyle
import gg.telvavio.ui.ComponentStyles
import gg.telvavio.ui.ResolvedTheme
import gg.telvavio.ui.ThemeScheme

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
