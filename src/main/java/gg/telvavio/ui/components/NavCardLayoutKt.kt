/*
 * Builds a price card: a buy control on the right, up to two trade rows stacked to its left, an
 * optional pill-shaped promo label above it, and an optional paid/free breakdown popup below it.
 * computeLayout decides the width of the buy control and of each row, and shrinks both when the
 * card is narrow. addPriceCard reads that layout and places the rows with a shared rowX cursor
 * that moves left after each row. addNavItem draws the pill, and measureButtonWidth sizes it. All
 * positions are in unscaled units and go through scaled(…, scale) only where bounds are set.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Tone as ButtonStyle
import gg.telvavio.ui.ButtonIcon
import gg.telvavio.ui.CardScope
import gg.telvavio.ui.Color
import gg.telvavio.ui.ColorMath
import gg.telvavio.ui.ColorRole
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Gradient
import gg.telvavio.ui.Icon2 as Icon
import gg.telvavio.ui.Orientation
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextSpan
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.ThemeColors
import gg.telvavio.ui.VerticalAlignment
import gg.telvavio.ui.withAlpha

/**
 * Width is the bold text width at 17 plus 30, capped at maxWidth, and the cap is never below 24.
 * For example, text 50 wide gives 80 when maxWidth is 100, but only 24 when maxWidth is 10.
 */
fun measureButtonWidth(s: String, maxWidth: Int): Int {
    val textWidth = TextMeasurer.measureBold(s, 17f)
    return (textWidth + 30).coerceAtMost(maxWidth.coerceAtLeast(24))
}

// === NAV ITEM ===

fun ComponentScope.addNavItem(
    id: String,
    label: String,
    x: Int, y: Int, w: Int, scale: Float,
    parentZ: Int,
    props: ComponentProps,
    colors: ThemeColors = ThemeColors.Default,
    icon: Icon? = null,
    buttonHeight: Int = 34,
) {
    // x, y, w and buttonHeight are unscaled, and each one is scaled separately when the bounds are
    // set.
    box(id) {
        setIcon(icon)
        bounds {
            left(scaled(x, scale))
            top(scaled(y, scale))
            width(scaled(w, scale))
            height(scaled(buttonHeight, scale))
        }
        scroll { enabled(true) }
        style {
            gradient(colors.primary, colors.secondary, Orientation.Vertical)
            stroke(colors.accent, 2f * scale)
            // A radius of half the scaled height gives fully round ends: height 34 at scale 1
            // gives radius 17.
            cornerRadius(buttonHeight * scale / 2f)
            zIndex(parentZ)
        }
        card {
            // The card kind is forced to Badge, whatever kind props carries.
            applyProps(props.copy(kind = ComponentKind.Badge))
            description(label)
        }
        // The label is inset 8 on each side (width w - 16), has one bold span, does not wrap and
        // shrinks to fit up to 17, the size measureButtonWidth measures at, so its 30 of padding
        // covers this 16 of inset.
        text(
            "$id-label", label, 8, 0, w - 16, buttonHeight, TextStyle.Button, colors.background,
            props.withPathPrefix("label"), scale, parentZ + 1, Alignment.Center, Overflow.ShrinkToFit,
            verticalAlignment = VerticalAlignment.Center,
            spans = listOf(TextSpan(label, true)),
            wrap = false,
            maxFontSize = 17f,
        )
        // The shine is drawn only on dark themes, at parentZ + 2, so it sits above the label at
        // parentZ + 1.
        if (colors.isDark) shine("$id-shine", w, buttonHeight, parentZ + 2, scale, 800L, 110, true)
    }
}

// === TRADING CARD ===

/** Minimum width for a trade label. */
private fun labelWidth(text: String): Int = maxOf(96, 64 + text.length * 20)

// The market label only counts when the trade label is present.
private fun ActionItemSpec.collectNonNullTexts(): List<String> {
    // No trailingIcon or description means no rows at all, so the result has 0, 1 or 2 entries
    // with the trade text always first; addPriceCard relies on this when it indexes rowHeights[0]
    // and [1].
    val trade = description?.takeIf { trailingIcon != null } ?: return emptyList()
    return listOfNotNull(trade, hint?.takeIf { badgeIcon != null })
}

