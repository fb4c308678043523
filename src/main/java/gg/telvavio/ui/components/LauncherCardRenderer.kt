/*
 * Lays out and emits one launcher profile card row. renderCard turns a LauncherCardState into a
 * card node that holds an icon well, name and meta texts with optional badges, a status/progress
 * or launch-another slot, the action button from buildActionIcons and a trailing open button; an
 * optional backdrop layer is emitted first. Positions are worked out in card units, which are the
 * panel width divided by the tall-card factor. Every frame helper passes them through
 * scaled(cardScale), so the helpers must receive the same layout values renderCard computed.
 * renderSkeleton places placeholder blocks at matching positions, and the apply* helpers only set
 * frame, fill or card attributes on the current node and share no state.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.AccentTheme
import gg.telvavio.ui.Alignment
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonIcon
import gg.telvavio.ui.Tone as ButtonStyle
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ColorRole
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Orientation
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.Rect
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextSpan
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Typography
import gg.telvavio.ui.VerticalAlignment
import gg.telvavio.ui.themedColor
import gg.telvavio.ui.components.primary as cardPrimary

/**
 * Gems accent colors, resolved through themedColor with AccentTheme.Gems: the first is the pinned
 * border, and the other two are the start and end of the pinned wash gradient.
 */
private val GEMS_PRIMARY_COLOR: Color = Color(3436615210L)
private val GEMS_SECONDARY_COLOR: Color = Color(318751035L)
private val GEMS_TERTIARY_COLOR: Color = Color(16761147L)

// Top offset of the name/meta text block inside a card of the given height.
private fun computeContentTop(cardHeight: Int, scale: Float): Int =
    (cardHeight - (28 + measureMetaHeight(scale))) / 2 - 18

// Meta line height, rounded up to an even number of pixels.
private fun measureMetaHeight(scale: Float): Int {
    val lineHeight = Typography.lineHeight(TextStyle.Meta, 18, scale)
    // Adding the remainder rounds an odd height up (17 becomes 18, while 18 stays 18), so (height
    // - 16) / 2 in applyLoaderFrame divides evenly and the loader icon centers without a half-unit
    // drift.
    return lineHeight + (lineHeight % 2)
}

// Width the name and meta texts need, including the badges in front of them.
private fun measureCardWidth(state: LauncherCardState): Int {
    // The 28 reserved for the Dawn Optimized logo and the 20 for the loader icon are the same
    // amounts renderCard shifts the name and meta texts by, so the measured width covers that
    // shift.
    val titleWidth = TextMeasurer.measureSemiBold(state.title, fontSize = 19f) +
        if (state.isDawnOptimized) 28 else 0
    val subtitleWidth =
        TextMeasurer.measureMedium(state.meta, fontSize = 13f) +
            if (state.loaderIcon != null) 20 else 0
    // The 24 matches the sandbox share of nameOffset; a null, empty or blank text reserves
    // nothing, which is the same test renderCard applies before drawing the badge.
    val sandboxWidth = if (state.sandboxedText.isNullOrBlank()) 0 else 24
    // Name and meta share one column, so the wider row wins, plus 16 of margin; e.g. title 150
    // with logo (178) and sandbox (202) against meta 120 with loader (140) gives 218.
    return maxOf(titleWidth + sandboxWidth, subtitleWidth) + 16
}

/**
 * Emits the card for one profile; panelWidth and cardHeight are in caller units that
 * applyCardBounds scales by props.scale, while rowIndex feeds the children's zIndex (rowIndex + 1)
 * and their cornerSmoothing.
 */
