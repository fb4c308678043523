/*
 * Builds an alert from an icon scope and a hoverable tooltip anchored at the icon position, plus
 * small label and width helpers. renderAlert opens the icon scope under alertId-icon, where
 * buildIcon sets the fixed alert-circle asset, scales the bounds and applies text and icon-button
 * styling, then registers the tooltip with fixed metrics. buildIcon takes positional arguments, so
 * renderAlert's textX arrives as cardWidth and its textY as textX.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Rect
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import java.util.Locale

fun ComponentScope.renderAlert(
    alertId: String,
    message: String,
    detail: String,
    icon: String,
    iconRole: String,
    iconX: Int,
    iconY: Int,
    iconProps: ComponentProps,
    scale: Float,
    theme: Theme = Theme.default,
    tooltipWidth: Int,
    textWidth: Int = 0,
    textX: Int = 16,
    textY: Int = 0,
) {
    // Inside this lambda icon is the child scope; the tooltip below still receives the String
    // parameter.
    j(
        name = "$alertId-icon",
    ) { icon ->
        buildIcon(iconX, scale, iconY, textX, iconProps, iconRole, textY, icon)
    }

    // The tooltip rect gets the raw icon position and size 18, the same values sizeIcon scales.
    renderTooltip(
        id = "$alertId-tooltip",
        text = detail,
        triggerLabel = message,
        triggerAid = icon,
        bounds = Rect(iconX, iconY, 18, 18),
        layout = Dimensions2(textWidth, tooltipWidth),
        style = TextStyle3(
            titleStyle = TextStyle.Meta,
            bodyStyle = TextStyle.Label,
            textPrimary = a().K(),
            titleAlignment = Alignment.Start,
            bodyAlignment = Alignment.Start,
            wrapBody = true,
        ),
        metrics = LayoutMetrics3(
            tooltipMinWidth = 160,
            tooltipMaxWidth = 420,
            tooltipHorizontalPadding = 16,
            tooltipVerticalPadding = 12,
            rowHeight = 20,
            headerHeight = 22,
            sectionGap = 6,
        ),
        props = iconProps.withPathPrefix("tooltip", ComponentKind.Tooltip),
        scale = scale,
        theme = theme,
        textOffset = textX + 20,
        hoverable = true,
    )
}

/**
 * Example: "disk_space-check" becomes "Disk Space Check incompatible"; an empty or separator-only
 * label gives "Content incompatible".
 */
fun formatIncompatible(label: String): String {
    return "${label.toDisplayName()} incompatible"
}

/**
 * Null, empty or blank detail keeps width; otherwise 26 is subtracted and floored at zero, so 100
 * gives 74 and 20 gives 0.
 */
fun adjustWidthForText(width: Int, detail: String?): Int {
    return if (detail.isNullOrBlank()) {
        width
    } else {
        (width - 18 - 8).coerceAtLeast(0)
    }
}

/**
 * Centres an 18-wide item with integer division: x 10, width 40 gives 21; width 10 gives 6, left
 * of x.
 */
fun badgeCenterOffset(x: Int, width: Int): Int {
    return x + (width - 18) / 2
}

private fun String.toDisplayName(): String {
    return split('-', '_', ' ')
        .filter { it.isNotBlank() }
        .joinToString(" ") { it.capitalizeFirst() }
        .ifBlank { "Content" }
}

/**
 * Locale.ROOT keeps the result independent of the device locale.
 */
private fun String.capitalizeFirst(): String {
    return replaceFirstChar { it.uppercase(Locale.ROOT) }
}

private fun buildIcon(
    x: Int,
    scale: Float,
    y: Int,
    cardWidth: Int,
    iconProps: ComponentProps,
    iconRole: String,
    textX: Int,
    icon: ComponentScope,
) {
    icon.c(
        value = TextValue.Factory.literal("asset.launcher.ui.alert-circle"),
    )
    icon.a {
        sizeIcon(x, scale, y, it)
    }
    icon.c {
        styleTooltipText(cardWidth, it)
    }
    icon.d {
        styleIconButton(iconProps, iconRole, textX, scale, it)
    }
}

private fun sizeIcon(
    x: Int,
    scale: Float,
    y: Int,
    bounds: BoundsBuilder,
) {
    bounds.a(
        dimension(
            pixels = x,
            scale = scale,

            ),
    )
    bounds.b(
        dimension(
            pixels = y,
            scale = scale,

            ),
    )
    bounds.c(
        dimension(
            pixels = 18,
            scale = scale,

            ),
    )
    bounds.d(
        dimension(
            pixels = 18,
            scale = scale,

            ),
    )
}

private fun styleTooltipText(
    cardWidth: Int,
    style: StyleBuilder,
) {
    style.b(TextValue.Factory.literal(style.a().af()))
    style.a(cardWidth)
}

/**
 * textX here is renderAlert's textY, so with textX 16 and scale 1.5 the value passed to e is (8 +
 * 16) × 1.5 = 36.
 */
private fun styleIconButton(
    iconProps: ComponentProps,
    iconRole: String,
    textX: Int,
    scale: Float,
    button: CardBuilder,
) {
    button.applyTo(
        props = iconProps.withPathPrefix("icon", ComponentKind.IconButton, "asset.launcher.ui.alert-circle"),
        defaultContentSize = ComponentKind.IconButton,
    )
    button.g(iconRole)
    // Inset of 8 plus the caller's offset, scaled with the layout
    button.e((8.0f + textX) * scale)
    button.j(true)
}