fun computeLayout(spec: ActionItemSpec, w: Int): RowStack {
    // The buy control is 224 wide, or w - 16 when that is narrower, and never below 1.
    val primaryWidth = 224.coerceAtMost((w - 16).coerceAtLeast(1))
    val texts = spec.collectNonNullTexts()
    // With no rows, the buy control keeps its full width and the row list is empty.
    if (texts.isEmpty()) return RowStack(primaryWidth, emptyList())

    val minPrimaryTextWidth = 80
    val maxFlexRatio = 0.45f
    val labelWidths = texts.map { labelWidth(it) }
    val labelGaps = 12 * texts.size
    // Subtracts 45% of w, capped at 320: w = 600 leaves 330, and w = 1200 leaves 880.
    val available = (w - minOf(320, (w * maxFlexRatio).toInt())).coerceAtLeast(1)
    // If everything fits, rows keep their natural widths. With w = 1200 and texts "Trade" (164)
    // and "Market" (184): 16 + 224 + 24 + 348 = 612, which is at most 880.
    if (16 + primaryWidth + labelGaps + labelWidths.sum() <= available) return RowStack(primaryWidth, labelWidths)

    // Shrinks the buy control so each row keeps at least 80. With w = 600 and the same texts: 330
    // - 16 - 24 - 160 = 130.
    val primaryL = minOf(primaryWidth, (available - 16 - labelGaps - minPrimaryTextWidth * texts.size).coerceAtLeast(1))
    // What is left goes to the rows, with at least one unit per row. In the w = 600 example that
    // is 330 - 16 - 24 - 130 = 160.
    val availForLabels = (available - 16 - labelGaps - primaryL).coerceAtLeast(texts.size)

    // Width each compact row first, then let longer rows absorb the remaining width.
    var remaining = availForLabels
    val compactRowHeights = MutableList(texts.size) { 0 }
    // Rows are handled from narrowest to widest, and each gets the smaller of its natural width
    // and an even share of what remains. So 164 and 184 sharing 160 get 80 each, while 100 and 250
    // sharing 300 get 100 and 200.
    labelWidths.withIndex().sortedBy { it.value }.forEachIndexed { idx, (originalIndex, width) ->
        val slotsLeft = texts.size - idx
        compactRowHeights[originalIndex] = minOf(width, remaining / slotsLeft).coerceAtLeast(1)
        remaining -= compactRowHeights[originalIndex]
    }
    // Each width was stored at its original index, so the list follows text order (trade, then
    // market), not sorted order.
    return RowStack(primaryL, compactRowHeights)
}

/**
 * Gives 0 for a null spec, otherwise the topPadding of the computed layout.
 */
fun measureLayoutHeight(spec: ActionItemSpec?, w: Int): Int =
    if (spec != null) computeLayout(spec, w).topPadding
    else 0

