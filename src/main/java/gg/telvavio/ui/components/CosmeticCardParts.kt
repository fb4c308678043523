/*
 * The pieces the cosmetic card (CosmeticCard's buildCard) calls: DawnTheme (the
 * colour theme the card is tinted from), the card's background panel (PanelComponents.buildPanel),
 * its large action button (ButtonRenderer.renderButton, over the top-level renderButton) and the
 * card's highlighted and dimmed settings, trailing icon and the palette's secondary accent.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.ButtonIcon
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme2
import gg.telvavio.ui.ThemeColors2

/** The colour theme the cosmetic card reads its text, background and accent colours from. */
typealias DawnTheme = Theme2

/** The cosmetic card's background panel. */
object PanelComponents {
    /**
     * Adds panel "[name]-panel", [width] by [height], filled with [accentColor] and rounded by 12 ×
     * [scale]; [clickable] lets a click on it reach the card. [textWidth] is the art area's height,
     * which the panel takes as the card passes it.
     */
    fun buildPanel(
        scope: ComponentScope,
        name: String,
        width: Int,
        height: Int,
        textWidth: Int,
        accentColor: Color,
        scale: Float,
        theme: DawnTheme,
        clickable: Boolean,
    ) = scope.box("$name-panel") {
        bounds { x(dimension(0, scale)); y(dimension(0, scale)); width(dimension(width, scale)); height(dimension(height, scale)) }
        style {
            background(TextValue.literal(accentColor))
            border(theme.divider, 1)
            radius = 12f * scale
        }
        card { interactive(clickable) }
    }
}

/** The cosmetic card's action button, under the form the card calls it in. */
object ButtonRenderer {
    /**
     * renderButton for the card: [label] on a [accentColor] button at ([x], [y]) whose width the
     * card passes as [height]; [icon], when set, is the handle the button carries and fires;
     * [large] buttons are 48 tall, others 40; [active] enables it.
     */
    fun renderButton(
        scope: ComponentScope,
        name: String,
        label: String,
        icon: Icon2?,
        accentColor: Color,
        style: ComponentProps,
        x: Int,
        y: Int,
        height: Int,
        scale: Float,
        theme: DawnTheme,
        large: Boolean,
        active: TextValue<Boolean>,
    ) = renderButton(
        scope, name, label, icon?.let { ButtonIcon.Simple(it.key) }, accentColor, style, x, y, height, scale, theme,
        enabled = active, height = if (large) 48 else 40, showChevron = false,
    )

    /**
     * renderButton for the prize card: [text] on a [fill] button at ([x], [y]), [width] by
     * [height], firing [action]; [mergedSettings] is its theme; the label shrinks to fit, down to
     * [baseFontSize].
     */
    fun renderButton(
        scope: ComponentScope, key: String, text: String, action: Icon2?, fill: Color, layout: ComponentProps,
        x: Int, y: Int, width: Int, scale: Float, mergedSettings: Theme2, baseFontSize: Float, height: Int,
    ) = renderButton(
        scope, key, text, action?.let { ButtonIcon.Simple(it.key) }, fill, layout, x, y, width, scale, mergedSettings,
        minFontSize = baseFontSize, height = height, showChevron = false,
    )
}

/** Whether the card shows highlighted: its selectable flag. */
fun CardBuilder.highlighted(value: Boolean) = selectable(value)

/** Whether the card shows dimmed: half its opacity. */
fun CardBuilder.dimmed(value: Boolean) = opacity(if (value) 0.5f else null)


/** The palette's secondary accent, as the card tints a rarity-styled item's button. */
val ThemeColors2.secondary: Color get() = accentVariant
