/*
 * Lays out a card of local accounts: a title, an optional invitation button, and then either an
 * empty-state message or a grid of account tiles. renderAccountsSection first asks
 * measureCardHeight for the card's height and draws nothing when that is zero. Both functions use
 * columnCount, so the measured height and the drawn grid agree. renderAccountGrid places tiles in
 * row-major order inside a clipping container. All sizes are unscaled units that pass through
 * dimension with spec.scale.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon
import gg.telvavio.ui.KeyFormatter
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue

/**
 * Returns 0 when the title is blank, or when showWhenEmpty is off and there are no accounts and no
 * invitation icon. Otherwise the height is 39 for the title band, plus rows*48 capped at 96 (two
 * rows), plus 46 on narrow widths. Example: 5 accounts at width 600 give 2 columns and 3 rows, and
 * 144 is capped to 96, so the result is 135.
 */
fun measureCardHeight(list: ListState, width: Int): Int {
    if (list.title.isBlank() || (!list.showWhenEmpty && list.accounts.isEmpty() && list.invitationIcon == null)) {
        return 0
    }
    val columns = columnCount(list, width)
    // Ceiling division, kept at one row or more so an empty list still reserves space for the
    // empty-state text.
    val rows = ((list.accounts.size + columns - 1) / columns).coerceAtLeast(1)
    // The 450 threshold matches warningVisible in renderAccountsSection, where the button drops to
    // the bottom of the card.
    val warning = if (list.invitationIcon != null && width < 450) 46 else 0
    return 39 + (rows * 48).coerceAtMost(96) + warning
}

/**
 * Each column takes 270 units plus an 8-unit gap; adding 8 back accounts for the last column
 * having no trailing gap. Width 600 gives 580/278 = 2 columns. The count is capped at the number
 * of accounts and is never below 1.
 */
private fun columnCount(list: ListState, width: Int) =
    ((width - 28 + 8) / 278).coerceAtLeast(1).coerceAtMost(list.accounts.size.coerceAtLeast(1))

/**
 * Takes the larger of the heading and bold measurements, plus 6, so the active label fits in
 * either font.
 */
private fun measureActiveLabelWidth(text: String) = maxOf(
    TextMeasurer.measureHeading(text, 13.0f),
    TextMeasurer.measureBold(text, 13.0f),
) + 6

/**
 * Returns the height used, or 0 when nothing was drawn. When includeWarning is false the
 * invitation button is omitted, but the measured height is unchanged.
 */
