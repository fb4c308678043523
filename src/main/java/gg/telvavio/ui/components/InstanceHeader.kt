/*
 * Builds an instance header card: an art banner with an icon well and an overflow button, a
 * wrapping line of badges, a version line with an optional optimized mark, a play or stop button
 * with an optional progress bar, an optional host row, folder and export buttons, and a stack of
 * 44-px info rows. Every position is an unscaled pixel offset passed through dimension with
 * context.scale. headerHeight repeats the same vertical arithmetic, so callers can size the card
 * and pass that height to addInstanceHeader. Child ids share the "$id-…" prefix, which lets
 * tooltips target buttons by id and by a repeated Rect.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Tone as ButtonStyle
import gg.telvavio.ui.Color
import gg.telvavio.ui.ColorRole
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.ButtonIcon
import gg.telvavio.ui.Icon2 as Icon
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.Rect
import gg.telvavio.ui.TextSpan
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.VerticalAlignment
import gg.telvavio.ui.components.PackSummary as ComponentModel

/**
 * Returns the unscaled card height by repeating addInstanceHeader's vertical arithmetic, so an
 * offset changed there must be changed here too. 342 is where the action block ends with no host
 * and no actions. Each host, action, info and shared-by row adds 44, and 14 pads the bottom.
 * Example: no host, both actions, one navigation icon, no pack, not shared gives 342 + 0 + 2*44 +
 * (3+1)*44 + 14 = 620.
 */
fun headerHeight(navigation: InstanceEntry): Int {
    val actionDefinitions = listOf(
        navigation.actions.openFolder to navigation.actions.openFolderAction,
        navigation.actions.export to navigation.actions.exportAction,
    )
    // An action counts only when both its action and its label are non-null, the same filter
    // addInstanceHeader applies before drawing the buttons.
    val actionCount = actionDefinitions.count { it.first != null && it.second != null }
    // Three fixed rows (mods, playtime, last played), one row per navigation icon, and two more
    // (managed, pack version) when a pack exists.
    val controlRowCount = 3 + navigation.icons.size + if (navigation.history.pack != null) 2 else 0
    // Matches the sharedBy condition in addInstanceHeader: the row is reserved only when the
    // status is shared and names a sharer.
    val sharedByRowCount = if (navigation.status?.isShared == true && navigation.status?.sharedBy != null) 1 else 0
    val hostRow = hostRowHeight(navigation)
    return 342 + hostRow + actionCount * 44 + (controlRowCount + sharedByRowCount) * 44 + 14
}

/**
 * The host header takes one 44-px row before the action buttons; the height calculation and the
 * layout both call this so they agree.
 */
fun hostRowHeight(navigation: InstanceEntry): Int = if (navigation.host != null) 44 else 0

/**
 * Fills a group of the given width and height, laying children out top-down from fixed offsets;
 * the height is expected to come from headerHeight for the same entry.
 */
