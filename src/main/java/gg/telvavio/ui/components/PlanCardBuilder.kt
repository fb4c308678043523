/*
 * Builds a 24-unit-tall badge horizontally centred within maxWidth at row y, for an ItemLabel. An
 * enabled gate gets a gradient card with a logo mark, an optional subtitle and the label text. Its
 * width comes from text measurements and is capped at maxWidth minus 8. A disabled gate gets a
 * plain pill sized to its label, plus an upsell stamp to its right only when both fit. Text widths
 * are measured at size 12, and positions pass through dp with density.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.Color
import gg.telvavio.ui.ColorRole2
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Orientation
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme

fun addCard(
    scope: ComponentScope,
    prefix: String,
    gate: ItemLabel,
    maxWidth: Int,
    y: Int,
    density: Float,
    adapter: ComponentProps,
    baseZ: Int,
) {
    // The label width is the medium-weight measurement of gate.text at size 12, adjusted by
    // scaledSize for density.
    val label = scaledSize(TextMeasurer.measureMedium(gate.text, 12f), 12f, density)
    // A null or blank subtitle is treated as no badge at all.
    val badge = gate.subtitle?.takeIf { it.isNotBlank() }
    when {
        gate.isEnabled -> {
            // This is the width of the bold badge text, or 0 when there is no badge.
            val icon = badge?.let { scaledSize(TextMeasurer.measureBold(it, 12f), 12f, density) } ?: 0
            val markWidth = 18
            val badgeGap = if (badge != null) 10 else 0
            // The total is 10 of padding, the 18-wide mark, the badge, the gap, the label and 10
            // of padding. For example, a label of 60 with no badge gives 98, which becomes 82 if
            // maxWidth is 90.
            val cardWidth = (10 + markWidth + icon + badgeGap + label + 10).coerceAtMost(maxWidth - 8)
            scope.child(prefix) {
                bounds {
                    // Centres the card, so (200 − 98) / 2 places it at 51 when maxWidth is 200.
                    left(dp((maxWidth - cardWidth) / 2, density))
                    top(dp(y, density))
                    width(dp(cardWidth, density))
                    height(dp(24, density))
                }
                style {
                    gradient(theme.surface, cardBaseColor(theme), Orientation.Vertical)
                    border(Theme2.Palette.sand, density)
                    cornerRadius(12f * density)
                    zIndex(baseZ)
                }
                component {
                    applyTo(adapter, ComponentKind.Badge)
                }
                layer("$prefix-mark") {
                    imageSource(TextValue.Factory.literal("logo-dawn-d-white"))
                    bounds {
                        left(dp(10, density))
                        // A 14-unit mark placed 5 down is vertically centred in the 24-unit card.
                        top(dp(5f, density))
                        width(dp(14, density))
                        height(dp(14, density))
                    }
                    style {
                        color(TextValue.Factory.literal(Theme2.Palette.cream))
                        fit(ImageFit.Contain)
                        zIndex(baseZ + 1)
                    }
                    component {
                        wrap(false)
                    }
                }
                if (badge != null) {
                    // The badge text starts right after the mark, at x 28, and spans the full card
                    // height.
                    addTextBlock(
                        "$prefix-gold",
                        badge,
                        10 + markWidth,
                        0,
                        icon,
                        24,
                        TextStyle.Title,
                        Theme2.Palette.cream,
                        adapter.withPathPrefix("gold"),
                        density,
                        baseZ + 1,
                        alignment = Alignment2.Center,
                        shrinkToFit = false,
                        fontSize = 12f,
                    )
                }
                // The usage text starts after the padding, mark, badge and gap, so an icon width
                // of 30 gives x 68.
                val usageX = 10 + markWidth + icon + badgeGap
                addTextBlock(
                    "$prefix-usage",
                    gate.text,
                    usageX,
                    0,
                    (cardWidth - usageX - 8).coerceAtLeast(1),
                    24,
                    TextStyle.Meta,
                    theme.muted,
                    adapter.withPathPrefix("usage"),
                    density,
                    baseZ + 1,
                    overflow = Overflow.Truncate,
                    alignment = Alignment2.Center,
                    shrinkToFit = false,
                    fontSize = 12f,
                )
            }
        }

        else -> {
            // The pill adds 10 units of padding on each side of the label.
            val pillWidth = label + 20
            // This uses the raw bold measurement, not scaledSize, plus fixed margins of 26 and 8.
            val stampWidth = badge?.let { 26 + TextMeasurer.measureBold(it, 12f) + 8 }
            // The upsell stamp is only shown when it fits next to the pill.
            val fits = stampWidth != null && pillWidth + 6 + stampWidth <= maxWidth - 8
            // fits is true only when stampWidth is non-null, so the non-null assertion holds here.
            val stampSpace = if (fits) 6 + stampWidth!! else 0
            // Centres the pill and stamp as one group. For example, maxWidth 200, pill 80 and
            // stamp 50 give a group of 136, so startX is 32.
            val startX = (maxWidth - (pillWidth + stampSpace)) / 2
            scope.child(prefix) {
                bounds {
                    left(dp(startX, density))
                    top(dp(y, density))
                    width(dp(pillWidth, density))
                    height(dp(24, density))
                }
                style {
                    background(TextValue.Factory.literal(theme.surface))
                    border(theme.outline, density)
                    cornerRadius(12f * density)
                    zIndex(baseZ)
                }
                component {
                    applyTo(adapter, ComponentKind.Badge)
                }
                // The label sits at x 10, inside the pill's left padding.
                addTextBlock(
                    "$prefix-usage",
                    gate.text,
                    10,
                    0,
                    label,
                    24,
                    TextStyle.Meta,
                    theme.muted,
                    adapter.withPathPrefix("usage"),
                    density,
                    baseZ + 1,
                    alignment = Alignment2.Center,
                    shrinkToFit = false,
                    fontSize = 12f,
                )
            }
            if (fits) {
                // The stamp sits 6 units right of the pill, on the same row and at the card's base
                // z.
                scope.stampUpsellBadge(
                    "$prefix-upsell",
                    badge!!,
                    adapter.withPathPrefix("upsell", ComponentKind.Badge),
                    startX + pillWidth + 6,
                    y,
                    density,
                    baseZ,
                )
            }
        }
    }
}

/**
 * Reads the SurfaceBase colour role from the theme, passing a fixed colour value as the second
 * argument. It supplies the lower stop of the enabled card's gradient.
 */
private fun cardBaseColor(theme: Theme): Color = theme.colorFor(ColorRole2.SurfaceBase, 4280162832L)