fun ComponentScope.addPriceCard(
    id: String,
    item: ActionItemSpec?,
    w: Int,
    props: ComponentProps,
    scale: Float,
    theme: Theme,
    y: Int = 12,
    maxFontSize: Float = 33f,
) {
    if (item == null) return

    // === Layout ===
    val layout = computeLayout(item, w)
    // buttonWidth also picks the gem size and font cap below and sizes the promo pill.
    val buttonWidth = layout.primaryWidth
    // Left edge of the most recently placed trade button; each row moves it further left.
    var rowX = w - 16 - buttonWidth

    // Each call moves the shared rowX left by a 12 gap plus the row width, so call order sets
    // placement: the first row sits next to the buy control.
    fun addTradeRow(key: String, label: String, action: Icon, iconKey: String, rowWidth: Int, count: Int = 0) {
        // Compact rows (narrower than 112) use a 32 highlight and are moved down 8, which centres
        // them against the 48-tall full rows: (48 - 32) / 2 = 8.
        val compact = rowWidth < 112
        rowX -= 12 + rowWidth
        val litHeight = if (compact) 32 else 48
        val rowTop = y + (if (compact) 8 else 0)
        button(
            id = "$id-$key",
            label = TextValue.literal(label),
            icon = action,
            variant = ButtonStyle.Neutral,
            size = if (compact) ButtonSize.Small else ButtonSize.Normal,
            image = ButtonIcon.Asset(iconKey),
            iconSize = if (compact) 32 else 48,
            forceText = true,
            scale = scale,
            theme = theme,
            props = props.withPathPrefix(key, ComponentKind.Button),
            zIndex = 20,
            maxFontSize = (if (compact) 24f else 33f) * scale,
            bounds = {
                left(scaled(rowX, scale))
                top(scaled(rowTop, scale))
                width(scaled(rowWidth, scale))
            },
            content = {
                // Highlight layer behind rows that have pending items
                if (count > 0) {
                    // The highlight is placed at 0,0 with the row's width inside the button
                    // content, and it exists only when count is positive.
                    box("$id-$key-lit") {
                        bounds {
                            left(scaled(0, scale))
                            top(scaled(0, scale))
                            width(scaled(rowWidth, scale))
                            height(scaled(litHeight, scale))
                        }
                        style {
                            // The fill uses foreground at alpha 46 and the stroke uses foreground
                            // at alpha 176.
                            fill(TextValue.literal(withAlpha(palette.foreground, 46)))
                            stroke(withAlpha(palette.foreground, 176), 1)
                            cornerRadius(10f * scale)
                            zIndex(0)
                        }
                        card { applyProps(props.withPathPrefix("$key.lit")) }
                    }
                }
            },
        )
        // Zero or negative counts get neither highlight nor badge.
        if (count <= 0) return

        // Count badge on the top-right corner of the row
        val badgeText = if (count > 99) "99+" else count.toString()
        // The badge is 20 wide for one character, 26 for two and 32 for "99+".
        val badgeWidth = 20 + (badgeText.length - 1) * 6
        val (badgeFill, badgeInk) = contrastColors(
            palette, palette.badge, if (palette.isLight) Color.White else palette.ink, palette.surface,
        )
        badge("$id-$key-badge") {
            value(TextValue.literal(badgeText))
            bounds {
                // rowX is already this row's left edge here, so the badge hangs 7 past the row's
                // right edge and 7 above its top; z 24 keeps it above the row buttons at 20.
                left(scaled(rowX + rowWidth - badgeWidth + 7, scale))
                top(scaled(rowTop - 7, scale))
                width(scaled(badgeWidth, scale))
                height(scaled(20, scale))
            }
            style {
                fill(TextValue.literal(badgeFill))
                textColor(TextValue.literal(badgeInk))
                stroke(palette.surface, 2)
                // The radius is half the badge height of 20, which gives a pill shape.
                cornerRadius(20 * scale / 2f)
                zIndex(24)
            }
            card {
                applyProps(props.withPathPrefix("$key.badge", ComponentKind.Badge), ComponentKind.Badge, TextStyle.Meta)
                alignment(Alignment.Center)
                verticalAlignment(VerticalAlignment.Center)
                overflow(Overflow.ShrinkToFit)
                fontSize(10f * scale)
                description(badgeText)
            }
        }
    }

    // === Trade labels ===
    if (item.trailingIcon != null && item.description != null) {
        // rowHeights[0] exists because collectNonNullTexts applies the same test. After this call
        // rowX is the trade row's left edge, and tradeLeft reads it before the market row moves
        // it.
        addTradeRow("trade", item.description, item.trailingIcon, "icon-nav-trading", layout.rowHeights[0], item.order)

        // Tooltip when there are pending trades and a tag to show
        val tradeLeft = rowX
        val tag = item.tag
        if (tag != null) {
            // The tooltip is shown only when there is a tag and order is positive.
            val tooltipText = if (item.order > 0) tag else null
            if (tooltipText != null) {
                // The anchor height is 48 even for compact rows, which actually start 8 lower.
                showTooltip(
                    id = "$id-trade-tooltip",
                    text = tooltipText,
                    anchorId = "$id-trade",
                    anchor = AnchorRect(tradeLeft, y, layout.rowHeights[0], 48),
                    area = TooltipBounds(0, w),
                    position = PopupPosition.Bottom,
                    props = props.withPathPrefix("trade.tooltip", ComponentKind.Tooltip),
                    scale = scale,
                    theme = theme,
                    zIndex = 40,
                )
            }
        }

        // Market trade
        if (item.badgeIcon != null && item.hint != null) {
            // rowHeights[1] exists here because the hint counts only when badgeIcon is set and the
            // trade text is present, both of which hold inside this branch. No count is passed, so
            // this row never gets a highlight or a badge.
            addTradeRow("market", item.hint, item.badgeIcon, "asset.launcher.nav.store", layout.rowHeights[1])
        }
    }

    // === Price area ===
    val gemSize = if (buttonWidth < 128) 20 else 26
    // subtitle is shown when present, and label is the fallback; label is still used as the card
    // description either way.
    val costText = item.subtitle ?: item.label

    // Narrow controls cap the font at 24. With the default 33: width 130 gives 24 * scale, and
    // width 224 gives 33 * scale.
    val buyFontSize = (if (buttonWidth < 160) minOf(maxFontSize, 24f) else maxFontSize) * scale
    // Both branches use the same id, left edge, top and width, so the other parts of the card line
    // up either way.
    if (theme.navNode?.isActive == true) {
        button(
            id = id,
            label = TextValue.literal(costText),
            icon = item.icon,
            variant = ButtonStyle.Primary,
            size = ButtonSize.Normal,
            image = ButtonIcon.Asset("asset.launcher.gems.icon", tinted = true),
            iconSize = 48,
            forceText = true,
            scale = scale,
            theme = theme,
            props = props.copy(kind = ComponentKind.Button),
            zIndex = 20,
            maxFontSize = buyFontSize,
            card = {
                description(item.label)
                iconId("asset.launcher.gems.icon")
            },
            bounds = {
                left(scaled((w - 16 - buttonWidth).coerceAtLeast(0), scale))
                top(scaled(y, scale))
                width(scaled(buttonWidth, scale))
            },
        )
    } else {
        // Gems to Topaz gradient; the label ink is adjusted for contrast on light palettes
        val gemsColor = palette.color(ColorRole.Gems, 0xFFFFE59A)
        val topazColor = palette.color(ColorRole.Topaz, 0xFFD9A72E)
        val inkColor = palette.color(ColorRole.AccentInk, 0xFF34250B)
        val labelColor = if (palette.isLight) {
            ColorMath.contrastMix(inkColor, ColorMath.dualMix(listOf(gemsColor, topazColor)), palette.background, 4.5)
        } else {
            inkColor
        }

        // The hand-built control is 48 tall, the height that the tooltip anchor and the breakdown
        // offset assume.
        box(id) {
            setIcon(item.icon)
            bounds {
                // coerceAtLeast(0) only matters when w is below 17, where computeLayout forces the
                // width to 1.
                left(scaled((w - 16 - buttonWidth).coerceAtLeast(0), scale))
                top(scaled(y, scale))
                width(scaled(buttonWidth, scale))
                height(scaled(48, scale))
            }
            style {
                fill(Gradient(TextValue.literal(gemsColor), TextValue.literal(topazColor), Orientation.Vertical))
                stroke(palette.color(ColorRole.Gems, 0xFFFBE4A3), 1)
                cornerRadius(10f * scale)
                shadowEnabled(true)
                shadow(palette.ink, 0.1f, 0.18f)
                zIndex(20)
            }
            card {
                applyProps(props, ComponentKind.Button)
                description(item.label)
                iconId("asset.launcher.gems.icon")
            }
            graphic("$id-icon") {
                image(TextValue.literal("asset.launcher.gems.icon"))
                bounds {
                    left(scaled(8, scale))
                    // Centres the gem vertically: offset 14 for size 20 and 11 for size 26.
                    top(scaled((48 - gemSize) / 2, scale))
                    width(scaled(gemSize, scale))
                    height(scaled(gemSize, scale))
                }
                style {
                    fit(ImageFit.Contain)
                    zIndex(21)
                }
                card {
                    interactive(false)
                    imageId("asset.launcher.gems.icon")
                    linkIconLabel(id, gemSize, scale)
                }
            }
            label("$id-label") {
                value(TextValue.literal(costText))
                bounds {
                    left(scaled(8 + gemSize + 8, scale))
                    top(scaled(0, scale))
                    // With width 224 and gem 26, the label starts at 42, is 174 wide and ends at
                    // 216, 8 before the right edge.
                    width(scaled((buttonWidth - gemSize - 8 - 16).coerceAtLeast(1), scale))
                    height(scaled(48, scale))
                }
                style {
                    textColor(TextValue.literal(labelColor))
                    zIndex(22)
                }
                card {
                    applyProps(props.withPathPrefix("label"), textStyle = TextStyle.Button)
                    wrap(false)
                    selectable(false)
                    fontSize(buyFontSize)
                    // The label truncates instead of shrinking, so buyFontSize stays fixed.
                    overflow(Overflow.Truncate)
                    spans(listOf(TextSpan(costText, true)))
                    alignment(Alignment.Start)
                    verticalAlignment(VerticalAlignment.Center)
                    linkIconLabel(id, gemSize, scale)
                }
            }
        }
    }

    // === Promo label ===
    val promo = item.promoText?.takeIf { it.isNotBlank() && buttonWidth - 12 >= 48 }
    // Needs buttonWidth of at least 60, so the pill's cap of buttonWidth - 12 is at least 48.
    if (promo != null) {
        val buttonLeft = (w - 16 - buttonWidth).coerceAtLeast(0)
        val promoW = measureButtonWidth(promo, buttonWidth - 12)
        // The pill's bottom is y + 13 unless the 24..34 clamp kicks in, so it overlaps the top of
        // the buy control. y = 12 gives top 0 and height 25; y = 40 gives top 19 and height 34.
        val promoY = (y - 21).coerceAtLeast(0)
        val promoH = (y + 13 - promoY).coerceIn(24, 34)
        // The pill is right-aligned 6 inside the buy control. z 26 puts it above the control
        // (20–22) and the badges (24).
        addNavItem(
            "$id-promo", promo, buttonLeft + buttonWidth - 6 - promoW, promoY, promoW,
            scale, 26, props.withPathPrefix("promo", ComponentKind.Badge), item.promoColors, item.icon, promoH,
        )
    }

    // === Price description ===
    // Paid/free breakdown popup below the price button
    val styleSpec = item.style
    if (styleSpec != null) {
        // Passing w - 16 as the right edge lines the popup up with the buy control, and y + 48 + 8
        // puts it 8 below the 48-tall control.
        addBreakdownRows(
            "$id-breakdown", id, styleSpec, w - 16, y + 48 + 8,
            props.withPathPrefix("breakdown", ComponentKind.Tooltip), scale,
        )
    }
}