fun ComponentScope.renderCard(
    key: String,
    state: LauncherCardState,
    props: ComponentProps,
    rowHoverKey: String? = "row.${state.key}",
    panelWidth: Int,
    cardHeight: Int = 64,
    rowIndex: Int = 8,
    bounds: BoundsBuilder.() -> Unit = {},
) {
    // Tall cards grow with the panel width, by at most a quarter.
    val scale = if (cardHeight > 84) ((panelWidth - 640f) / 1040f + 1f).coerceIn(1f, 1.25f) else 1f
    // Combines the caller's scale with the tall-card factor; e.g. cardHeight 100 and panelWidth
    // 900 give 260 / 1040 + 1 = 1.25, the cap, while a panelWidth of 640 or less gives 1.
    val cardScale = props.scale * scale
    // p carries cardScale, so every child built from it scales by the combined factor, while props
    // keeps the caller's scale for the outer frame and the theme.
    val p = props.copy(scale = cardScale)
    // With a null rowHoverKey the children use p without a scope.
    val rowProps = rowHoverKey?.let { p.withScope(it) } ?: p

    // Dividing by the factor keeps the card the same size once children scale by cardScale: 900 /
    // 1.25 = 720 units, and 720 times 1.25 gives 900 again, matching the outer frame.
    val cardWidth = (panelWidth / scale).toInt()
    // Same for the height, e.g. 100 / 1.25 = 80 units.
    val cardHeightSc = (cardHeight / scale).toInt()
    // The stop label is used while Running or whenever stopIcon is set, and the play label
    // otherwise; this label sizes the action button.
    val actionLabel = if (state.status == LaunchStatus.Running || state.stopIcon != null) state.stopLabel else state.playLabel
    // True while Launching or Installing; these statuses put the status text and progress bar in
    // the middle slot.
    val playLabel = state.status == LaunchStatus.Launching || state.status == LaunchStatus.Installing
    // True only while Running with a non-blank launch-another label; then the launch-another
    // button takes the middle slot instead.
    val metaLabel = state.status == LaunchStatus.Running && state.launchAnotherLabel.isNotBlank()
    // The action button is never narrower than 100 units.
    val playTextWidth = maxOf(100, measureChipWidthPlain(actionLabel))
    // Minimum width of the middle slot: a fixed 212 for status and progress, the plain chip width
    // of the label for launch-another, and 0 when no slot is shown.
    val metaWidth = when {
        playLabel -> 212
        metaLabel -> measureChipWidthPlain(state.launchAnotherLabel)
        else -> 0
    }
    // The larger of the minimum and the full chip measurement; the gap between the two is how much
    // the button may still grow.
    val shortTextWidth = maxOf(playTextWidth, measureChipWidth(actionLabel))
    val hoverLabelWidth = if (metaLabel) maxOf(metaWidth, measureChipWidth(state.launchAnotherLabel)) else metaWidth
    // Layout at the minimum button width, used only to find the free room; leftX is where the
    // action button starts.
    val layoutModel = LayoutMetrics(cardWidth, cardHeightSc, playTextWidth)
    // With a middle slot, the free room lies between the text column (which starts at 80, plus a
    // 16 gap) and the slot (plus its own 16 gap before leftX); without one it is contentWidth. The
    // texts' measured width is then subtracted.
    val availableWidth = (if (metaWidth > 0) layoutModel.leftX - metaWidth - 16 - 80 - 16 else layoutModel.contentWidth) - measureCardWidth(state)
    // Clamped at 0, so a crowded card never pushes the button or slot below its minimum.
    val actionWidth = maxOf(availableWidth, 0)
    // Spare width widens the action button first, then the status / launch-another slot.
    val expandedPlayWidth = playTextWidth + minOf(shortTextWidth - playTextWidth, actionWidth)
    // The amount left after the button took its share; never negative, because the button took at
    // most actionWidth. E.g. play 100, full 130 and actionWidth 50 give a 130 button and 20 left
    // over.
    val ideRemaining = actionWidth - (expandedPlayWidth - playTextWidth)
    // The slot grows by at most that remainder: with 20 left and a launch-another label measuring
    // 190 against a plain 180, the slot becomes 190.
    val metaRequestedWidth = metaWidth + minOf(hoverLabelWidth - metaWidth, ideRemaining)
    // Final layout with the widened button; every later position comes from it.
    val expandedLayout = LayoutMetrics(cardWidth, cardHeightSc, expandedPlayWidth)
    // Top offset that centers the 28-unit name row plus the meta line. With cardHeightSc 64 and a
    // meta height of 18 it is (64 - 46) / 2 - 18 = -9, so the name lands at 9 and the meta at 37.
    val iconY = computeContentTop(cardHeightSc, cardScale)
    // The middle slot ends 16 units before the action button.
    val hoverMetaX = expandedLayout.leftX - metaRequestedWidth - 16
    // Serves as the width of the text column that starts at x = 80: up to 16 units before the slot
    // with a floor of 40, or the full contentWidth when no slot is shown.
    val hoverMetaY = if (metaRequestedWidth > 0) maxOf(hoverMetaX - 80 - 16, 40) else expandedLayout.contentWidth
    val iconKey = state.iconOverride ?: state.defaultIcon
    // The open button falls back to the click action, so it is enabled whenever either action is
    // set.
    val openAction = state.openAction ?: state.clickAction
    val pinned = state.isPinned

    // The backdrop is a separate layer emitted before the card node; in that case applyCardFill
    // gives the card a transparent fill color instead of the primary color.
    state.backdropKey?.let { backdropKey ->
        layer("$key-backdrop") {
            // Backdrop layers size themselves from the raw panelWidth and props.scale, not
            // cardWidth, the same way as the outer card frame.
            applyFeaturedLayers(panelWidth, props, cardHeight, bounds, cardScale, rowIndex, backdropKey, rowProps, key)
        }
    }

    render(key) {
        onClick(state.clickAction)
        // Context click uses the raw openAction, without the clickAction fallback the open button
        // gets.
        onContextClick(state.openAction)
        selected(TextValue.literal(state.isSelected))
        // The caller's bounds are applied after width and height, so they can override them.
        bounds { applyCardBounds(panelWidth, props, cardHeight, bounds) }
        fill { applyCardFill(rowIndex, cardScale, state, pinned) }
        card { applyProfileCard(rowProps) }

        // The wash is sized from cardWidth and cardHeightSc with cardScale, which gives back the
        // full card size.
        if (pinned) {
            layer("$key-pinned-wash") {
                applyPinnedWashLayer(cardWidth, cardScale, cardHeightSc, rowIndex, rowProps)
            }
        }

        // The icon well sits at x 16 and innerTopY, 48 units square, with the icon image inside;
        // clicks on it fire iconAction rather than the card's click action.
        layer("$key-icon-well") {
            onClick(state.iconAction)
            bounds { applyIconWellFrame(cardScale, expandedLayout) }
            fill { applyIconWellFill(rowIndex, cardScale) }
            card { applyIconWellCard(rowProps) }
            image("$key-icon") {
                source(TextValue.literal(iconKey))
                bounds { applyIconFrame(cardScale) }
                fill { applyIconFill(rowIndex) }
                card { applyIconCard(rowProps, iconKey) }
            }
        }

        // Blank or empty text counts as no badge.
        val sandboxedText = state.sandboxedText?.takeIf { it.isNotBlank() }
        // The name shifts right past the 28-unit logo slot and the 24-unit sandbox slot, the same
        // amounts measureCardWidth reserves.
        val nameOffset = (if (state.isDawnOptimized) 28 else 0) + (if (sandboxedText != null) 24 else 0)

        // Sandboxed badge, placed after the Dawn Optimized logo
        sandboxedText?.let { text ->
            val dawnBadgeWidth = if (state.isDawnOptimized) 28 else 0
            // The 28 is the 20-unit logo plus 8 of spacing, so the badge starts at 108 when the
            // logo is shown and at 80 otherwise.
            val offsetX = 80 + dawnBadgeWidth
            SegmentedSandboxBadge(
                parent = this,
                key = "$key-sandboxed",
                text = text,
                x = offsetX,
                y = 18 + iconY + 5,
                viewport = Viewport(0, cardWidth),
                props = rowProps.copy(name = "sandboxed"),
                scale = cardScale,
                theme = props.theme,
                color = colors().subtle(),
                zIndex = rowIndex + 1,
            )
        }

        // Dawn Optimized badge rendered as logo icon
        if (state.isDawnOptimized) {
            // The logo sits 2 below the top of the name row and 3 above the sandbox badge's y.
            val badgeY = 18 + iconY + 2
            image("$key-dawn-optimized") {
                val svgKey = "logo-dawn-d-white"
                source(TextValue.literal(svgKey))
                bounds { applyDawnOptimizedBadge(cardScale, badgeY) }
                fill { applyDawnOptimizedFill(rowIndex) }
                card { applyLogoCard(rowProps, svgKey) }
            }
            // The tooltip appears only for non-blank text; its anchor rectangle repeats the badge
            // frame from applyDawnOptimizedBadge (80, badgeY, 20 by 22).
            state.dawnOptimizedTooltip?.takeIf { it.isNotBlank() }?.let { tooltipText ->
                TooltipRenderer.render(
                    parent = this,
                    key = "$key-dawn-optimized-tooltip",
                    text = TextValue.literal(tooltipText),
                    anchorKey = "$key-dawn-optimized",
                    anchor = Rect(80, badgeY, 20, 22),
                    viewport = Viewport(0, cardWidth),
                    props = rowProps.copy(name = "dawnOptimized.tooltip", kind = ComponentKind.Tooltip),
                    scale = cardScale,
                    theme = props.theme,
                )
            }
        }

        // The width shrinks by nameOffset so the row ends where the text column ends, with 1 as a
        // floor. Backdrop cards use the Title style, and shrinkable profiles shrink the text to
        // fit instead of truncating it.
        text(key = "$key-name", text = state.title, x = 80 + nameOffset, y = 18 + iconY, width = maxOf(hoverMetaY - nameOffset, 1), height = 26, style = if (state.backdropKey != null) TextStyle.Title else TextStyle.Subtitle, color = colors().ink(), props = rowProps.copy(name = "name"), scale = cardScale, zIndex = rowIndex + 1, overflow = if (state.isShrinkable) Overflow.ShrinkToFit else Overflow.Truncate, verticalAlign = VerticalAlignment.Center)

        // The meta line shifts 20 units when a loader icon is shown, matching measureCardWidth.
        val loaderOffsetX = if (state.loaderIcon != null) 20 else 0

        // Loader icon in front of the meta line
        state.loaderIcon?.let { loaderIcon ->
            image("$key-loader-icon") {
                source(TextValue.literal(loaderIcon))
                bounds { applyLoaderFrame(cardScale, iconY) }
                fill { applyLoaderFill(rowIndex) }
                card { applyLoaderCard() }
            }
        }

        // Build meta spans with accent highlight for secondary (modloader) text
        val metaText = state.meta
        val metaSecondary = state.metaSecondary
        // Spans are built only when the secondary text is non-empty and occurs in the meta, and
        // the split is at its first occurrence. E.g. meta "1.20 Fabric" with secondary "Fabric"
        // gives "1.20 ", an accented "Fabric" and an empty tail.
        val metaSpans = if (metaSecondary != null && metaSecondary.isNotEmpty() && metaText.contains(metaSecondary)) {
            listOf(
                TextSpan(metaText.substringBefore(metaSecondary)),
                TextSpan(metaSecondary, color = colors().accent()),
                TextSpan(metaText.substringAfter(metaSecondary)),
            )
        } else {
            null
        }
        // Height is the even meta line height that computeContentTop centered on, and the font
        // size comes from Typography for cardScale.
        text(key = "$key-meta", text = metaText, x = 80 + loaderOffsetX, y = 46 + iconY, width = maxOf(hoverMetaY - loaderOffsetX, 1), height = measureMetaHeight(cardScale), style = TextStyle.Meta, color = colors().muted(), props = rowProps.copy(name = "meta"), scale = cardScale, zIndex = rowIndex + 1, overflow = if (state.isShrinkable) Overflow.ShrinkToFit else Overflow.Truncate, verticalAlign = VerticalAlignment.Center, spans = metaSpans, fontSize = Typography.fontSize(TextStyle.Meta, 12f, cardScale))

        if (playLabel) {
            // A null statusText shows as empty text; the row sits at the button's center y and
            // spans the slot's width.
            text(key = "$key-launch-status", text = state.statusText ?: "", x = hoverMetaX, y = expandedLayout.center(), width = metaRequestedWidth, height = 24, style = TextStyle.Body, color = colors().subtle(), props = rowProps.copy(name = "launch.status"), scale = cardScale, zIndex = rowIndex + 1, align = Alignment.Start, overflow = Overflow.Truncate)
            progressBar("$key-progress") {
                // A null progress is passed on as null.
                progress(state.progress?.let { TextValue.literal(it) })
                bounds { applyProgressBarFrame(hoverMetaX, cardScale, expandedLayout, metaRequestedWidth) }
                fill { applyProgressBarFill(cardScale, rowIndex) }
                card { applyProgressBarCard(rowProps) }
            }
        }

        if (metaLabel) {
            // Enabled only when launchAnotherIcon is set, which is also the action it fires.
            actionButton(key = "$key-launch-another", label = TextValue.literal(state.launchAnotherLabel), action = state.launchAnotherIcon, props = rowProps, name = "launch-another", style = ButtonStyle.Neutral, enabled = TextValue.literal(state.launchAnotherIcon != null), layout = ButtonSize.Row, icon = ButtonIcon.Asset("asset.launcher.play.icon"), height = 40, showLabel = true) {
                applyLaunchAnotherFrame(hoverMetaX, expandedLayout.center(), metaRequestedWidth, cardScale)
            }

            // The anchor repeats the button frame that applyLaunchAnotherFrame sets.
            if (state.launchAnotherTooltip.isNotBlank()) {
                TooltipRenderer.render(
                    parent = this,
                    key = "$key-launch-another-tooltip",
                    text = state.launchAnotherTooltip,
                    anchorKey = "$key-launch-another",
                    anchor = Rect(hoverMetaX, expandedLayout.center(), metaRequestedWidth, 40),
                    viewport = Viewport(0, cardWidth),
                    scale = cardScale,
                    theme = props.theme,
                )
            }
        }

        // The action button sits at leftX of the widened layout and is expandedPlayWidth wide, one
        // zIndex above the card's rowIndex.
        buildActionIcons(key, state, rowProps, expandedLayout.leftX, expandedLayout.center(), rowIndex + 1, expandedPlayWidth)

        // Launch/Stop tooltips for ready, running and disabled states, or while a stop action is offered
        val actionName = if (state.status == LaunchStatus.Running || state.stopIcon != null) "stop" else "play"
        // The tooltip appears for Ready, Running and Disabled, or for any status while stopIcon is
        // set; Launching and Installing without stopIcon get none. Its anchor rectangle repeats
        // the action button bounds.
        if (state.stopIcon != null || state.status in listOf(LaunchStatus.Ready, LaunchStatus.Running, LaunchStatus.Disabled)) {
            val tooltipText = if (actionName == "stop") state.stopTooltip else state.playTooltip
            TooltipRenderer.render(
                parent = this,
                key = "$key-$actionName-tooltip",
                text = TextValue.literal(tooltipText),
                anchorKey = "$key-$actionName",
                anchor = Rect(expandedLayout.leftX, expandedLayout.center(), expandedPlayWidth, 40),
                viewport = Viewport(0, cardWidth),
                behavior = TooltipBehavior.Dismiss,
                scale = cardScale,
                theme = props.theme,
            )
        }

        // Shown only for non-blank text, anchored on the 40-unit open button at trailingX.
        if (state.openTooltip.isNotBlank()) {
            TooltipRenderer.render(
                parent = this,
                key = "$key-open-tooltip",
                text = TextValue.literal(state.openTooltip),
                anchorKey = "$key-open",
                anchor = Rect(expandedLayout.trailingX, expandedLayout.center(), 40, 40),
                viewport = Viewport(0, cardWidth),
                behavior = TooltipBehavior.Dismiss,
                scale = cardScale,
                theme = props.theme,
            )
        }

        // An icon-only button with an empty label, enabled only when openAction or its clickAction
        // fallback is set.
        button(
            key = "$key-open",
            label = TextValue.literal(""),
            action = openAction,
            style = ButtonStyle.Default,
            enabled = TextValue.literal(openAction != null),
            layout = ButtonSize.Row,
            icon = ButtonIcon.Image(state.openIconKey),
            scale = cardScale,
            theme = props.theme,
            props = rowProps.copy(name = "open", kind = ComponentKind.IconButton),
            zIndex = rowIndex + 1,
            cornerRadius = 10f * cardScale,
            bounds = {
                applyOpenButtonFrame(expandedLayout, cardScale)
            },
        )
    }
}

