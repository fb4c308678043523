/*
 * Builds new Theme values from an existing one rather than changing it in place. applyTheme makes
 * the widget text color drive icons, the primary and secondary colors, the label selection color
 * and the palette alphas, and switches tones and asset keys to Mcpvp variants. resetTheme puts the
 * icon color, the primary color and both tones back to the defaults declared below. withAlpha is
 * the shared color helper, and isActive reports whether applyTheme's icon rule currently holds.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.Color

/**
 * resetTheme uses this value for both the icon color and the primary color.
 */
val DEFAULT_COLOR = Color(0xFF50B0FF)
/**
 * resetTheme writes this tone to both the border style and the overlay tone.
 */
val DEFAULT_THEME = ButtonStyle2.Aternos

/**
 * Makes icons and the accent colors follow the theme's text color and
 * switches components to the Mcpvp styles and assets.
 */
fun applyTheme(theme: Theme): Theme {
    // Icons take the text color
    val iconColor = theme.colors.text

    // Set all icons to follow text color
    val updatedWidgetColors = theme.colors.copy(icon = iconColor)

    // Colors follow the text color; hover depends on whether the text matches the neutral color
    val updatedColors = theme.colorScheme.withPrimary(theme.colors.text).let { colors ->
        colors.copy(
            secondary = theme.colors.text,
            hover = if (theme.colors.text == colors.neutral) colors.highlight else colors.muted
        )
    }

    // Button border style
    val buttonBorderStyle = ButtonStyle2.McpvpSmall

    // Selected label color is the text color at low alpha
    val labelStyle = theme.colors.text
    // An alpha of 51 out of 255 is about 20% opacity, and withAlpha keeps the text's RGB and
    // replaces only the alpha.
    val labelSelectedColor = withAlpha(labelStyle, 51)

    // Scrollbar thumb asset
    val scrollbarAsset = "asset.launcher.theme.dawn-ui.scrollbar-thumb.mcpvp"

    // Danger button highlight asset
    val dangerHighlightAsset = "asset.launcher.theme.dawn-ui.button.danger.highlight"

    // Checkbox assets
    val checkboxDefaultAsset = "asset.launcher.theme.dawn-ui.checkbox.mcpvp.default"
    val checkboxSelectedAsset = "asset.launcher.theme.dawn-ui.checkbox.mcpvp.selected"

    // Update all components
    val updatedComponents = theme.componentStyle.copy(
        border = theme.componentStyle.border.copy(style = buttonBorderStyle),
        label = theme.componentStyle.label.copy(
            selectedColor = labelSelectedColor
        ),
        tooltip = theme.componentStyle.tooltip.copy(thumbId = scrollbarAsset),
        badge = theme.componentStyle.badge.copy(
            boxId = checkboxDefaultAsset,
            checkId = checkboxSelectedAsset
        ),
        overlay = theme.componentStyle.overlay.copy(
            tone = when (theme.componentStyle.overlay.tone) {
                // Only the two Primary tones are mapped to Mcpvp ones, and any other tone is kept
                // as it is, so applying the theme twice gives the same tone.
                ButtonStyle2.Primary -> ButtonStyle2.Mcpvp
                ButtonStyle2.PrimarySmall -> ButtonStyle2.McpvpSmall
                else -> theme.componentStyle.overlay.tone
            }
        )
    )

    // Container assets that are set switch to the danger highlight; unset ones stay unset
    val updatedContainer = theme.skin.copy(
        insets = theme.skin.insets.copy(
            selectedAsset = theme.skin.insets.selectedAsset.copy(
                assetKey = theme.skin.insets.selectedAsset.assetKey?.let { dangerHighlightAsset }
            )
        ),
        edgeLeft = theme.skin.edgeLeft.copy(
            assetKey = theme.skin.edgeLeft.assetKey?.let { dangerHighlightAsset }
        )
    )

    // Update palette
    val updatedPalette = theme.palette.copy(
        pressedForegroundColor = withAlpha(theme.colors.text, 51),
        disabledForegroundColor = withAlpha(theme.colors.text, 0),
        tintColor = withAlpha(theme.colors.text, 56)
    )

    // Each section is copied rather than changed, so the theme passed in keeps its old values.
    return theme.copy(
        colors = updatedWidgetColors,
        colorScheme = updatedColors,
        componentStyle = updatedComponents,
        skin = updatedContainer,
        palette = updatedPalette
    )
}

/**
 * Reset theme to default values
 */
fun resetTheme(theme: Theme): Theme {
    // resetTheme restores only the icon color, the primary color and the two tones. The secondary
    // color, hover, label, tooltip, badge, container and palette keep whatever applyTheme set.
    val defaultWidgetColors = theme.colors.copy(
        icon = DEFAULT_COLOR
    )

    val defaultColors = theme.colorScheme.withPrimary(DEFAULT_COLOR)

    val defaultComponents = theme.componentStyle.copy(
        border = theme.componentStyle.border.copy(style = DEFAULT_THEME),
        overlay = theme.componentStyle.overlay.copy(tone = DEFAULT_THEME)
    )

    return theme.copy(
        colors = defaultWidgetColors,
        colorScheme = defaultColors,
        componentStyle = defaultComponents
    )
}

fun withAlpha(color: Color, alpha: Int): Color {
    // Alpha is clamped before shifting, so 300 becomes 255 and -5 becomes 0.
    val alphaClamped = alpha.coerceIn(0, 255).toLong()
    // The masks keep each channel in its original bit position and drop the old alpha, so no
    // shifting is needed.
    val red = color.argb and 0x00FF0000L
    val green = color.argb and 0x0000FF00L
    val blue = color.argb and 0x000000FFL
    // For example, argb 0xFF50B0FF with alpha 51 (0x33) gives 0x33000000 or 0x50B0FF, which is
    // 0x3350B0FF.
    val newArgb = (alphaClamped shl 24) or red or green or blue
    return Color(newArgb)
}

/**
 * Whether icons currently use the text color
 */
fun isActive(theme: Theme): Boolean {
    // This is true right after applyTheme, which copies text into icon. After resetTheme it holds
    // only if text equals DEFAULT_COLOR.
    return theme.colors.icon == theme.colors.text
}
