/*
 * Builds a server page screen inside the caller's scope from fixed, unscaled offsets that are all
 * converted through dimension(scale). From top to bottom it draws a back button, a header card
 * with title, address row, optional profile chip and action buttons, then a row of metric cards,
 * an optional tab bar, and a content panel that fills the remaining height. buildPageHeaderContent
 * returns each action button's right edge, and buildPageHeader uses that edge to place the
 * optional more menu under its action. addressRowBounds, profileChipWidth and profileNameWidth
 * split the address row between its text and the profile chip. presenceColor picks the color of
 * the status segment.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.Tone as ButtonStyle
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.KeyFormatter
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.Palette
import gg.telvavio.ui.Rect
import gg.telvavio.ui.RenderLayer
import gg.telvavio.ui.TextSpan
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.VerticalAlign
import gg.telvavio.ui.components.ServerHeaderConfig as HeaderConfig
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

/**
 * Lays out the whole page in a fixed order: back button, header, metrics, tabs, panel, then the
 * caller's onScope content and finally the more menu. The header must be built before the menu
 * because the menu needs the action edges it returns. onBounds shapes only the outer box. onScope
 * receives the panel's inner area with a 12 inset, for example width 800 and height 600 give
 * PageBounds(12, 262, 776, 326).
 */
fun ComponentScope.buildPageHeader(
    name: String,
    config: HeaderConfig,
    style: StyleContext,
    width: Int,
    height: Int,
    onBounds: BoundsBuilder.() -> Unit = {},
    onScope: ComponentScope.(PageBounds) -> Unit = {},
) {
    val scale = style.scale
    // Every child's props are looked up under this server-scoped style. The menu theme further
    // down is taken from the unscoped style.theme instead.
    val pageStyle = style.withScope("server.${KeyFormatter.format(config.serverId)}")
    box(name) {
        bounds(onBounds)
        decorate {
            background(TextValue.literal(Color.Transparent))
            // Z-order stacks from the outer box and panel at 5, through metric cards at 10 to 12
            // and tabs at 12, up to the header at 13, the profile chip at 14 and 15, and tooltips
            // at 45, so the header card draws over the layers beneath it.
            zIndex(5)
        }
        card {
            applyProps(pageStyle.props("page", ComponentKind.Shell), ComponentKind.Shell)
        }
        buildBackButton("$name-back", config, pageStyle)
        // actionEnds holds right edges measured from the header card's own left edge, which sits
        // at 56 on the page.
        val actionEnds = buildPageHeaderContent("$name-header", config, pageStyle, width)
        buildPageMetricRow("$name-metric", config.metrics, pageStyle, width)
        if (config.tabs.isNotEmpty()) {
            box("$name-tabs-position") {
                bounds {
                    // Placed at 178, which is below the metric cards (88 + 78 = 166) and leaves
                    // the 56-high bar ending at 234, before the panel starts at 250.
                    top = 178.dimension(scale)
                    this.width = width.dimension(scale)
                    this.height = 56.dimension(scale)
                }
                decorate {
                    background(TextValue.literal(Color.Transparent))
                    zIndex(12)
                }
                tabBar("$name-tabs", config.tabs, pageStyle, width)
            }
        }
        // Content panel fills the area below the header, metrics and tabs.
        val panelHeight = (height - 250).coerceAtLeast(1)
        box("$name-panel") {
            bounds {
                top = 250.dimension(scale)
                this.width = width.dimension(scale)
                this.height = panelHeight.dimension(scale)
            }
            decorate {
                background(TextValue.literal(colors.surface))
                border(colors.border, 1)
                cornerRadius(12f * scale)
                zIndex(5)
            }
            card {
                applyProps(pageStyle.props("panel", ComponentKind.DetailPanel), ComponentKind.DetailPanel)
            }
        }
        // The caller's content is added after the panel, so it shares the outer box with the panel
        // and sits 12 inside its edges (250 + 12 = 262 for the top).
        onScope(PageBounds(12, 262, (width - 24).coerceAtLeast(1), (panelHeight - 24).coerceAtLeast(1)))

        // The more menu opens under the header action it belongs to.
        config.moreMenu?.let { menu ->
            val anchorEnd = actionEnds[config.moreMenuActionId]
            if (anchorEnd != null) {
                val baseTheme = style.theme
                val baseColors = style.theme.themeColors
                // Only menuBackground changes, to the surface overlay color; every other theme
                // color stays the same as the page theme.
                val menuTheme = baseTheme.copy(
                    themeColors = baseColors.copy(menuBackground = baseColors.surfaceOverlay),
                )
                // Both popup dimensions are computed with the menu theme, so the sizing matches
                // the colors and metrics the menu is drawn with.
                val popupWidth = menuWidth(menu.items, 210, theme = menuTheme)
                val popupHeight = menuHeight(menu.items, theme = menuTheme)
                contextMenu(
                    "$name-more-menu",
                    menu,
                    config.moreMenuState,
                    pageStyle.props("more.menu", ComponentKind.ContextMenu, anchor = config.moreMenuState.key)
                        .withLayer(RenderLayer.Overlay),
                    popupWidth,
                    rowHeight = 40,
                    scale = scale,
                    theme = menuTheme,
                    anchorId = "$name-header-action-${KeyFormatter.format(config.moreMenuActionId)}",
                    bounds = {
                        left = (56 + anchorEnd - popupWidth).coerceAtLeast(0).dimension(scale)
                        top = 78.dimension(scale)
                        this.width = popupWidth.dimension(scale)
                        this.height = popupHeight.dimension(scale)
                    },
                )
            }
        }
    }
}