fun ComponentScope.addInstanceHeader(
    id: String,
    navigation: InstanceEntry,
    context: RenderContext,
    width: Int,
    height: Int,
) {
    val scale = context.scale
    val history = navigation.history
    group(id) {
        bounds {
            this.width = dimension(width, scale)
            this.height = dimension(height, scale)
        }
        style {
            text = TextValue.Factory.literal(theme.surface())
            border(theme.divider(), 1)
            radius = 12.0f * scale
            bold = true
            lines = 9
        }
        card {
            applyTo(context.createSpec("header", ComponentKind.Card), ComponentKind.Card)
        }
        // The art banner fills the top 148 px; the badges below start at y 164.
        child("$id-art") {
            addArtBlock(id, navigation, context, width)
        }

        val profileKind = normalizeProfileName(history.kind)
        // Badges in display order: profile kind, shared badge, sandbox badge. Each is skipped when
        // its text is blank, so the list may be empty.
        val infoRows = buildList {
            if (profileKind.isNotBlank()) {
                add(
                    InfoRow(
                        "profile-kind",
                        profileKind,
                        theme.colorFor(ColorRole.SuccessPress, 0xFF173421),
                        theme.colorFor(ColorRole.SuccessPress, 0xFF31583C),
                        context.createSpec("entity.title.profile-kind").copy(hint = null),
                        context.createSpec("entity.title.profile-kind.label"),
                    ),
                )
            }
            // The shared badge needs both the shared flag and non-blank badge text; a null status
            // adds nothing.
            navigation.status?.takeIf { it.isShared && it.sharedBadgeText.isNotBlank() }?.let {
                add(
                    InfoRow(
                        "shared-badge",
                        it.sharedBadgeText,
                        theme.sharedBadgeBg(),
                        theme.sharedBadgeText(),
                        context.createSpec("header.shared", ComponentKind.Badge),
                        context.createSpec("header.shared.label"),
                    ),
                )
            }
            // The sandbox text also serves as the badge's tooltip.
            history.sandboxed?.takeIf { it.isNotBlank() }?.let { sandboxed ->
                add(
                    InfoRow(
                        "sandboxed-badge",
                        sandboxed,
                        theme.colorFor(ColorRole.Info, 0xFF14283C),
                        theme.colorFor(ColorRole.Info, 0xFF2D5479),
                        context.createSpec("header.sandboxed", ComponentKind.Badge).copy(tooltip = sandboxed),
                        context.createSpec("header.sandboxed.label"),
                    ),
                )
            }
        }
        // Badges get the card width minus 20-px margins on each side. Wrapping is allowed only
        // when the version row stays on one line, so at most one of the two pushes content down: a
        // wrapped badge line moves the version row to 228, and a stacked optimized line would add
        // 28 more.
        val infoBottom = addInfoRows(id, infoRows, width - 40, scale, optimizedFitsInline(navigation, width))

        // Targets the overflow button drawn by addArtBlock; the Rect repeats that button's bounds
        // (width - 60, 28, 40×40) and must change with them. It is added only when the tooltip
        // text is non-blank.
        listOf("overflow" to navigation.actions.overflowTooltip).forEach { (key, tooltipText) ->
            if (!tooltipText.isNullOrBlank()) {
                tooltip(
                    "$id-$key-tooltip",
                    TextValue.Factory.literal(tooltipText),
                    targetId = "$id-$key",
                    anchor = Rect(width - 60, 28, 40, 40),
                    placement = TooltipPlacement(0, width, gap = 8),
                    props = context.createSpec("header.$key.tooltip", ComponentKind.Tooltip),
                    theme = theme,
                    scale = scale,
                    zIndex = context.layer,
                )
            }
        }

        // addInfoRows returns 190 for one badge line or no badges, and 222 after a wrap, so the
        // version row lands at 196 or 228.
        addVersionRow(id, navigation, context, width, maxOf(196, infoBottom + 6))

        val launchAction = navigation.launch
        // The button label is the launch state's id when that id is non-blank, otherwise the
        // instance name from history.
        val playLabel = launchAction?.id?.takeIf { it.isNotBlank() } ?: history.name
        // With a launch state present only its own action applies; otherwise the default play action.
        val playAction = launchAction?.action ?: navigation.actions.play.takeIf { launchAction == null }
        // A Danger style on the launch state switches the icon to stop.
        val playIcon = ButtonIcon.Image(
            if (launchAction?.style == ButtonStyle.Danger) "asset.launcher.stop.icon" else "asset.launcher.play.icon",
            id = "$id-play-primary-label",
        )
        // Progress takes precedence, so the button turns neutral even while the state is Danger;
        // the stop icon still follows Danger.
        val playStyle = if (launchAction?.progress != null) {
            ButtonStyle.Neutral
        } else if (launchAction?.style == ButtonStyle.Danger) {
            ButtonStyle.Danger
        } else {
            ButtonStyle.Success
        }
        // With a launch state, its enabled flag decides; without one, the button is enabled only
        // if a default play action exists.
        button(
            "$id-play",
            TextValue.Factory.literal(playLabel),
            playAction,
            context,
            "header.status",
            playStyle,
            statusStyle = launchAction?.style,
            description = launchAction?.description?.let { TextValue.Factory.literal(it) },
            enabled = TextValue.Factory.literal(launchAction?.enabled ?: (navigation.actions.play != null)),
            layout = ButtonLayout.Row,
            icon = playIcon,
            height = 40,
            zIndex = 12,
            overflow = Overflow.ShrinkToFit,
            bounds = {
                x = dimension(20, scale)
                y = dimension(264, scale)
                this.width = dimension(width - 40, scale)
                this.height = dimension(40, scale)
            },
        )
        // A 3-px bar at y 310 sits just under the 40-px play button at 264, inset 2 px more than
        // the button on each side.
        launchAction?.progress?.let { progress ->
            section("$id-progress") {
                value(TextValue.Factory.literal(progress.state))
                bounds {
                    x = dimension(22, scale)
                    y = dimension(310, scale)
                    this.width = dimension(width - 44, scale)
                    this.height = dimension(3, scale)
                }
                style {
                    radius = 3.0f * scale
                    lines = 13
                }
                card {
                    applyTo(context.createSpec("header.progress"))
                }
            }
        }

        // Only entries with both an action and a label are drawn. The index in this filtered list
        // picks the row, so when open-folder is missing, export moves up a row.
        val actions = listOf(
            Triple("open-folder", navigation.actions.openFolder, navigation.actions.openFolderAction),
            Triple("export", navigation.actions.export, navigation.actions.exportAction),
        ).filter { it.second != null && it.third != null }
        val actionButtonWidth = width - 40
        val hostHeight = hostRowHeight(navigation)
        // The host header takes y 326, where the first action button would otherwise sit;
        // hostHeight then moves every action button down 44.
        navigation.host?.let {
            renderHostHeader(
                scope = this,
                hostId = "$id-host",
                host = it,
                theme = context,
                x = 20,
                y = 326,
                width = actionButtonWidth,
            )
        }
        actions.forEachIndexed { index, action ->
            val (key, label, onClickAction) = action
            // Buttons are 40 px high in their bounds on a 44-px pitch, leaving a 4-px gap between
            // them.
            button(
                "$id-$key",
                TextValue.Factory.literal(label ?: ""),
                onClickAction,
                context,
                "header.$key",
                ButtonStyle.Neutral,
                layout = ButtonLayout.Row,
                height = 36,
                zIndex = 12,
                overflow = Overflow.ShrinkToFit,
                bounds = {
                    x = dimension(20, scale)
                    y = dimension(326 + hostHeight + index * 44, scale)
                    this.width = dimension(actionButtonWidth, scale)
                    this.height = dimension(40, scale)
                },
            )
        }

        // Bottom of the action block: 326 + hostHeight + count*44, plus 16, giving the same 342
        // base that headerHeight uses. The info rows start here.
        val actionsYEnd = 342 + hostHeight + actions.size * 44
        // Non-null only for a shared status that names a sharer.
        val sharedBy = navigation.status?.takeIf { it.isShared }?.sharedBy
        // Each definition holds a key, a caption-to-value pair and an image asset key. The three
        // fixed rows come first, then one per navigation icon (title as caption, route as value),
        // then the two pack rows.
        val infoRowDefinitions = listOf(
            Triple("mods", navigation.modsValue to history.modsLabel, "asset.launcher.ui.folder"),
            Triple("playtime", history.playtimeValue to history.playtimeLabel, "asset.launcher.ui.history"),
            Triple("last-played", navigation.lastPlayedValue to history.lastPlayedLabel, "asset.launcher.ui.history"),
        ) + navigation.icons.map { icon ->
            Triple(icon.id, icon.title to icon.route, icon.labelKey)
        } + (history.pack?.let { pack ->
            listOf(
                Triple("managed", navigation.managedValue to pack.title, "asset.launcher.nav.mods"),
                Triple("pack-version", navigation.packVersionValue to pack.description, "asset.launcher.ui.layers"),
            )
        } ?: emptyList())
        // A row whose key equals a navigation icon's id picks up that icon's action and colour
        // through this lookup.
        val iconById = navigation.icons.associateBy { it.id }
        // Rows are stacked 44 px apart; for example, with actionsYEnd 430 and a shared-by row
        // present, index 0 is drawn at 474.
        infoRowDefinitions.forEachIndexed { index, (key, pair, kicker) ->
            // The shared-by row, when present, takes the first slot.
            val rowY = actionsYEnd + (index + if (sharedBy != null) 1 else 0) * 44
            val icon = iconById[key]
            // The pack is the row's manager only on the managed row, whose click action is the
            // pack badge and whose tooltip text is the pack shortcut.
            val manager = history.pack?.takeIf { key == "managed" }
            val rowAction = icon?.icon ?: manager?.badge
            // A row without an action gets no click region over it, so its caption and value are
            // selectable; rows with an action keep their text unselectable under the full-width
            // click target.
            val imageOnly = rowAction == null
            // The 24-px image is centred in the row's first 38 px (rowY + 7).
            layer("$id-$key-icon") {
                source(TextValue.Factory.literal(kicker))
                bounds {
                    x = dimension(20, scale)
                    y = dimension(rowY + 7, scale)
                    this.width = dimension(24, scale)
                    this.height = dimension(24, scale)
                }
                style {
                    fit(ImageFit.Contain)
                    tint = TextValue.Factory.literal(theme.metaColor())
                    lines = 12
                }
                card {
                    applyTo(context.createSpec("header.$key.icon", image = kicker))
                    visible = false
                }
            }
            label(
                "$id-$key-caption",
                pair.first,
                48,
                rowY,
                width - 68,
                20,
                TextStyle.Button,
                theme.captionColor(),
                context.createSpec("header.$key.caption"),
                scale,
                12,
                Alignment.Start,
                Overflow.Truncate,
                selectable = imageOnly,
            )
            // Fixed and pack rows use the meta colour; icon rows use accent when clickable and
            // muted otherwise.
            val valueColor = if (icon == null) {
                theme.metaColor()
            } else if (icon.icon != null) {
                theme.accent()
            } else {
                theme.textMuted()
            }
            // Only the pack-version row gets styled spans. subtitleSpans returns null when the
            // pack has no style, which leaves the plain value.
            val spans = history.pack?.takeIf { key == "pack-version" }?.let { subtitleSpans(it, theme) }
            label(
                "$id-$key",
                pair.second,
                48,
                rowY + 20,
                width - 68,
                18,
                TextStyle.Meta,
                valueColor,
                context.createSpec("header.$key"),
                scale,
                12,
                Alignment.Start,
                Overflow.Truncate,
                spans = spans,
                selectable = imageOnly,
            )
            if (rowAction != null) {
                // addActionButton overlays the whole row with a click target starting at rowY - 2.
                addActionButton(id, key, rowAction, manager?.shortcut, rowY, context, width)
            }
        }
        // The shared-by row fills the slot at actionsYEnd, which the loop above left free by
        // shifting every index by one.
        if (sharedBy != null) {
            // Falls back to a generic user asset when the sharer has no avatar.
            val sharedByIcon = sharedBy.avatar ?: "asset.launcher.social.user-square"
            // This rounded 24-px child frames the avatar image, which is layered inside it with
            // Cover fit.
            child("$id-shared-by-avatar-clip") {
                bounds {
                    x = dimension(20, scale)
                    y = dimension(actionsYEnd + 7, scale)
                    this.width = dimension(24, scale)
                    this.height = dimension(24, scale)
                }
                style {
                    text = TextValue.Factory.literal(theme.surfaceMuted())
                    radius = 6.0f * scale
                    bold = true
                    lines = 12
                }
                card {
                    applyTo(context.createSpec("header.shared-by.avatar", ComponentKind.Card), ComponentKind.Card)
                }
                layer("$id-shared-by-avatar") {
                    source(TextValue.Factory.literal(sharedByIcon))
                    bounds {
                        this.width = dimension(24, scale)
                        this.height = dimension(24, scale)
                    }
                    style {
                        fit(ImageFit.Cover)
                        lines = 12
                    }
                    card {
                        applyTo(context.createSpec("header.shared-by.avatar.image", image = sharedByIcon))
                        visible = false
                    }
                }
            }
            // A missing caption renders as an empty string.
            label(
                "$id-shared-by-caption",
                navigation.status?.sharedByCaption ?: "",
                48,
                actionsYEnd,
                width - 68,
                20,
                TextStyle.Button,
                theme.captionColor(),
                context.createSpec("header.shared-by.caption"),
                scale,
                12,
                Alignment.Start,
                Overflow.Truncate,
            )
            label(
                "$id-shared-by-name",
                sharedBy.name,
                48,
                actionsYEnd + 20,
                width - 68,
                18,
                TextStyle.Meta,
                theme.metaColor(),
                context.createSpec("header.shared-by.name"),
                scale,
                12,
                Alignment.Start,
                Overflow.Truncate,
            )
            // The row is clickable only when the sharer carries an icon action; a null label means
            // no tooltip.
            sharedBy.icon?.let { actionIcon ->
                addActionButton(id, "shared-by", actionIcon, null, actionsYEnd, context, width)
            }
        }
    }
}