// Play, stop or progress button depending on the launch status.
private fun ComponentScope.buildActionIcons(
    key: String,
    state: LauncherCardState,
    props: ComponentProps,
    buttonX: Int,
    buttonY: Int,
    zIndex: Int,
    buttonWidth: Int,
) {
    // renderCard passes rowProps, which is derived from props copied with cardScale, so scaled
    // converts the card-unit bounds with the combined factor.
    val scale = props.scale
    when (state.status) {
        // Ready fires primaryAction with the Success style and is enabled only if primaryAction is
        // set. Disabled shows the same play button with no action, the Default style and no tint,
        // always disabled.
        LaunchStatus.Ready, LaunchStatus.Disabled -> {
            button(
                key = "$key-play",
                label = TextValue.literal(state.playLabel),
                action = if (state.status == LaunchStatus.Ready) state.primaryAction else null,
                style = if (state.status == LaunchStatus.Ready) ButtonStyle.Success else ButtonStyle.Default,
                enabled = TextValue.literal(state.status == LaunchStatus.Ready && state.primaryAction != null),
                iconTint = if (state.status == LaunchStatus.Ready) colors().onSuccess() else null,
                layout = ButtonSize.Row,
                icon = ButtonIcon.Asset(state.playIcon),
                showLabel = true,
                scale = scale,
                theme = props.theme,
                props = props.copy(name = "play", kind = ComponentKind.Button),
                zIndex = zIndex,
                cornerRadius = 10f * scale,
                bounds = {
                    x = buttonX.scaled(scale)
                    y = buttonY.scaled(scale)
                    width = buttonWidth.scaled(scale)
                },
                content = {},
            )
        }
        // Running shows a Danger stop button that fires primaryAction, the same action the Ready
        // button fires.
        LaunchStatus.Running -> {
            button(
                key = "$key-stop",
                label = TextValue.literal(state.stopLabel),
                action = state.primaryAction,
                style = ButtonStyle.Danger,
                enabled = TextValue.literal(state.primaryAction != null),
                layout = ButtonSize.Row,
                icon = ButtonIcon.Asset("asset.launcher.stop.icon"),
                showLabel = true,
                scale = scale,
                theme = props.theme,
                props = props.copy(name = "stop", kind = ComponentKind.Button),
                zIndex = zIndex,
                cornerRadius = 10f * scale,
                bounds = {
                    x = buttonX.scaled(scale)
                    y = buttonY.scaled(scale)
                    width = buttonWidth.scaled(scale)
                },
            )
        }
        // Here stopIcon is both the action and the switch: when set, the button is an enabled
        // Danger stop button; when null, a disabled Neutral play button. Only this branch fixes
        // the height at 40.
        LaunchStatus.Launching, LaunchStatus.Installing -> {
            actionButton(
                key = if (state.stopIcon != null) "$key-stop" else "$key-play",
                label = TextValue.literal(if (state.stopIcon != null) state.stopLabel else state.playLabel),
                action = state.stopIcon,
                props = props,
                name = if (state.stopIcon != null) "stop" else "play",
                style = if (state.stopIcon != null) ButtonStyle.Danger else ButtonStyle.Neutral,
                enabled = TextValue.literal(state.stopIcon != null),
                layout = ButtonSize.Row,
                icon = ButtonIcon.Asset(if (state.stopIcon != null) "asset.launcher.stop.icon" else state.playIcon),
                height = 40,
                showLabel = true,
                bounds = {
                    x = buttonX.scaled(scale)
                    y = buttonY.scaled(scale)
                    width = buttonWidth.scaled(scale)
                    height = 40.scaled(scale)
                },
            )
        }
    }
}