/**
 * Draws a 40 by 40 icon-only button at top 16 in the 56-wide column left of the header. It is
 * enabled only when backAction is non-null. The tooltip anchor Rect(0, 16, 40, 40) repeats those
 * same bounds, and the tooltip is added only when its text is not blank.
 */
private fun ComponentScope.buildBackButton(
    name: String,
    config: HeaderConfig,
    style: StyleContext,
) {
    val scale = style.scale
    createButtonWithDefaults(
        name,
        TextValue.literal(""),
        config.backAction,
        style,
        "back",
        ButtonStyle.Danger,
        enabled = TextValue.literal(config.backAction != null),
        layout = ButtonSize.Row,
        accessory = ListItemAccessory.IconAccessory("asset.launcher.navigation.back-arrow", size = 20),
        height = 40,
        fontSize = 14,
        bounds = {
            top = 16.dimension(scale)
            width = 40.dimension(scale)
        },
    )

    if (config.backTooltip.isNotBlank()) {
        tooltip(
            "$name-tooltip",
            TextValue.literal(config.backTooltip),
            targetId = name,
            anchor = Rect(0, 16, 40, 40),
            placement = TooltipPlacement(0, 400, offset = 8),
            props = style.props("back.tooltip", ComponentKind.Tooltip),
            scale = scale,
            theme = style.theme,
            zIndex = 45,
        )
    }
}