fun ComponentScope.renderAccountsSection(
    key: String,
    list: ListState,
    spec: ComponentSpecFactory,
    width: Int,
    y: Int,
    leftOffset: Int = 0,
    includeWarning: Boolean = true,
): Int {
    val height = measureCardHeight(list, width)
    if (height == 0) return 0
    val style = spec.scale
    val pad = 14
    val contentWidth = (width - pad * 2).coerceAtLeast(1)
    val columns = columnCount(list, width)
    val warningIcon = list.invitationIcon?.takeIf { includeWarning }
    val warningLabel = warningIcon?.let { list.invitationLabel }
    // The button width is the chip width plus 12, clamped to the content width. A width of 0 means
    // no button, and later code tests for exactly that.
    val warningWidth = warningLabel?.let { (measureChipWidth(it, 0) + 12).coerceAtMost(contentWidth) } ?: 0
    // On narrow cards the invitation button moves to its own row below the title.
    val warningVisible = warningWidth > 0 && width < 450
    component(key) {
        bounds {
            x(dimension(leftOffset, style))
            y(dimension(y, style))
            w(dimension(width, style))
            h(dimension(height, style))
        }
        style {
            backgroundColor(TextValue.Factory.literal(Color.transparent))
            zIndex(13)
        }
        background {
            applyTo(spec.createSpec("share.localAccounts", ComponentKind.Card), ComponentKind.Card)
        }
        // When the button shares the title row, the title shrinks by warningWidth + 12, and that
        // 12 is subtracted even when there is no button. When the button sits on its own row, the
        // title keeps the full content width.
        addTextBlock(
            key = "$key-title",
            text = list.title,
            x = pad,
            y = 0,
            width = (contentWidth - if (warningVisible) 0 else warningWidth + 12).coerceAtLeast(1),
            height = 34,
            spec = spec.createSpec("share.localAccounts.title"),
            style = TextStyle.Button,
            color = theme.headingText,
            fontSize = 15.0f,
            scale = style,
            zIndex = 14,
            overflow = Overflow.Truncate,
            verticalAlign = Alignment2.Center,
        )
        // The button is right-aligned at width - pad - warningWidth. On narrow cards its y is
        // height - 38; for example, a height of 181 puts it at 143, the bottom band that
        // measureCardHeight's extra 46 reserves.
        if (warningWidth > 0) {
            button(
                "$key-review-invitation", TextValue.Factory.literal(list.invitationLabel), warningIcon, spec, "share.localAccounts.reviewInvitation", ButtonStyle2.Primary,
                layout = ButtonLayout.Row, height = 34, singleLine = true, zIndex = 15, overflow = Overflow.Truncate,
                bounds = {
                    x(dimension(width - pad - warningWidth, style))
                    y(dimension(if (warningVisible) height - 38 else 0, style))
                    w(dimension(warningWidth, style))
                },
            )
        }
        // With no accounts, the empty text sits at y 38 in place of the grid.
        if (list.accounts.isEmpty()) {
            addTextBlock(
                key = "$key-empty",
                text = list.emptyText,
                x = pad,
                y = 38,
                width = contentWidth,
                height = 35,
                spec = spec.createSpec("share.localAccounts.empty"),
                style = TextStyle.Body,
                color = theme.mutedText,
                fontSize = 14.0f,
                scale = style,
                zIndex = 14,
                overflow = Overflow.Truncate,
                verticalAlign = Alignment2.Center,
            )
        } else {
            // Uses the same two-row cap as measureCardHeight. It is passed as the grid's height,
            // overriding calculateGridHeight, so rows past the second are clipped.
            val rowHeight = (((list.accounts.size + columns - 1) / columns).coerceAtLeast(1) * 48).coerceAtMost(96)
            renderAccountGrid(key, list, spec, pad, 39, contentWidth, columns, rowHeight)
        }
    }
    return height
}

/**
 * Caps the count at two rows and drops the trailing 8-unit gap, so one row is 40 and two rows are
 * 88.
 */
fun calculateGridHeight(list: ListState, columns: Int): Int {
    val rows = ((list.accounts.size + columns - 1) / columns).coerceAtLeast(1).coerceAtMost(2)
    return rows * 48 - 8
}

/**
 * Tile width splits the width after the inter-column gaps and is clamped to 1..360. For example,
 * width 572 with 2 columns gives (572-8)/2 = 282.
 */