// ── Standalone section builders ──────────────────────────────────────────

fun ComponentScope.renderSkeleton(
    key: String,
    props: ComponentProps,
    rowIndex: Int,
    panelWidth: Int,
    cardHeight: Int = 64,
    gap: Int = 8,
    bounds: BoundsBuilder.() -> Unit = {},
) {
    // Skeletons use only the caller's scale with no tall-card factor, so positions come straight
    // from panelWidth and cardHeight.
    val scale = props.scale
    val p = props.withScope("skeleton.$rowIndex")
    val layoutModel = LayoutMetrics(panelWidth, cardHeight)
    // The top offset computeContentTop gives loaded cards, so the name and meta placeholders line
    // up with where those texts appear.
    val contentTop = computeContentTop(cardHeight, scale)

    layer(key) {
        bounds { applySkeletonFrame(panelWidth, cardHeight, scale, bounds) }
        fill { applySkeletonFill(gap, scale) }
        card { applySkeletonCard(p) }

        // Placeholder blocks where the icon, texts and buttons of a loaded card appear
        buildSection("$key-icon", p, 16, layoutModel.innerTopY, 48, 48, "icon", 20f, gap + 1)
        // The name placeholder is 16 high and half the content width, 5 below the loaded name's
        // top.
        buildSection("$key-name", p, 80, 18 + contentTop + 5, layoutModel.contentWidth / 2, 16, "name", 6f, gap + 1)
        // The meta placeholder is 12 high and a third of the content width, 3 below the loaded
        // meta's top.
        buildSection("$key-meta", p, 80, 46 + contentTop + 3, layoutModel.contentWidth / 3, 12, "meta", 6f, gap + 1)
        // The play and open placeholders use the minimum 100-unit button and the 40-unit open
        // button at the leftX, trailingX and center of a card laid out with no button width given.
        buildSection("$key-play", p, layoutModel.leftX, layoutModel.center(), 100, 40, "play", 10f, gap + 1)
        buildSection("$key-open", p, layoutModel.trailingX, layoutModel.center(), 40, 40, "open", 10f, gap + 1)
    }
}