/** Builds the header card and returns the right edge of each action button, keyed by action id. */
private fun ComponentScope.buildPageHeaderContent(
    name: String,
    config: HeaderConfig,
    style: StyleContext,
    width: Int,
): Map<String, Int> {
    val scale = style.scale
    // The header card starts at 56, after the back-button column, so it takes the rest of the
    // width, with a floor of 1.
    val headerWidth = (width - 56).coerceAtLeast(1)
    // Only a labelled first action gets a wide button; all others are square.
    val actionWidths = config.actions.mapIndexed { index, action ->
        if (index == 0 && action.label.isNotBlank()) {
            // The wide button is at least 117, otherwise it is the label's chip width plus 18 when
            // an icon is present, plus 8.
            max(117, measureChipWidth(action.label, if (action.icon != null) 18 else 0) + 8)
        } else {
            40
        }
    }
    // Right-aligns the action group with 24 of right padding and 12 between buttons. For example,
    // headerWidth 744 with widths [117, 40, 40] gives 744 - 24 - (197 + 24) = 499. With no actions
    // the gap term is floored at 0, so actionsStart is headerWidth - 24.
    val actionsStart = headerWidth - 24 - (actionWidths.sum() + (actionWidths.size - 1).coerceAtLeast(0) * 12)
    // The title runs from 24 to 24 before the first action: 499 gives a title width of 451.
    val titleWidth = (actionsStart - 48).coerceAtLeast(1)
    // The map keeps the actions in order. An action id that repeats overwrites the earlier entry
    // with the later button's edge.
    val actionEnds = LinkedHashMap<String, Int>()
    box(name) {
        bounds {
            left = 56.dimension(scale)
            this.width = headerWidth.dimension(scale)
            height = 72.dimension(scale)
        }
        decorate {
            background(TextValue.literal(colors.surface))
            border(colors.border, 1)
            cornerRadius(12f * scale)
            zIndex(13)
        }
        card {
            applyProps(style.props("header", ComponentKind.DetailPanel), ComponentKind.DetailPanel)
        }
        textLabel(
            "$name-title",
            config.title,
            24,
            6,
            titleWidth,
            30,
            TextStyle.Title,
            theme.textPrimary,
            style.props("header.title"),
            scale,
            14,
            overflow = Overflow.Truncate,
            verticalAlign = VerticalAlign.Center,
        )

        // Address and status come first, then the details, and blank entries are dropped, so the
        // middle-dot separators never surround an empty segment.
        val segments = listOf(config.address, config.statusLabel).filter { it.isNotBlank() } +
            config.details.filter { it.isNotBlank() }
        val statusColor = presenceColor(config.status, colors)
        // The row's split is computed from the same joined text that is drawn, within the title's
        // width, so the address and profile chip stay left of the actions.
        val rowBounds = addressRowBounds(segments.joinToString(" \u00b7 "), config.profile, titleWidth)
        textLabel(
            "$name-address",
            segments.joinToString(" \u00b7 "),
            24,
            36,
            rowBounds.addressWidth,
            20,
            TextStyle.Body,
            theme.textSecondary,
            style.props("header.address", if (config.addressAction != null) ComponentKind.Button else null),
            scale,
            14,
            overflow = Overflow.Truncate,
            onClick = config.addressAction,
            verticalAlign = VerticalAlign.Center,
            // The status segment is drawn in the presence color.
            spans = segments.flatMapIndexed { index, segment ->
                (if (index > 0) listOf(TextSpan(" \u00b7 ")) else emptyList()) +
                    TextSpan(segment, color = if (segment == config.statusLabel) statusColor else null)
            },
            highlightRadius = 12f,
        )
        // The tooltip exists only when the address is clickable and has tooltip text. Its anchor
        // reuses the address label's x, y and width.
        if (config.addressAction != null && config.addressTooltip.isNotBlank()) {
            tooltip(
                "$name-address-tooltip",
                TextValue.literal(config.addressTooltip),
                targetId = "$name-address",
                anchor = Rect(24, 36, rowBounds.addressWidth, 20),
                placement = TooltipPlacement(0, headerWidth),
                props = style.withPath("header.address.tooltip").props(role = ComponentKind.Tooltip),
                scale = scale,
                theme = style.theme,
                zIndex = 45,
            )
        }
        // The chip starts at 24 + profileX, and addressRowBounds sets profileX to the address
        // width plus 10, which leaves a 10-unit gap after the text.
        config.profile?.let { profile ->
            buildProfileChip("$name-profile", profile, style, 24 + rowBounds.profileX, 36, 20, rowBounds.profileWidth)
        }

        // actionX starts at the value computed before the box and advances exactly as actionsStart
        // assumed, so the last button ends 24 from the header's right edge.
        var actionX = actionsStart
        config.actions.forEachIndexed { index, action ->
            val actionWidth = actionWidths[index]
            val actionName = "$name-action-${KeyFormatter.format(action.id)}"
            // Uses the same test as the width rule above, so only a wide button ever shows its
            // label.
            val showsLabel = index == 0 && action.label.isNotBlank()
            createButtonWithDefaults(
                actionName,
                TextValue.literal(if (showsLabel) action.label else ""),
                action.action,
                style,
                "header.action.${action.id}",
                action.variant,
                enabled = TextValue.literal(action.action != null),
                activeVariant = action.activeVariant,
                badge = action.badge?.let { TextValue.literal(it) },
                accessory = action.icon?.let { icon ->
                    if (showsLabel) {
                        // A labelled button shows its icon inline beside the text, while a square
                        // button shows the icon alone.
                        ListItemAccessory.InlineIconAccessory(icon)
                    } else {
                        ListItemAccessory.IconAccessory(icon)
                    }
                },
                layout = ButtonSize.Row,
                height = 40,
                fontSize = 14,
                labelId = if (showsLabel) "$actionName-label" else null,
                bounds = {
                    left = actionX.dimension(scale)
                    top = 16.dimension(scale)
                    this.width = actionWidth.dimension(scale)
                },
                content = {
                    // Menu actions without a label or icon show three dots.
                    if (action.hasMenu && !showsLabel && action.icon == null) {
                        // Dots sit at x 11, 18 and 25, each 5 wide, so they span 11 to 30 in the
                        // 40-wide button at y 17 to 22.
                        repeat(3) { dot ->
                            shape("$actionName-dot-$dot") {
                                bounds {
                                    left = (11 + dot * 7).dimension(scale)
                                    top = 17.dimension(scale)
                                    this.width = 5.dimension(scale)
                                    height = 5.dimension(scale)
                                }
                                decorate {
                                    background(TextValue.literal(colors.textMuted))
                                    zIndex(15)
                                }
                            }
                        }
                    }
                },
            )
            if (action.tooltip.isNotBlank()) {
                tooltip(
                    "$actionName-tooltip",
                    TextValue.literal(action.tooltip),
                    targetId = actionName,
                    anchor = Rect(actionX, 16, actionWidth, 40),
                    placement = TooltipPlacement(0, headerWidth),
                    props = style.withPath("header.action.${action.id}.tooltip").props(role = ComponentKind.Tooltip),
                    scale = scale,
                    theme = style.theme,
                    zIndex = 45,
                )
            }
            // The recorded edge is relative to the header card; buildPageHeader adds 56 to it when
            // it places the menu.
            actionEnds[action.id] = actionX + actionWidth
            // The 12-unit step matches the gap counted in actionsStart.
            actionX += actionWidth + 12
        }
    }
    return actionEnds
}