fun ComponentScope.renderAccountGrid(key: String, list: ListState, spec: ComponentSpecFactory, x: Int, y: Int, width: Int, columns: Int, h: Int = calculateGridHeight(list, columns), warningIcon: Icon? = null) {
    val style = spec.scale
    val tileWidth = ((width - (columns - 1) * 8) / columns).coerceIn(1, 360)
    container("$key-rows") {
        bounds {
            x(dimension(x, style))
            y(dimension(y, style))
            w(dimension(width, style))
            h(dimension(h, style))
        }
        style {
            clipChildren(true)
            zIndex(14)
        }
        // Rows advance by 48, which is a 40-unit tile plus an 8-unit gap. Component keys come from
        // the formatted account title rather than from the index.
        for ((index, account) in list.accounts.withIndex()) {
            val row = index / columns
            val column = index % columns
            val suffix = KeyFormatter.format(account.title)
            val left = column * (tileWidth + 8)
            component("$key-account-$suffix") {
                bounds {
                    x(dimension(left, style))
                    y(dimension(row * 48, style))
                    w(dimension(tileWidth, style))
                    h(dimension(40, style))
                }
                style {
                    backgroundColor(TextValue.Factory.literal(theme.cardBackground))
                    border(theme.cardBorder, 1)
                    cornerRadius(8.0f * style)
                    zIndex(15)
                }
                background {
                    applyTo(spec.createSpec("share.localAccounts.account", ComponentKind.Card), ComponentKind.Card)
                }
                // Falls back to a bundled user-square asset when the account has no subtitle.
                val avatar = account.subtitle ?: "asset.launcher.social.user-square"
                component("$key-account-$suffix-avatar-clip") {
                    bounds {
                        x(dimension(6, style))
                        y(dimension(6, style))
                        w(dimension(28, style))
                        h(dimension(28, style))
                    }
                    style {
                        backgroundColor(TextValue.Factory.literal(theme.avatarBackground))
                        cornerRadius(5.0f * style)
                        clipChildren(true)
                        zIndex(16)
                    }
                    image("$key-account-$suffix-avatar") {
                        source(TextValue.Factory.literal(avatar))
                        bounds {
                            w(dimension(28, style))
                            h(dimension(28, style))
                        }
                        style {
                            scaleMode(ImageFit.Cover)
                            zIndex(17)
                        }
                        background {
                            applyTo(spec.createSpec("share.localAccounts.avatar", icon = avatar))
                            fallbackIconHidden(false)
                        }
                    }
                }
                // An account is current only when a warningIcon is passed in and equals its icon.
                // renderAccountsSection never passes one, so there every account keeps its own
                // icon for the switch button.
                val current = warningIcon != null && account.icon == warningIcon
                val switchIcon = if (!current) account.icon else null
                // Reserves room for the action. The active label gets its measured width, a
                // current account gets 0, and any other account gets the switch chip width plus 24
                // with a minimum of 84. The result is capped at tileWidth - 54; a tile of 282 caps
                // it at 228.
                val actionLabel = if (account.isVisible) {
                    measureActiveLabelWidth(list.activeLabel)
                } else if (current) {
                    0
                } else {
                    (measureChipWidth(list.switchLabel, 0) + 24).coerceAtLeast(84)
                }.coerceAtMost((tileWidth - 54).coerceAtLeast(1))
                // Subtracts the 40-unit avatar column, a 6-unit gap, the action width and a
                // 12-unit margin. Example: 282-40-6-84-12 = 140.
                val nameWidth = (tileWidth - 40 - 6 - actionLabel - 12).coerceAtLeast(1)
                addTextBlock(
                    key = "$key-account-$suffix-name",
                    text = account.text,
                    x = 40,
                    y = 5,
                    width = nameWidth,
                    height = 30,
                    spec = spec.createSpec("share.localAccounts.name"),
                    style = TextStyle.Button,
                    color = theme.primaryText,
                    fontSize = 14.0f,
                    scale = style,
                    zIndex = 17,
                    overflow = Overflow.Truncate,
                    verticalAlign = Alignment2.Center,
                )
                // The active label ends 13 units from the tile's right edge, while the switch
                // button ends 5 from it. If the account is not active and has no switch icon, the
                // right side stays empty but its width is still reserved unless the account is
                // current.
                if (account.isVisible) {
                    addTextBlock(
                        key = "$key-account-$suffix-active",
                        text = list.activeLabel,
                        x = tileWidth - actionLabel - 5 - 8,
                        y = 5,
                        width = actionLabel,
                        height = 30,
                        spec = spec.createSpec("share.localAccounts.active"),
                        style = TextStyle.Button,
                        color = theme.accentText,
                        fontSize = 13.0f,
                        scale = style,
                        textAlign = Alignment.End,
                        zIndex = 17,
                        overflow = Overflow.Truncate,
                        verticalAlign = Alignment2.Center,
                    )
                } else if (switchIcon != null) {
                    button(
                        "$key-account-$suffix-switch", TextValue.Factory.literal(list.switchLabel), switchIcon, spec, "share.localAccounts.switch", ButtonStyle2.NeutralSmall,
                        layout = ButtonLayout.Row, height = 30, singleLine = true, zIndex = 18, overflow = Overflow.Truncate,
                        bounds = {
                            x(dimension(tileWidth - actionLabel - 5, style))
                            y(dimension(5, style))
                            w(dimension(actionLabel, style))
                        },
                    )
                }
            }
        }
    }
}