// ── Node builders (attribute setters extracted for reuse) ────────────────

private fun ComponentScope.applyFeaturedLayers(
    panelWidth: Int,
    props: ComponentProps,
    cardHeight: Int,
    bounds: BoundsBuilder.() -> Unit,
    globalScale: Float,
    rowIndex: Int,
    backdropKey: String,
    p: ComponentProps,
    key: String,
) {
    // The backdrop frame uses the same size and caller bounds as the card frame, with a clipped
    // primary fill at radius 16.
    bounds {
        applyFrameWithCallback(panelWidth, props, cardHeight, bounds)
    }
    fill {
        applyFeaturedFill(globalScale, rowIndex)
    }

    // The background image is emitted first and the shade layer after it; both are sized to the
    // panel.
    image("$key-featured-background") {
        applyFeaturedBackground(backdropKey, panelWidth, props, cardHeight, rowIndex, p)
    }

    layer("$key-featured-shade") {
        applyFeaturedShade(panelWidth, props, cardHeight, rowIndex)
    }
}

/**
 * The callback runs last, so caller bounds override the computed width and height.
 */
private fun BoundsBuilder.applyFrameWithCallback(panelWidth: Int, props: ComponentProps, cardHeight: Int, callback: BoundsBuilder.() -> Unit) {
    width = panelWidth.scaled(props.scale)
    height = cardHeight.scaled(props.scale)
    callback()
}