/**
 * Uses the explicit description when present; otherwise builds the text from the history version
 * and build.
 */
private fun versionText(navigation: InstanceEntry): String =
    navigation.description
        ?: "Minecraft Version ${navigation.history.version} (${navigation.history.build})"

/**
 * The optimized mark shows only when the instance is flagged optimized and the label text is
 * non-blank.
 */
private fun hasOptimizedLabel(navigation: InstanceEntry): Boolean =
    navigation.history.optimized && navigation.optimizedLabel.isNotBlank()

/**
 * Measured width at size 11 plus 4 px of slack. The fit test and the version label's width both
 * use it, so they always agree.
 */
private fun measureMetaWidth(text: String): Int = TextMeasurer.measureBodyAtLeast(text, 11f) + 4

// Whether the version text, the optimized icon and its label fit on a single line.
private fun optimizedFitsInline(navigation: InstanceEntry, width: Int): Boolean =
    !hasOptimizedLabel(navigation) ||
        measureMetaWidth(versionText(navigation)) + 17 + 44 + 5 + measureMetaWidth(navigation.optimizedLabel) <= width - 40

/**
 * Builds "description · style" as three spans, or returns null when style is null or blank. The
 * style span is accent when pack.tooltip is true, otherwise muted like the separator.
 */
private fun subtitleSpans(pack: ComponentModel, theme: Theme): List<TextSpan>? {
    val style = pack.style?.takeIf { it.isNotBlank() } ?: return null
    return listOf(
        TextSpan(pack.description),
        TextSpan(" · ", color = theme.textMuted()),
        TextSpan(style, color = if (pack.tooltip) theme.accent() else theme.textMuted()),
    )
}