private fun ComponentScope.buildPageMetricRow(
    name: String,
    metrics: List<ComponentLink>,
    style: StyleContext,
    width: Int,
) {
    // Returning here also keeps the division below from running with zero metrics.
    if (metrics.isEmpty()) return
    val scale = style.scale
    val gap = 12
    // Integer division shares the width after the gaps. For example, width 800 with 3 metrics
    // gives 776 / 3 = 258, so the last card ends at 798 and the remainder is left empty on the
    // right.
    val cardWidth = (width - gap * (metrics.size - 1)) / metrics.size
    val iconTint = style.theme.themeColors.accent

    metrics.forEachIndexed { index, metric ->
        val metricName = "$name-${KeyFormatter.format(metric.id)}"
        box(metricName) {
            bounds {
                // Each card starts one card width plus one gap after the previous one: 0, 270, 540
                // with the numbers above.
                left = (index * (cardWidth + gap)).dimension(scale)
                top = 88.dimension(scale)
                this.width = cardWidth.dimension(scale)
                height = 78.dimension(scale)
            }
            decorate {
                background(TextValue.literal(colors.surfaceRaised))
                border(colors.border, 1)
                cornerRadius(10f * scale)
                zIndex(10)
            }
            card {
                applyProps(style.props("metric.${metric.id}", ComponentKind.Card), ComponentKind.Card)
            }
            image("$metricName-icon") {
                source(TextValue.literal(metric.icon.orEmpty()))
                bounds {
                    left = 16.dimension(scale)
                    top = 15.dimension(scale)
                    this.width = 20.dimension(scale)
                    height = 20.dimension(scale)
                }
                decorate {
                    fit(ImageFit.Contain)
                    tint(TextValue.literal(iconTint))
                    zIndex(11)
                }
                card {
                    applyProps(style.props("metric.${metric.id}.icon", image = metric.icon))
                    interactive(false)
                }
            }
            textLabel(
                "$metricName-label",
                metric.label.uppercase(),
                44,
                12,
                (cardWidth - 60).coerceAtLeast(1),
                24,
                TextStyle.Meta,
                theme.textSecondary,
                style.props("metric.${metric.id}.label"),
                scale,
                11,
                overflow = Overflow.Truncate,
                verticalAlign = VerticalAlign.Center,
            )
            // The value moves right when an avatar or a status dot precedes it.
            var valueX = 16
            // The avatar occupies 16 to 38, and the value starts 8 after it, at 46.
            metric.avatarUrl?.let { avatarUrl ->
                box("$metricName-avatar") {
                    bounds {
                        left = 16.dimension(scale)
                        top = 41.dimension(scale)
                        this.width = 22.dimension(scale)
                        height = 22.dimension(scale)
                    }
                    decorate {
                        background(TextValue.literal(colors.surfaceSunken))
                        cornerRadius(4f * scale)
                        clip(true)
                        zIndex(11)
                    }
                    image("$metricName-avatar-image") {
                        source(TextValue.literal(avatarUrl))
                        bounds {
                            this.width = 22.dimension(scale)
                            height = 22.dimension(scale)
                        }
                        decorate {
                            fit(ImageFit.Cover)
                            zIndex(12)
                        }
                        card {
                            applyProps(style.props("metric.${metric.id}.avatar", image = avatarUrl))
                            interactive(false)
                        }
                    }
                }
                valueX = 46
            }
            // This block runs after the avatar block, so when both are set the dot follows the
            // avatar and valueX ends as 62.
            metric.dotColor?.let { dotColor ->
                statusDot("$metricName-dot", dotColor, false, valueX, 48, scale)
                valueX += 16
            }
            // The value's width runs from valueX to 16 before the card's right edge, with a floor
            // of 1.
            textLabel(
                "$metricName-value",
                metric.value,
                valueX,
                38,
                (cardWidth - valueX - 16).coerceAtLeast(1),
                28,
                TextStyle.Button,
                theme.textPrimary,
                style.props("metric.${metric.id}.value"),
                scale,
                11,
                overflow = Overflow.Truncate,
                verticalAlign = VerticalAlign.Center,
                lineHeight = 24f,
            )
        }
    }
}