private fun StyleBuilder.applyFeaturedFill(globalScale: Float, rowIndex: Int) {
    color = TextValue.literal(colors().cardPrimary())
    radius(16f * globalScale)
    clip(true)
    // rowIndex is stored as cornerSmoothing, as in the other fill helpers.
    cornerSmoothing = rowIndex
}

private fun ComponentScope.applyFeaturedBackground(backdropKey: String, panelWidth: Int, props: ComponentProps, cardHeight: Int, rowIndex: Int, p: ComponentProps) {
    source(TextValue.literal(backdropKey))
    bounds {
        applyFrameCoords(panelWidth, props, cardHeight)
    }
    fill {
        applyCover(rowIndex)
    }
    card {
        applyFeaturedBackgroundCard(p, backdropKey)
    }
}

private fun BoundsBuilder.applyFrameCoords(panelWidth: Int, props: ComponentProps, cardHeight: Int) {
    width = panelWidth.scaled(props.scale)
    height = cardHeight.scaled(props.scale)
}

/**
 * Cover fills the whole frame and crops the image when its aspect differs.
 */
private fun StyleBuilder.applyCover(rowIndex: Int) {
    fit(ImageFit.Cover)
    cornerSmoothing = rowIndex
}

/**
 * Tagged with the backdrop key and drawn without a shadow.
 */