/**
 * Fills the art child with a 148-px banner, an image layer when any art exists, a clickable 48-px
 * icon well at (20, 24), and the overflow button at the top right.
 */
private fun ComponentScope.addArtBlock(id: String, navigation: InstanceEntry, context: RenderContext, width: Int) {
    val scale = context.scale
    val history = navigation.history
    bounds {
        this.width = dimension(width, scale)
        this.height = dimension(148, scale)
    }
    style {
        text = TextValue.Factory.literal(theme.surfaceMuted())
        lines = 10
    }
    // primaryArt wins; when both are null, only the muted background shows.
    val art = history.primaryArt ?: history.fallbackArt
    if (art != null) {
        layer("$id-art-image") {
            source(TextValue.Factory.literal(art))
            bounds {
                this.width = dimension(width, scale)
                this.height = dimension(148, scale)
            }
            style {
                fit(ImageFit.Cover)
                lines = 11
            }
            card {
                applyTo(context.createSpec("header.art.image", image = art))
            }
        }
    }
    // The transparent background lets the icon image show through; clicks go to iconWell.
    child("$id-icon-well") {
        onClick(navigation.actions.iconWell)
        card {
            kind(ComponentKind.Card)
        }
        bounds {
            x = dimension(20, scale)
            y = dimension(24, scale)
            this.width = dimension(48, scale)
            this.height = dimension(48, scale)
        }
        style {
            text = TextValue.Factory.literal(Color.ColorPalette.transparent)
            radius = 8.0f * scale
            bold = true
            lines = 12
        }
        layer("$id-icon-image") {
            // A fallback asset keeps the well from being empty when history has no icon key.
            val iconKey = history.iconKey ?: "asset.launcher.partner-server.fallback-icon"
            source(TextValue.Factory.literal(iconKey))
            bounds {
                this.width = dimension(48, scale)
                this.height = dimension(48, scale)
            }
            style {
                fit(ImageFit.Contain)
                lines = 12
            }
            card {
                applyTo(context.createSpec("header.icon.image", image = iconKey))
                visible = false
            }
        }
    }
    // The button has an empty label and a standalone gear icon, and is disabled when no overflow
    // action exists. Its bounds are repeated by the overflow tooltip's Rect in addInstanceHeader.
    button(
        "$id-overflow",
        TextValue.Factory.literal(""),
        navigation.actions.overflowIcon,
        context,
        "header.overflow",
        ButtonStyle.Neutral,
        enabled = TextValue.Factory.literal(navigation.actions.overflowIcon != null),
        layout = ButtonLayout.Row,
        icon = ButtonIcon.Image("asset.launcher.settings.gear", size = 20, padding = 10),
        height = 40,
        zIndex = 13,
        bounds = {
            x = dimension(width - 60, scale)
            y = dimension(28, scale)
            this.width = dimension(40, scale)
            this.height = dimension(40, scale)
        },
    )
}