/** Splits the address row between the address text and the optional profile chip. */
fun addressRowBounds(text: String, profile: MemberEntry?, width: Int): RowBounds {
    // Without a profile the text gets the whole width, and the chip fields are unused.
    if (profile == null) {
        return RowBounds(width, width, 0)
    }
    // The chip may take at most half the width, and never less than 26. With width 451 and a name
    // measuring 60, the chip is 115 and the address limit is 451 - 115 - 10 = 326. A 200-wide text
    // then gives RowBounds(204, 214, 115). The text is measured at 14, the Body size it is drawn in.
    val profileWidth = profileChipWidth(profile, (width / 2).coerceAtLeast(26))
    val addressWidth = (TextMeasurer.measureWidth(text, 14f) + 4)
        .coerceAtMost((width - profileWidth - 10).coerceAtLeast(1))
    return RowBounds(addressWidth, addressWidth + 10, profileWidth)
}

/**
 * Adds 30 for the avatar area (the name's inset in buildProfileChip) and 10 of right padding to
 * the name width. The result is capped at min(maxWidth, 240), and the floor of 26 is applied last,
 * so it wins even when maxWidth is below 26.
 */
fun profileChipWidth(profile: MemberEntry, maxWidth: Int): Int =
    (30 + profileNameWidth(profile.name) + 10).coerceAtMost(min(maxWidth, 240)).coerceAtLeast(26)