// Ties the gems icon and its label together for the card's layout.
private fun CardScope.linkIconLabel(id: String, size: Int, scale: Float) {
    anchorId(id)
    labelId("$id-label")
    iconSize(size * scale)
    iconSpacing(8 * scale)
}

// === Paid / Free Breakdown ===

private fun ComponentScope.addBreakdownRows(
    id: String, parentId: String, styleSpec: BreakdownSpec, w: Int, y: Int, props: ComponentProps, scale: Float
) {
    // There are always two rows, paid then free, each holding a key, an icon asset and a
    // label-to-value pair.
    val rows = listOf(
        Triple("paid", "asset.launcher.gems.icon", styleSpec.paidLabel to styleSpec.paidValue),
        Triple("free", "asset.launcher.gems.free.icon", styleSpec.freeLabel to styleSpec.freeValue),
    )
    val pad = 14
    val iconSize = 18
    val rowH = 24
    val rowGap = 6
    val textSize = 14f
    // Both columns take the widest measured text times 1.2 plus a small margin. Labels 40 and 50
    // give 62; values 30 give 40.
    val labelColumnWidth = (rows.maxOf { TextMeasurer.measureMedium(it.third.first, textSize) } * 1.2f).toInt() + 2
    val valueWidth = (rows.maxOf { TextMeasurer.measureBold(it.third.second, textSize) } * 1.2f).toInt() + 4
    val labelLeft = pad + iconSize + 8
    // With those numbers: 40 + 62 + 20 + 40 + 14 = 176, within the 148..300 clamp.
    val cardW = (labelLeft + labelColumnWidth + 20 + valueWidth + pad).coerceIn(148, 300)
    // With two rows the height is always 14 + 48 + 6 + 14 = 82.
    val cardH = pad + rows.size * rowH + (rows.size - 1) * rowGap + pad
    val valueLeft = cardW - pad - valueWidth
    val layer = 40

    popup(id) {
        anchor(parentId)
        bounds {
            // Right-aligned to w, but kept at least 8 from the left.
            left(scaled((w - cardW).coerceAtLeast(8), scale))
            top(scaled(y, scale))
            width(scaled(cardW, scale))
            height(scaled(cardH, scale))
        }
        style {
            // The popup itself is transparent; the panel at layer + 1 draws the visible box, and
            // the rows sit at layer + 2.
            fill(TextValue.literal(Color.Transparent))
            zIndex(layer)
        }
        card { applyProps(props, ComponentKind.Tooltip) }
        panel("$parentId-box") {
            bounds {
                left(scaled(0, scale))
                top(scaled(0, scale))
                width(scaled(cardW, scale))
                height(scaled(cardH, scale))
            }
            style {
                fill(TextValue.literal(palette.color(ColorRole.Shell, 0xFF303030)))
                stroke(palette.color(ColorRole.TagOutline, 0xFF686868), scale)
                cornerRadius(8f * scale)
                zIndex(layer + 1)
            }
        }
        // Rows start at 14 and 44.
        rows.forEachIndexed { index, (key, asset, texts) ->
            val rowTop = pad + index * (rowH + rowGap)
            graphic("$parentId-$key-icon") {
                image(TextValue.literal(asset))
                bounds {
                    left(scaled(pad, scale))
                    // An 18 icon in a 24 row is offset 3 to centre it.
                    top(scaled(rowTop + (rowH - iconSize) / 2, scale))
                    width(scaled(iconSize, scale))
                    height(scaled(iconSize, scale))
                }
                style {
                    fit(ImageFit.Contain)
                    zIndex(layer + 2)
                }
                card {
                    interactive(false)
                    imageId(asset)
                }
            }
            // The label fills the space from labelLeft to 12 before the value column, with a
            // minimum of 1 for when the 300 cap squeezes the card.
            fittedText(
                "$parentId-$key-label", texts.first, labelLeft, rowTop,
                (valueLeft - 12 - labelLeft).coerceAtLeast(1), rowH, TextStyle.Body, palette.textSecondary,
                props.withPathPrefix("$key.label"), scale, layer + 2,
                overflow = Overflow.ShrinkToFit,
                verticalAlignment = VerticalAlignment.Center,
                maxFontSize = textSize,
            )
            label("$parentId-$key-value") {
                value(TextValue.literal(texts.second))
                bounds {
                    left(scaled(valueLeft, scale))
                    top(scaled(rowTop, scale))
                    width(scaled(valueWidth, scale))
                    height(scaled(rowH, scale))
                }
                style {
                    textColor(TextValue.literal(palette.textPrimary))
                    zIndex(layer + 2)
                }
                card {
                    applyProps(props.withPathPrefix("$key.value"), textStyle = TextStyle.Body)
                    overflow(Overflow.ShrinkToFit)
                    // Values are right-aligned and end pad (14) before the card's right edge.
                    alignment(Alignment.End)
                    verticalAlignment(VerticalAlignment.Center)
                    maxFontSize(textSize * scale)
                    spans(listOf(TextSpan(texts.second, true)))
                }
            }
        }
    }
}