private fun ComponentScope.addVersionRow(
    id: String,
    navigation: InstanceEntry,
    context: RenderContext,
    width: Int,
    rowY: Int,
) {
    val scale = context.scale
    val versionText = versionText(navigation)
    val hasOptimizedLabel = hasOptimizedLabel(navigation)
    val contentWidth = width - 40
    val versionWidth = measureMetaWidth(versionText)
    val iconWidth = 44
    val iconHeight = 16
    // Example: width 360 gives 320 px of content; a 180-px version and a 60-px label need 180 + 17
    // + 44 + 5 + 60 = 306, so everything goes inline.
    val optimizedInline = hasOptimizedLabel && optimizedFitsInline(navigation, width)
    // Inline, the version label is only as wide as its text so the separator and mark can follow
    // it; otherwise it takes the full content width.
    label(
        "$id-version",
        versionText,
        20,
        rowY,
        if (optimizedInline) versionWidth else contentWidth,
        22,
        TextStyle.Meta,
        theme.textMuted(),
        context.createSpec("header.version"),
        scale,
        overflow = Overflow.Truncate,
        verticalAlignment = VerticalAlignment.Center,
        selectable = true,
        lineHeight = 22f,
    )
    // Without an optimized label, only the version is drawn.
    if (!hasOptimizedLabel) {
        return
    }
    // Inline offsets: separator at versionWidth + 8, mark at + 17, label 5 px after the 44-px
    // mark. These must match the sum in optimizedFitsInline.
    val iconX = if (optimizedInline) 20 + versionWidth + 17 else 20
    val optimizedY = if (optimizedInline) rowY else rowY + 28
    if (optimizedInline) {
        child("$id-optimized-separator") {
            bounds {
                x = dimension(20 + versionWidth + 8, scale)
                y = dimension(optimizedY + 5, scale)
                this.width = dimension(1, scale)
                this.height = dimension(12, scale)
            }
            style {
                text = TextValue.Factory.literal(theme.divider())
                lines = 12
            }
        }
    }
    layer("$id-dawn-optimized") {
        val brandIcon = "asset.launcher.brand.dawn-white"
        source(TextValue.Factory.literal(brandIcon))
        bounds {
            x = dimension(iconX, scale)
            // (22 - 16) / 2 - 3 is 0, so the mark's top aligns with the row's top.
            y = dimension(optimizedY + (22 - iconHeight) / 2 - 3, scale)
            this.width = dimension(iconWidth, scale)
            this.height = dimension(iconHeight, scale)
        }
        style {
            fit(ImageFit.Contain)
            lines = 12
        }
        card {
            applyTo(context.createSpec("header.dawnOptimized", image = brandIcon))
            visible = false
        }
    }
    // The label runs from after the mark to 20 px from the right edge.
    val labelX = iconX + iconWidth + 5
    label(
        "$id-optimized-label",
        navigation.optimizedLabel,
        labelX,
        optimizedY,
        width - 20 - labelX,
        22,
        TextStyle.Meta,
        theme.textSecondary(),
        context.createSpec("header.dawnOptimized.label"),
        scale,
        overflow = Overflow.ShrinkToFit,
        verticalAlignment = VerticalAlignment.Center,
        lineHeight = 22f,
    )
}