/**
 * Scales the measured width up by 15%, rounds up and adds 6: a name measuring 60 gives 69 + 6 =
 * 75.
 */
fun profileNameWidth(name: String): Int =
    ceil(TextMeasurer.measureWidth(name, 12f) * 1.15f).toInt() + 6

/**
 * Draws a 26-high chip with an 18 by 18 avatar and a truncated name. The chip is clickable and
 * counts as a Button only when profile.action is set; otherwise it is a Badge with no hover
 * overlay.
 */
fun ComponentScope.buildProfileChip(
    name: String,
    profile: MemberEntry,
    style: StyleContext,
    x: Int,
    rowY: Int,
    rowHeight: Int,
    chipWidth: Int,
    zOrder: Int = 14,
) {
    val scale = style.scale
    // The chip is 26 high and centered in the row.
    val chipY = rowY + (rowHeight - 26) / 2
    val avatarInset = 4
    val kind = if (profile.action != null) ComponentKind.Button else ComponentKind.Badge
    box(name) {
        onClick(profile.action)
        bounds {
            left = x.dimension(scale)
            top = chipY.dimension(scale)
            width = chipWidth.dimension(scale)
            height = 26.dimension(scale)
        }
        decorate {
            background(TextValue.literal(colors.surfaceRaised))
            border(colors.borderStrong, 1)
            cornerRadius(8f * scale)
            if (profile.action != null) {
                hoverOverlay(colors.textPrimary, 0.05f, 0.1f)
            }
            zIndex(zOrder)
        }
        card {
            applyProps(style.props("header.profile", kind), kind)
            label(profile.name)
        }
        // Uses the first letter or digit uppercased, so "_x" gives "X", while a name with no
        // letters or digits gives null.
        val initial = profile.name.firstOrNull { it.isLetterOrDigit() }?.toString()?.uppercase()
        // The avatar sits 4 in from the chip's edge and ends at 22, leaving 8 before the name at
        // 30.
        avatarBadge(
            "$name-icon",
            profile.avatarUrl,
            initial,
            style.props("header.profile.icon", ComponentKind.Card, profile.avatarUrl),
            18,
            18,
            scale,
            style.theme,
            textColor = theme.textPrimary,
            textStyle = TextStyle.Meta,
            imageX = 0,
            imageY = 0,
            imageWidth = 18,
            imageHeight = 18,
            borderWidth = 0,
            zIndex = zOrder + 1,
            fit = ImageFit.Cover,
            clickable = false,
            cornerRadius = 4f,
            bounds = {
                left = avatarInset.dimension(scale)
                top = avatarInset.dimension(scale)
                width = 18.dimension(scale)
                height = 18.dimension(scale)
            },
        )
        val textInset = 30
        // The name fills the space from the 30 inset to 10 before the chip's right edge, matching
        // the widths that profileChipWidth added.
        textLabel(
            "$name-name",
            profile.name,
            textInset,
            0,
            (chipWidth - textInset - 10).coerceAtLeast(1),
            26,
            TextStyle.Body,
            theme.textPrimary,
            style.props("header.profile.name"),
            scale,
            zOrder + 1,
            overflow = Overflow.Truncate,
            verticalAlign = VerticalAlign.Center,
            highlightRadius = 12f,
        )
    }
}

/**
 * The when covers every status with no else branch, so each one maps directly to its palette
 * color. The header uses the result for the status segment of the address row.
 */
fun presenceColor(status: PresenceStatus, palette: Palette): Color = when (status) {
    PresenceStatus.Online -> palette.statusOnline
    PresenceStatus.Busy -> palette.statusBusy
    PresenceStatus.Offline -> palette.statusOffline
}