private fun CardBuilder.applyFeaturedBackgroundCard(p: ComponentProps, backdropKey: String) {
    applyTo(p.copy(name = "featured.background", tag = backdropKey))
    shadow = false
}

private fun ComponentScope.applyFeaturedShade(panelWidth: Int, props: ComponentProps, cardHeight: Int, rowIndex: Int) {
    bounds {
        applyShadeFrame(panelWidth, props, cardHeight)
    }
    fill {
        applyShadeFill(rowIndex)
    }
}

private fun BoundsBuilder.applyShadeFrame(panelWidth: Int, props: ComponentProps, cardHeight: Int) {
    width = panelWidth.scaled(props.scale)
    height = cardHeight.scaled(props.scale)
}

private fun StyleBuilder.applyShadeFill(rowIndex: Int) {
    // The shade color comes from the SurfaceBase role through colors().surface.
    color = TextValue.literal(colors().surface(ColorRole.SurfaceBase, 3087665674L))
    cornerSmoothing = rowIndex
}

/**
 * As in applyFrameWithCallback, the caller's bounds run after width and height.
 */
private fun BoundsBuilder.applyCardBounds(panelWidth: Int, props: ComponentProps, cardHeight: Int, callback: BoundsBuilder.() -> Unit) {
    width = panelWidth.scaled(props.scale)
    height = cardHeight.scaled(props.scale)
    callback()
}

private fun StyleBuilder.applyCardFill(rowIndex: Int, globalScale: Float, state: LauncherCardState, pinned: Boolean) {
    // Transparent when a backdrop layer was emitted for this card, primary otherwise.
    color = TextValue.literal(if (state.backdropKey == null) colors().cardPrimary() else Color.transparent)
    alpha(colors().ink(), minimum = 0.04f, maximum = 0.08f)
    // Pinned but unselected cards get the 2-unit Gems border scaled by globalScale; selection wins
    // over pinning, and the 1-unit borders are not scaled.
    if (pinned && !state.isSelected) {
        border(themedColor(colors(), GEMS_PRIMARY_COLOR, AccentTheme.Gems), 2f * globalScale)
    } else {
        border(if (state.isSelected) colors().selectedBorder() else colors().border(), 1)
    }
    // Running profiles get a glow around the card
    if (state.status == LaunchStatus.Running) {
        cardGlow = runningGlow(colors(), globalScale)
    }
    // Radius and clip match applyFeaturedFill, so the card and its backdrop share one rounded
    // outline.
    radius(16f * globalScale)
    clip(true)
    cornerSmoothing = rowIndex
}

private fun CardBuilder.applyProfileCard(props: ComponentProps) {
    applyTo(props.copy(kind = ComponentKind.ProfileCard), ComponentKind.ProfileCard)
}

private fun ComponentScope.applyPinnedWashLayer(cardWidth: Int, globalScale: Float, cardHeight: Int, rowIndex: Int, props: ComponentProps) {
    bounds {
        applyPinnedWashFrame(cardWidth, globalScale, cardHeight)
    }
    fill {
        applyPinnedWashFill(rowIndex)
    }
    card {
        applyPinnedWashCard(props)
    }
}

/**
 * cardWidth times globalScale equals panelWidth times props.scale (e.g. 720 times 1.25 is 900), so
 * the wash covers the whole card.
 */
private fun BoundsBuilder.applyPinnedWashFrame(cardWidth: Int, globalScale: Float, cardHeight: Int) {
    width = cardWidth.scaled(globalScale)
    height = cardHeight.scaled(globalScale)
}

private fun StyleBuilder.applyPinnedWashFill(rowIndex: Int) {
    // A horizontal gradient between the two Gems wash colors, each resolved through the current
    // theme.
    fillGradient(
        start = themedColor(colors(), GEMS_SECONDARY_COLOR, AccentTheme.Gems),
        end = themedColor(colors(), GEMS_TERTIARY_COLOR, AccentTheme.Gems),
        orientation = Orientation.Horizontal,
    )
    cornerSmoothing = rowIndex
}

private fun CardBuilder.applyPinnedWashCard(props: ComponentProps) {
    applyTo(props.copy(name = "pinned.wash"))
}

/**
 * The same 16, innerTopY, 48 by 48 box the skeleton icon placeholder uses.
 */
private fun BoundsBuilder.applyIconWellFrame(globalScale: Float, layoutModel: LayoutMetrics) {
    x = 16.scaled(globalScale)
    y = layoutModel.innerTopY.scaled(globalScale)
    width = 48.scaled(globalScale)
    height = 48.scaled(globalScale)
}

/**
 * A transparent fill clipped at radius 8.
 */
private fun StyleBuilder.applyIconWellFill(rowIndex: Int, globalScale: Float) {
    color = TextValue.literal(Color.transparent)
    radius(8f * globalScale)
    clip(true)
    cornerSmoothing = rowIndex + 1
}