/**
 * Lays a transparent click region over one 44-px info row, from y - 2 to y + 40 with 12-px side
 * margins. When label is non-blank, it adds a tooltip on that region.
 */
private fun ComponentScope.addActionButton(
    id: String,
    key: String,
    action: Icon,
    label: String?,
    y: Int,
    context: RenderContext,
    width: Int,
) {
    val scale = context.scale
    child("$id-$key-action") {
        onClick(action)
        bounds {
            x = dimension(12, scale)
            this.y = dimension(y - 2, scale)
            this.width = dimension(width - 24, scale)
            this.height = dimension(42, scale)
        }
        style {
            text = TextValue.Factory.literal(Color.ColorPalette.transparent)
            radius = 8.0f * scale
            lines = 13
        }
        card {
            applyTo(context.createSpec("header.$key.action", ComponentKind.Button), ComponentKind.Button)
        }
    }
    // The tooltip's targetId matches the child id, and its Rect repeats the child's bounds.
    label?.takeIf { it.isNotBlank() }?.let { tooltipText ->
        tooltip(
            "$id-$key-action-tooltip",
            TextValue.Factory.literal(tooltipText),
            targetId = "$id-$key-action",
            anchor = Rect(12, y - 2, width - 24, 42),
            placement = TooltipPlacement(0, width, gap = 8),
            props = context.createSpec("header.$key.action.tooltip", ComponentKind.Tooltip),
            theme = theme,
            scale = scale,
            zIndex = context.layer,
        )
    }
}

