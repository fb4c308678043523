/*
 * Places up to three status icons as child components in a row and returns the horizontal space
 * they took. A local helper builds each badge's bounds, colour and card attributes, then advances
 * a shared running offset, so badges always appear in the fixed order pinned, locked, hidden.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BorderStyle
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextValue

/**
 * Each placed badge adds gap + 6, plus labelSpacing when showLabel is set; with defaults, all
 * three give 72, or 80 with a label, and none give 0.
 */
fun ComponentScope.layoutBadges(
    prefix: String,
    pinned: Boolean,
    locked: Boolean,
    hidden: Boolean = false,
    hiddenIcon: String = "asset.launcher.ui.eye-off",
    start: Int,
    top: Int,
    badgeSize: Int,
    style: ComponentProps,
    scale: Float,
    gap: Int = 18,
    idSuffix: String? = null,
    showLabel: Boolean = false,
    labelSpacing: Int = 8,
): Int {
    var offset = 0

    fun addBadge(
        key: String,
        icon: String,
        color: Color,
    ) {
        child("$prefix-$key-icon") {
            source(TextValue.Factory.literal(icon))
            // The lambda reads offset when invoked, not a copy taken here, while addBadge advances
            // it after declaring the child.
            bounds { positionBadge(start, { offset }, scale, top, badgeSize, gap, it) }
            style { styleLabel(color, it) }
            attributes { configureIcon(style, key, icon, color, showLabel, idSuffix, labelSpacing, { offset }, scale, it) }
        }
        offset += gap + 6
    }

    if (pinned) {
        addBadge(
            "pinned",
            "asset.launcher.community.icon.pin",
            theme().adjustContrast(BrandColors.Palette.accent, theme().background(), 3.0),
        )
    }
    if (locked) {
        addBadge(
            "locked",
            "asset.launcher.theme.dawn-ui.icon.lock",
            theme().adjustContrast(theme().iconColor(), theme().background(), 3.0),
        )
    }
    if (hidden) {
        addBadge("hidden", hiddenIcon, ColorPalette3.themeColor17)
    }

    // Leave room for the label that follows the badges, if any were placed.
    return if (showLabel && offset > 0) offset + labelSpacing else offset
}

private fun positionBadge(
    start: Int,
    offset: () -> Int,
    scale: Float,
    top: Int,
    badgeSize: Int,
    gap: Int,
    positioned: BoundsBuilder,
) {
    positioned.x(dimension(start + offset(), scale))
    // Centres the square icon in the row: badgeSize 30 and gap 18 place it 6 below top.
    positioned.y(dimension(top + (badgeSize - gap) / 2f, scale))
    positioned.width(dimension(gap, scale))
    positioned.height(dimension(gap, scale))
}

private fun styleLabel(
    color: Color,
    styled: StyleBuilder,
) {
    styled.color(TextValue.Factory.literal(color))
    styled.iconSize(14)
    styled.fit(ImageFit.Contain)
}

private fun configureIcon(
    style: ComponentProps,
    key: String,
    icon: String,
    color: Color,
    showLabel: Boolean,
    idSuffix: String?,
    labelSpacing: Int,
    offset: () -> Int,
    scale: Float,
    decorated: CardBuilder,
) {
    decorated.applyTo(
        style.withPathPrefix("$key-icon", ComponentKind.Badge, icon),
        ComponentKind.Badge,
    )
    decorated.fit(ImageFit.Contain)
    decorated.border(BorderStyle(color, color))
    // A label needs both showLabel and a suffix; otherwise the suffix, possibly null, becomes the
    // tooltip.
    if (showLabel && idSuffix != null) {
        decorated.label(idSuffix)
        // The label starts past the current offset plus labelSpacing, scaled like the bounds.
        decorated.labelOffset((labelSpacing + offset()) * scale)
        decorated.labelVisible(true)
    } else {
        decorated.tooltip(idSuffix)
    }
}