private fun CardBuilder.applyIconWellCard(props: ComponentProps) {
    applyTo(props.copy(name = "icon.well", kind = ComponentKind.Card), ComponentKind.Card)
}

/**
 * Sets only the size; no x or y.
 */
private fun BoundsBuilder.applyIconFrame(globalScale: Float) {
    width = 48.scaled(globalScale)
    height = 48.scaled(globalScale)
}

/**
 * Contain keeps the whole icon visible inside the 48-unit square.
 */
private fun StyleBuilder.applyIconFill(rowIndex: Int) {
    fit(ImageFit.Contain)
    cornerSmoothing = rowIndex + 2
}

private fun CardBuilder.applyIconCard(props: ComponentProps, iconKey: String) {
    applyTo(props.copy(name = "icon", kind = ComponentKind.Card, tag = iconKey), ComponentKind.Card)
    shadow = false
}

/**
 * Matches the anchor rectangle of the Dawn Optimized tooltip.
 */
private fun BoundsBuilder.applyDawnOptimizedBadge(globalScale: Float, badgeY: Int) {
    x = 80.scaled(globalScale)
    y = badgeY.scaled(globalScale)
    width = 20.scaled(globalScale)
    height = 22.scaled(globalScale)
}

private fun StyleBuilder.applyDawnOptimizedFill(rowIndex: Int) {
    fit(ImageFit.Contain)
    cornerSmoothing = rowIndex + 1
}

/**
 * Tagged with the image key and drawn without a shadow.
 */
private fun CardBuilder.applyLogoCard(props: ComponentProps, key: String) {
    applyTo(props.copy(name = "dawnOptimized", tag = key))
    shadow = false
}

// Centers the 16px loader icon on the meta line.
private fun BoundsBuilder.applyLoaderFrame(globalScale: Float, iconY: Int) {
    x = 80.scaled(globalScale)
    // With a meta height of 18 the offset is (18 - 16) / 2 = 1, so the icon spans 47 + iconY to 63
    // + iconY, inside the meta line that starts at 46 + iconY.
    y = (46 + iconY + (measureMetaHeight(globalScale) - 16) / 2).scaled(globalScale)
    width = 16.scaled(globalScale)
    height = 16.scaled(globalScale)
}

private fun StyleBuilder.applyLoaderFill(rowIndex: Int) {
    fit(ImageFit.Contain)
    cornerSmoothing = rowIndex + 1
}

/**
 * Turns off only the shadow; no props are applied.
 */
private fun CardBuilder.applyLoaderCard() {
    shadow = false
}

private fun BoundsBuilder.applyProgressBarFrame(barX: Int, scale: Float, layoutModel: LayoutMetrics, barWidth: Int) {
    x = barX.scaled(scale)
    // Placed 32 below the slot's top, which leaves 8 units under the 24-high status text.
    y = (layoutModel.center() + 32).scaled(scale)
    width = barWidth.scaled(scale)
    height = 4.scaled(scale)
}

private fun StyleBuilder.applyProgressBarFill(globalScale: Float, rowIndex: Int) {
    // A radius of 2 is half the 4-unit height, so both ends are fully rounded.
    radius(2f * globalScale)
    cornerSmoothing = rowIndex + 1
}

private fun CardBuilder.applyProgressBarCard(props: ComponentProps) {
    applyTo(props.copy(name = "progress", kind = ComponentKind.ProgressBar), ComponentKind.ProgressBar)
}

private fun BoundsBuilder.applyOpenButtonFrame(layoutModel: LayoutMetrics, scale: Float) {
    x = layoutModel.trailingX.scaled(scale)
    y = layoutModel.center().scaled(scale)
    // Height is not set here, so the button's own height applies.
    width = 40.scaled(scale)
}

private fun BoundsBuilder.applyLaunchAnotherFrame(buttonX: Int, buttonY: Int, buttonWidth: Int, scale: Float) {
    x = buttonX.scaled(scale)
    y = buttonY.scaled(scale)
    width = buttonWidth.scaled(scale)
    // The 40 matches the height given to the launch-another button and its tooltip anchor.
    height = 40.scaled(scale)
}

/**
 * The callback runs last, as in applyCardBounds.
 */
private fun BoundsBuilder.applySkeletonFrame(panelWidth: Int, cardHeight: Int, scale: Float, callback: BoundsBuilder.() -> Unit) {
    width = panelWidth.scaled(scale)
    height = cardHeight.scaled(scale)
    callback()
}

private fun StyleBuilder.applySkeletonFill(gap: Int, globalScale: Float) {
    color = TextValue.literal(colors().cardPrimary())
    border(colors().border(), 1)
    radius(16f * globalScale)
    // gap is stored as cornerSmoothing, where the card helpers store rowIndex.
    cornerSmoothing = gap
}

private fun CardBuilder.applySkeletonCard(props: ComponentProps) {
    applyTo(props.copy(kind = ComponentKind.Card), ComponentKind.Card)
}