// Lays the badges out left to right, wrapping once to a second line when allowed; returns their bottom edge.
private fun ComponentScope.addInfoRows(
    id: String,
    infoRows: List<InfoRow>,
    rowWidth: Int,
    scale: Float,
    infoRowFits: Boolean,
): Int {
    // Badges start at (20, 164), just below the 148-px banner.
    var infoX = 20
    var infoY = 164
    for (row in infoRows) {
        // Badge width is the label's measured width at size 13 plus 12 px of padding per side,
        // matching the label's 12-px inset and its width of safeLabelWidth - 24.
        val labelWidth = TextMeasurer.measureBodyAtLeast(row.label, 13f) + 24
        // A wrap happens at most once: only while still on the first line, only after at least one
        // badge, and only when the next badge would pass the right edge at 20 + rowWidth.
        if (infoRowFits && infoY == 164 && infoX > 20 && infoX + labelWidth > 20 + rowWidth) {
            infoX = 20
            infoY += 32
        }
        // Example: rowWidth 320 and one 124-px badge put infoX at 152, so a 200-px badge overflows
        // 340. With wrapping allowed it moves to (20, 196) at full width; otherwise it is clipped
        // to 340 - 152 = 188 px and its label is truncated.
        val safeLabelWidth = minOf(labelWidth, 20 + rowWidth - infoX)
        // A badge narrower than 48 px is not drawn and stops the loop, so every later badge is
        // dropped too.
        if (safeLabelWidth < 48) {
            break
        }
        // A val snapshot gives the bounds block a fixed y even if it runs after infoY changes.
        val safeInfoY = infoY
        child("$id-${row.key}") {
            bounds {
                x = dimension(infoX, scale)
                y = dimension(safeInfoY, scale)
                width = dimension(safeLabelWidth, scale)
                height = dimension(26, scale)
            }
            style {
                text = TextValue.Factory.literal(row.color)
                border(row.style, 1)
                radius = 8.0f * scale
                lines = 14
            }
            card {
                applyTo(row.badgeStyle, ComponentKind.Badge)
            }
            label(
                "$id-${row.key}-label",
                row.label,
                12,
                0,
                safeLabelWidth - 24,
                26,
                TextStyle.Meta,
                theme.textSecondary(),
                row.labelStyle,
                scale,
                15,
                Alignment.Center,
                if (safeLabelWidth < labelWidth) Overflow.Truncate else Overflow.Default,
                verticalAlignment = VerticalAlignment.Center,
                fontSize = 13f,
            )
        }
        // Leaves an 8-px gap before the next badge.
        infoX += safeLabelWidth + 8
    }
    // Bottom edge of the last badge line: 190 or 222, even when no badge was drawn.
    return infoY + 26
}
