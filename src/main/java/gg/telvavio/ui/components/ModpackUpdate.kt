/*
 * Draws a modal dialog for updating a modpack from a ModpackUpdateState. It has a full-window
 * scrim and a centered panel with a header, an installed-to-target summary, a searchable and
 * filterable version list on the left, and a scrolling column of notice, changes and dependencies
 * on the right. A footer holds the keep note and the cancel and confirm buttons.
 * renderModpackUpdate works out the panel geometry in unscaled units and then calls the section
 * renderers in a fixed order, and each of them turns units into pixels through px(value, scale).
 * While state.isLoading is set, renderLoading draws empty section frames and skeleton rectangles
 * from buildLayoutRects in place of the list and changes. measureChanges precomputes the offsets
 * that renderNotice, renderChange and renderDependencies later draw at, so the arithmetic in these
 * functions has to stay in step.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Binding
import gg.telvavio.ui.ButtonIcon
import gg.telvavio.ui.Tone as ButtonStyle
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.LayerKind
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.ScrollbarStyle
import gg.telvavio.ui.TextAlign
import gg.telvavio.ui.TextSpan
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.Theme
import gg.telvavio.ui.withAlpha

/**
 * Entry point for the dialog. The panel size defaults to dialogWidth and dialogHeight of the
 * window, and callers may pass their own. Every position below is in unscaled units that are
 * multiplied by context.scale only when handed to bounds, so the layout numbers stay the same at
 * any UI scale.
 */
fun ComponentScope.renderModpackUpdate(
    id: String,
    state: ModpackUpdateState,
    context: RenderContext,
    windowWidth: Int,
    windowHeight: Int,
    panelWidth: Int = dialogWidth(windowWidth),
    panelHeight: Int = dialogHeight(windowHeight),
) {
    val scale = context.scale
    // The dialog can only be dismissed while no update is running.
    val dismissAction = if (!state.isBusy) state.cancelAction else null
    // The scrim comes first, as a sibling of the panel column, and covers the whole window. It
    // routes both a click and the modal dismiss to the same dismissAction, so clicking outside the
    // panel cancels exactly like the close button.
    group("$id-scrim") {
        onClick(dismissAction)
        bounds {
            width(scaled(windowWidth, scale))
            height(scaled(windowHeight, scale))
        }
        style {
            background(Binding.literal(theme.scrim))
            styleId(124)
        }
        card {
            layerKind(LayerKind.Modal)
            kind(ComponentKind.Modal)
            onDismiss(dismissAction)
        }
    }
    column(id) {
        bounds {
            // Horizontal centering takes half the leftover width and clamps it at 0. For example,
            // a window 1200 wide with a 1040 panel gives x = 80.
            x(scaled(((windowWidth - panelWidth) / 2).coerceAtLeast(0), scale))
            // Vertical centering clamps at 8 rather than 0. For example, a window 500 high with
            // the default 520 panel gives (500 - 520) / 2 = -10, which becomes 8, so the panel
            // still starts a little below the top edge.
            y(scaled(((windowHeight - panelHeight) / 2).coerceAtLeast(8), scale))
            width(scaled(panelWidth, scale))
            height(scaled(panelHeight, scale))
        }
        style {
            background(Binding.literal(theme.surface))
            border(theme.border, 1)
            radius(12f * scale)
            styleId(125)
        }
        card {
            applyTo(context.createSpec("modpack-update", ComponentKind.Modal), ComponentKind.Modal)
            layerKind(LayerKind.Modal)
            onDismiss(dismissAction)
        }

        renderHeader(id, state, context, panelWidth)
        // The list column takes 34% of the inner width (panel minus two 24 margins), kept within
        // 260..340. For example, panel 1040 gives 992 * 34 / 100 = 337, and panel 720 gives 228,
        // which is raised to 260.
        val listWidth = ((panelWidth - 48) * 34 / 100).coerceIn(260, 340)
        // The footer starts at panelHeight - 72 (see renderFooter), and the content area stops 12
        // units above it. For example, a 760 panel gives a bottom of 676.
        val contentBottom = panelHeight - 72 - 12
        // The changes column starts after the 24 left margin, the list and a 24 gap. With
        // listWidth 337 this is 385, which leaves 1040 - 385 - 24 = 631 for the changes card.
        val changesX = 24 + listWidth + 24
        // While loading, the summary, list and changes are replaced by placeholders that use the
        // same listWidth, changesX and contentBottom, so the skeleton lines up with the real
        // layout.
        if (state.isLoading) {
            renderLoading(id, context, panelWidth, listWidth, changesX, contentBottom)
        } else {
            renderSummarySection(id, state, context, panelWidth)
            // Row 192 is the shared top of the list and changes areas. The summary spans 104..176,
            // so there is a 16-unit gap below it.
            renderFilterAndList(id, state, context, 24, 192, listWidth, contentBottom)
            renderChanges(id, state, context, changesX, 192, panelWidth - changesX - 24, contentBottom - 192)
        }
        // The footer is drawn in both the loading and loaded states, so cancel is reachable while
        // data loads.
        renderFooter(id, state, context, panelWidth, panelHeight)
        // The panel keeps the clicks on it to itself (ElementProps.dialog); beside it the scrim takes them.
        appearance = appearance.copy(dialog = id)
    }
}

/**
 * The width is the window minus a 48 margin, capped at 1040. coerceAtLeast runs last, so the 720
 * floor wins on narrow windows. For example, window 1000 gives 952, and window 600 gives 552,
 * which becomes 720.
 */
fun dialogWidth(windowWidth: Int): Int =
    minOf(1040, windowWidth - 48).coerceAtLeast(720)

/**
 * The same rule as dialogWidth with a 760 cap and a 520 floor. For example, window 700 gives 652,
 * and window 400 gives 520.
 */
fun dialogHeight(windowHeight: Int): Int =
    minOf(760, windowHeight - 48).coerceAtLeast(520)

/**
 * Draws the top 88 units of the panel: the icon at (24, 20), the title and subtitle from x = 88,
 * the close button near the right edge, and a one-unit rule at y = 88.
 */
private fun ComponentScope.renderHeader(
    id: String,
    state: ModpackUpdateState,
    context: RenderContext,
    panelWidth: Int,
) {
    val scale = context.scale
    val iconUrl = state.iconUrl
    // Three icon cases. A loading state with no URL gets a rounded skeleton slot through
    // buildCard. Any URL is shown as an image, even while loading. Otherwise a tinted tile shows
    // the icon letter.
    when {
        iconUrl == null && state.isLoading -> buildCard(
            name = "$id-icon-skeleton",
            slots = listOf(ItemInsets("icon", 0, 0, 48, 48, 10f)),
            width = 48,
            height = 48,
            spec = context.createSpec("modpack-update.icon.loading"),
            scale = scale,
            settings = context.settings,
            offsetX = 24,
            offsetY = 20,
            explicitStyleId = 127,
        )
        iconUrl != null -> layer("$id-icon") {
            image(Binding.literal(iconUrl))
            bounds {
                x(px(24, scale))
                y(px(20, scale))
                width(px(48, scale))
                height(px(48, scale))
            }
            style {
                radius(10f * scale)
                styleId(127)
            }
            card {
                applyTo(context.createSpec("modpack-update.icon"), ComponentKind.Card)
                clickable(false)
            }
        }
        else -> group("$id-icon-fallback") {
            bounds {
                x(px(24, scale))
                y(px(20, scale))
                width(px(48, scale))
                height(px(48, scale))
            }
            style {
                background(Binding.literal(theme.onTint))
                radius(10f * scale)
                styleId(127)
            }
            card {
                applyTo(context.createSpec("modpack-update.icon"), ComponentKind.Card)
            }
            addTextBlock(
                name = "$id-icon-letter",
                text = state.iconLetter.ifBlank { "?" },
                left = 0,
                top = 0,
                textWidth = 48,
                height = 48,
                style = TextStyle.Subtitle,
                color = theme.tertiaryText,
                spec = context.createSpec("modpack-update.icon.letter"),
                scale = scale,
                font = 128,
                horizontalAlign = TextAlign.Center,
                verticalAlign = Alignment.Center,
            )
        }
    }

    // The title starts at 88 and is panelWidth - 160 wide, so it ends at panelWidth - 72. That
    // leaves 16 units before the close button at panelWidth - 56. Longer titles are truncated.
    addTextBlock(
        name = "$id-title",
        text = state.title,
        left = 88,
        top = 18,
        textWidth = panelWidth - 160,
        height = 30,
        style = TextStyle.Title,
        color = theme.primary,
        spec = context.createSpec("modpack-update.title"),
        scale = scale,
        font = 127,
        overflow = Overflow.Truncate,
        verticalAlign = Alignment.Center,
        fontSize = 22f,
    )
    addTextBlock(
        name = "$id-subtitle",
        text = state.subtitle,
        left = 88,
        top = 48,
        textWidth = panelWidth - 160,
        height = 22,
        style = TextStyle.Body,
        color = theme.textMuted,
        spec = context.createSpec("modpack-update.subtitle"),
        scale = scale,
        font = 127,
        overflow = Overflow.Truncate,
        verticalAlign = Alignment.Center,
        fontSize = 14f,
    )
    // The close button is omitted while busy, which matches dismissAction being null then.
    if (!state.isBusy) {
        // The label is an empty literal, so only the close icon accessory is visible inside the
        // 32x32 button.
        createSizedButton(
            name = "$id-close",
            label = Binding.literal(""),
            onClick = state.cancelAction,
            context = context,
            specKey = "modpack-update.close",
            size = ButtonSizeSpec.Row,
            accessory = ButtonIcon.Static("asset.launcher.ui.close", size = 20, spacing = 6),
            height = 32,
            styleId = 130,
            bounds = {
                x(px(panelWidth - 56, scale))
                y(px(24, scale))
                width(px(32, scale))
            },
        )
    }
    // A full-width one-unit line at y = 88 separates the header from the summary card below it.
    group("$id-header-rule") {
        bounds {
            y(px(88, scale))
            width(px(panelWidth, scale))
            height(px(1, scale))
        }
        style {
            background(Binding.literal(theme.border))
            styleId(127)
        }
        card {
            layerKind(LayerKind.Modal)
        }
    }
}

/**
 * Fills the summary card at (24, 104), (panelWidth - 48) x 72, left to right: the installed
 * caption and value, a chevron, the target caption and value, then right-aligned chips that are
 * dropped from the end when space runs out. Child positions are relative to the card.
 */
private fun ComponentScope.renderSummarySection(
    id: String,
    state: ModpackUpdateState,
    context: RenderContext,
    panelWidth: Int,
) {
    val scale = context.scale
    val summaryWidth = panelWidth - 48
    group("$id-summary") {
        bounds {
            x(px(24, scale))
            y(px(104, scale))
            width(px(summaryWidth, scale))
            height(px(72, scale))
        }
        style {
            background(Binding.literal(theme.caption))
            border(theme.border, 1)
            radius(12f * scale)
            styleId(127)
        }
        card {
            applyTo(context.createSpec("modpack-update.summary"), ComponentKind.Card)
        }

        // The installed column is as wide as the wider of its 13-unit medium caption and 22-unit
        // bold value, so both lines share one left edge. Both text blocks get 8 extra units of
        // slack.
        val installedWidth = maxOf(
            TextMeasurer.measureMediumTextWidth(state.installedCaption, 13f),
            TextMeasurer.measureBoldTextWidth(state.installed, 22f),
        )
        addTextBlock(
            name = "$id-summary-installed-caption",
            text = state.installedCaption,
            left = 20,
            top = 12,
            textWidth = installedWidth + 8,
            height = 18,
            style = TextStyle.Meta,
            color = theme.textMuted,
            spec = context.createSpec("modpack-update.summary.installed.caption"),
            scale = scale,
            font = 128,
            verticalAlign = Alignment.Center,
            fontSize = 13f,
        )
        addTextBlock(
            name = "$id-summary-installed",
            text = state.installed,
            left = 20,
            top = 30,
            textWidth = installedWidth + 8,
            height = 30,
            style = TextStyle.Label,
            color = theme.neutral,
            spec = context.createSpec("modpack-update.summary.installed"),
            scale = scale,
            font = 128,
            verticalAlign = Alignment.Center,
            fontSize = 22f,
        )

        // The chevron sits 18 units after installedWidth without the 8 slack. For example,
        // installedWidth 60 puts the arrow at 98, 20 wide, ending at 118.
        val arrowLeft = 20 + installedWidth + 18
        layer("$id-summary-arrow") {
            image(Binding.literal("asset.launcher.ui.chevron-right"))
            bounds {
                x(px(arrowLeft, scale))
                y(px(26, scale))
                width(px(20, scale))
                height(px(20, scale))
            }
            style {
                foreground(Binding.literal(theme.textMuted))
                styleId(128)
            }
            card {
                layerKind(LayerKind.Modal)
                clickable(false)
            }
        }

        // The target column starts after the 20-unit arrow plus an 18 gap. For example, 98 + 38 =
        // 136. Unlike installedWidth, targetWidth already includes the +8 slack.
        val targetLeft = arrowLeft + 38
        val targetWidth = maxOf(
            TextMeasurer.measureMediumTextWidth(state.targetCaption, 13f),
            TextMeasurer.measureBoldTextWidth(state.target, 22f),
        ) + 8
        addTextBlock(
            name = "$id-summary-target-caption",
            text = state.targetCaption,
            left = targetLeft,
            top = 12,
            textWidth = targetWidth,
            height = 18,
            style = TextStyle.Meta,
            color = theme.textMuted,
            spec = context.createSpec("modpack-update.summary.target.caption"),
            scale = scale,
            font = 128,
            verticalAlign = Alignment.Center,
            fontSize = 13f,
        )
        // The target value turns to the warning color when targetWarning is set, which matches the
        // Warning style the confirm button takes in renderFooter.
        addTextBlock(
            name = "$id-summary-target",
            text = state.target,
            left = targetLeft,
            top = 30,
            textWidth = targetWidth,
            height = 30,
            style = TextStyle.Label,
            color = if (state.targetWarning) theme.warning else theme.primary,
            spec = context.createSpec("modpack-update.summary.target"),
            scale = scale,
            font = 128,
            verticalAlign = Alignment.Center,
            fontSize = 22f,
        )

        // Room for chips runs from the target column's right edge plus a 24 gap to the card's
        // 20-unit right padding. For example, summaryWidth 992, targetLeft 136 and targetWidth 80
        // give 992 - 240 - 20 = 732.
        val chipSpace = summaryWidth - (targetLeft + targetWidth + 24) - 20
        // Each chip is its 13-unit medium text width plus 24 padding. These widths are used for
        // the fit test, the placement and the badge size.
        val chipWidths = state.chips.map { paddedTextWidth(it.text, 13f, 24) }
        // Starts from every chip. For example, widths 100, 90 and 120 need 310 + 2 * 8 = 326, so
        // with chipSpace 300 the third chip is dropped and 198 fits.
        var visibleChips = state.chips.size
        // Drop chips from the end until the remaining ones fit beside the target version.
        while (visibleChips > 0 && chipWidths.take(visibleChips).sum() + (visibleChips - 1) * 8 > chipSpace) {
            visibleChips--
        }
        // The visible chips end 20 units from the card's right edge. With no chips left,
        // coerceAtLeast(0) keeps the gap term at zero, chipX becomes summaryWidth - 20, and the
        // loop below draws nothing. For example, 198 total in a 992 card starts at 774.
        var chipX = summaryWidth - 20 -
            (chipWidths.take(visibleChips).sum() + (visibleChips - 1).coerceAtLeast(0) * 8)
        state.chips.take(visibleChips).forEachIndexed { index, chip ->
            renderChannelBadge(
                name = "$id-summary-chip-${chip.key}",
                text = chip.text,
                tone = chip.tone,
                left = chipX,
                top = 22,
                badgeWidth = chipWidths[index],
                badgeHeight = 28,
                fontSize = 13f,
                context = context,
                specKey = "modpack-update.summary.chip.${chip.key}",
            )
            // Advances by the chip plus the same 8 gap that the fit test counted, so the last chip
            // ends exactly at summaryWidth - 20.
            chipX += chipWidths[index] + 8
        }
    }
}

/**
 * Lays out the left column from top downward: a 38-high search field, a row of 28-high filter
 * pills at top + 48, and the scrollable version list from top + 88 down to bottom.
 */
private fun ComponentScope.renderFilterAndList(
    id: String,
    state: ModpackUpdateState,
    context: RenderContext,
    left: Int,
    top: Int,
    listWidth: Int,
    bottom: Int,
) {
    val scale = context.scale
    searchField("$id-search", state.search, context, "modpack-update.search", 128) {
        x(px(left, scale))
        y(px(top, scale))
        width(px(listWidth, scale))
        height(px(38, scale))
    }

    var filterX = left
    // Pills are placed on one row, each its 13-unit label width plus 20, with 6 units between
    // them.
    for (filter in state.filters) {
        val filterWidth = paddedTextWidth(filter.label, 13f, 20)
        group("$id-filter-${filter.key}") {
            // Filter clicks are dropped while busy. value carries the active flag so the pill can
            // reflect its state.
            onClick(if (!state.isBusy) filter.action else null)
            value(Binding.literal(filter.active))
            bounds {
                x(px(filterX, scale))
                y(px(top + 48, scale))
                width(px(filterWidth, scale))
                height(px(28, scale))
            }
            style {
                // An active pill gets the activeText background and primary label color. An
                // inactive one gets onTint and muted text.
                background(Binding.literal(if (filter.active) theme.activeText else theme.onTint))
                radius(7f * scale)
                stateOverlay(theme.primary, 0.06f, 0.1f)
                styleId(128)
            }
            card {
                applyTo(
                    context.createSpec("modpack-update.filter.${filter.key}", ComponentKind.Button),
                    ComponentKind.Button,
                )
            }
            addTextBlock(
                name = "$id-filter-${filter.key}-label",
                text = filter.label,
                left = 0,
                top = 0,
                textWidth = filterWidth,
                height = 28,
                style = TextStyle.Label,
                color = if (filter.active) theme.primary else theme.textMuted,
                spec = context.createSpec("modpack-update.filter.${filter.key}.label"),
                scale = scale,
                font = 129,
                horizontalAlign = TextAlign.Center,
                verticalAlign = Alignment.Center,
                fontSize = 13f,
            )
        }
        filterX += filterWidth + 6
    }

    // 88 is the 38 search height, a 10 gap, the 28 pills and a 12 gap.
    val listTop = top + 88
    // The viewport never drops below 52, one row's height, even when bottom is close to listTop.
    val viewportHeight = (bottom - listTop).coerceAtLeast(52)
    // Rows are 52 high on a 54 stride, so n rows need (n - 1) * 54 + 52 with no trailing gap. For
    // example, 5 rows need 268. An empty list counts as 0 even though the empty message is drawn.
    val contentHeight = if (state.versions.isEmpty()) 0 else state.versions.lastIndex * 54 + 52
    // This single flag decides both the 12-unit narrowing of rows and whether a scrollbar is
    // emitted.
    val overflows = contentHeight > viewportHeight
    // Leave room for the scrollbar when the rows do not fit.
    val rowWidth = listWidth - (if (overflows) 12 else 0)
    // contentHeight is multiplied by scale directly, while the bounds go through px, so the
    // content height and viewport stay in the same scaled pixels.
    scrollArea(
        name = "$id-list",
        context = context,
        specKey = "modpack-update.list",
        scrollState = state.listScroll,
        contentHeight = contentHeight * scale,
        styleId = 128,
        bounds = {
            x(px(left, scale))
            y(px(listTop, scale))
            width(px(listWidth, scale))
            height(px(viewportHeight, scale))
        },
        content = {
            if (state.versions.isEmpty()) {
                // With no versions, a two-line-high message appears in place of rows. Because
                // contentHeight is 0 then, no scrollbar appears.
                addTextBlock(
                    name = "$id-list-empty",
                    text = state.versionsEmptyText,
                    left = 4,
                    top = 8,
                    textWidth = rowWidth - 8,
                    height = 44,
                    style = TextStyle.Body,
                    color = theme.tertiaryText,
                    spec = context.createSpec("modpack-update.list.empty"),
                    scale = scale,
                    font = 129,
                    lineHeight = 21f,
                    fontSize = 14f,
                )
            }
            state.versions.forEachIndexed { index, row ->
                renderVersionRow(
                    "$id-row-${row.id}",
                    if (state.isBusy) row.copy(action = null) else row,
                    context,
                    index * 54,
                    rowWidth,
                )
            }
        },
    )
    // The 6-wide bar sits in the last 6 units of the 12 reserved by rowWidth. thumbRatio is the
    // visible fraction, for example 300 / 538 ≈ 0.56. overflows guarantees contentHeight is above
    // viewportHeight, so the ratio is below 1 and the divisor is never 0.
    if (overflows) {
        scrollbar(
            "$id-list-scrollbar",
            ScrollbarSpec(
                "modpack-update.list.scrollbar",
                state.listScroll,
                thumbRatio = viewportHeight.toFloat() / contentHeight,
                style = ScrollbarStyle.Flat,
            ),
            context,
            styleId = 129,
        ) {
            x(px(left + listWidth - 6, scale))
            y(px(listTop, scale))
            width(px(6, scale))
            height(px(viewportHeight, scale))
        }
    }
}

/**
 * Draws one 52-high version row at a y offset inside the list: a tone dot, the version number with
 * an optional right-aligned tag, and a meta line. row.action is null while busy because the caller
 * copies the row with action = null.
 */
private fun ComponentScope.renderVersionRow(
    id: String,
    row: VersionRow,
    context: RenderContext,
    top: Int,
    rowWidth: Int,
) {
    val scale = context.scale
    val accent = context.settings.palette.accent
    group(id) {
        onClick(row.action)
        value(Binding.literal(row.selected))
        bounds {
            y(px(top, scale))
            width(px(rowWidth, scale))
            height(px(52, scale))
        }
        style {
            // Background priority: selected rows get the palette accent at alpha 31, current rows
            // get onTint, and all others are transparent. Only a selected row also gets a one-unit
            // accent border.
            background(
                Binding.literal(
                    if (row.selected) withAlpha(accent, 31) else if (row.current) theme.onTint else Color.transparent,
                ),
            )
            if (row.selected) {
                border(accent, 1)
            }
            radius(10f * scale)
            stateOverlay(theme.primary, 0.05f, 0.09f)
            styleId(129)
        }
        card {
            applyTo(context.createSpec("modpack-update.row.${row.id}", ComponentKind.Button), ComponentKind.Button)
        }
        // An 8x8 box with radius 4 renders as a circle colored by severityColor(row.tone).
        group("$id-dot") {
            bounds {
                x(px(14, scale))
                y(px(13, scale))
                width(px(8, scale))
                height(px(8, scale))
            }
            style {
                background(Binding.literal(severityColor(row.tone, theme)))
                radius(4f * scale)
                styleId(130)
            }
            card {
                layerKind(LayerKind.Modal)
            }
        }

        // tagWidth is 0 when there is no tag. Otherwise it is the 11-unit text width plus 14, the
        // same width given to the badge.
        val tagWidth = row.tag?.let { paddedTextWidth(it, 11f, 14) } ?: 0
        // The number gets the row minus its 32 left offset and 12 right padding, less the tag and
        // an 8 gap when a tag exists, never below 1. For example, rowWidth 325 with tagWidth 50
        // gives 325 - 44 - 58 = 223.
        addTextBlock(
            name = "$id-number",
            text = row.number,
            left = 32,
            top = 6,
            textWidth = (rowWidth - 32 - 12 - (if (tagWidth > 0) tagWidth + 8 else 0)).coerceAtLeast(1),
            height = 22,
            style = TextStyle.Label,
            color = theme.primary,
            spec = context.createSpec("modpack-update.row.${row.id}.number"),
            scale = scale,
            font = 130,
            overflow = Overflow.Truncate,
            verticalAlign = Alignment.Center,
            fontSize = 14f,
        )
        addTextBlock(
            name = "$id-meta",
            text = row.meta,
            left = 32,
            top = 28,
            textWidth = (rowWidth - 32 - 12).coerceAtLeast(1),
            height = 18,
            style = TextStyle.Meta,
            color = theme.textMuted,
            spec = context.createSpec("modpack-update.row.${row.id}.meta"),
            scale = scale,
            font = 130,
            overflow = Overflow.Truncate,
            verticalAlign = Alignment.Center,
            fontSize = 12f,
        )
        // The tag is right-aligned 12 units from the row edge, which is the same space subtracted
        // from the number's width above.
        row.tag?.let { tag ->
            renderChannelBadge(
                name = "$id-tag",
                text = tag,
                tone = row.tagTone,
                left = rowWidth - 12 - tagWidth,
                top = 7,
                badgeWidth = tagWidth,
                badgeHeight = 20,
                fontSize = 11f,
                context = context,
                specKey = "modpack-update.row.${row.id}.tag",
            )
        }
    }
}

/**
 * Draws the right-hand card: a 46-high header with the title and accent underline, then a scroll
 * area whose content offsets all come from measureChanges. Content widths must equal the width
 * passed to measureChanges, or the wrapped text heights will not match the reserved space.
 */
private fun ComponentScope.renderChanges(
    id: String,
    state: ModpackUpdateState,
    context: RenderContext,
    left: Int,
    top: Int,
    changesWidth: Int,
    changesHeight: Int,
) {
    val scale = context.scale
    val accent = context.settings.palette.accent
    group("$id-changes") {
        bounds {
            x(px(left, scale))
            y(px(top, scale))
            width(px(changesWidth, scale))
            height(px(changesHeight, scale))
        }
        style {
            background(Binding.literal(theme.caption))
            border(theme.border, 1)
            radius(12f * scale)
            styleId(127)
        }
        card {
            applyTo(context.createSpec("modpack-update.changes"), ComponentKind.Card)
        }

        // The title is as wide as its 14-unit bold text plus 8, but never more than changesWidth -
        // 44, and it truncates beyond that. The underline below reuses this width.
        val titleWidth = (TextMeasurer.measureBoldTextWidth(state.changesTitle, 14f) + 8).coerceAtMost(changesWidth - 44)
        addTextBlock(
            name = "$id-changes-title",
            text = state.changesTitle,
            left = 20,
            top = 0,
            textWidth = titleWidth,
            height = 46,
            style = TextStyle.Subtitle,
            color = theme.primary,
            spec = context.createSpec("modpack-update.changes.title"),
            scale = scale,
            font = 128,
            overflow = Overflow.Truncate,
            verticalAlign = Alignment.Center,
            fontSize = 14f,
        )
        // The underline runs from 24 to 16 + titleWidth, 4 units inside each end of the title
        // block that starts at 20. At y 44 and 2 high, it overlaps the rule at y 45.
        group("$id-changes-title-underline") {
            bounds {
                x(px(24, scale))
                y(px(44, scale))
                width(px(titleWidth - 8, scale))
                height(px(2, scale))
            }
            style {
                background(Binding.literal(accent))
                styleId(129)
            }
            card {
                layerKind(LayerKind.Modal)
            }
        }
        // A full-width one-unit divider at y 45 closes off the header. It is drawn after the
        // underline.
        group("$id-changes-rule") {
            bounds {
                y(px(45, scale))
                width(px(changesWidth, scale))
                height(px(1, scale))
            }
            style {
                background(Binding.literal(theme.border))
                styleId(128)
            }
            card {
                layerKind(LayerKind.Modal)
            }
        }

        // The content width is changesWidth minus 40 and minus 12 more for the scrollbar lane.
        // This same value feeds measureChanges and every content renderer, so wrap counts agree.
        val contentWidth = changesWidth - 40 - 12
        // The total height and all section tops are computed before anything is drawn, because
        // scrollArea needs contentHeight up front.
        val layout = measureChanges(state, contentWidth)
        val headerHeight = 46
        // The viewport is what remains below the 46 header and 2 more units, kept at least 1.
        val viewportHeight = (changesHeight - headerHeight - 2).coerceAtLeast(1)
        val overflows = layout.totalHeight > viewportHeight
        scrollArea(
            name = "$id-changes-scroll",
            context = context,
            specKey = "modpack-update.changes.scroll",
            scrollState = state.changesScroll,
            contentHeight = layout.totalHeight * scale,
            styleId = 128,
            bounds = {
                x(px(20, scale))
                y(px(headerHeight, scale))
                width(px(changesWidth - 32, scale))
                height(px(viewportHeight, scale))
            },
            content = {
                state.notice?.let { notice ->
                    renderNotice("$id-notice", notice, context, layout.noticeTop, contentWidth, layout.noticeHeight)
                }
                if (state.changes.isEmpty()) {
                    // This placeholder is drawn at changesTop. measureChanges reserves 22 units
                    // for it when the list is empty.
                    addTextBlock(
                        name = "$id-changes-project-description-empty",
                        text = state.descriptionEmptyText,
                        left = 0,
                        top = layout.changesTop,
                        textWidth = contentWidth,
                        height = 21,
                        style = TextStyle.Body,
                        color = theme.tertiaryText,
                        spec = context.createSpec("modpack-update.changes.empty"),
                        scale = scale,
                        font = 129,
                        lineHeight = 21f,
                        fontSize = 14f,
                    )
                }
                state.changes.forEachIndexed { index, change ->
                    renderChange(
                        "$id-change-${change.id}",
                        change,
                        context,
                        layout.changeTops[index],
                        contentWidth,
                        state.descriptionEmptyText,
                    )
                }
                if (state.dependencies.isNotEmpty()) {
                    // Dependencies start at the offset measureChanges computed after every change.
                    // When there are none, nothing is reserved or drawn.
                    renderDependencies("$id-dependencies", state, context, layout.dependenciesTop, contentWidth)
                }
            },
        )
        // The changes scrollbar is inset 4 units top and bottom (height viewport - 8) and sits 10
        // units from the card's right edge.
        if (overflows) {
            scrollbar(
                "$id-changes-scrollbar",
                ScrollbarSpec(
                    "modpack-update.changes.scrollbar",
                    state.changesScroll,
                    thumbRatio = viewportHeight.toFloat() / layout.totalHeight,
                    style = ScrollbarStyle.Flat,
                ),
                context,
                styleId = 130,
            ) {
                x(px(changesWidth - 10, scale))
                y(px(headerHeight + 4, scale))
                width(px(6, scale))
                height(px(viewportHeight - 8, scale))
            }
        }
    }
}

/**
 * Draws the warning notice box at a given y inside the changes scroll. Its height is passed in
 * from measureChanges rather than computed here, so the offsets used here must match that
 * calculation.
 */
private fun ComponentScope.renderNotice(
    id: String,
    notice: UpdateNotice,
    context: RenderContext,
    top: Int,
    noticeWidth: Int,
    noticeHeight: Int,
) {
    val scale = context.scale
    // Text starts at 44, after the 20-wide icon at 14, and stops 16 before the edge.
    // measureChanges uses the same noticeWidth - 44 - 16.
    val textWidth = noticeWidth - 44 - 16
    // The title height is its wrapped line count times 21. For example, two lines give 42.
    val titleHeight = wrappedTextHeight(notice.title, textWidth, 14f, 21)
    group(id) {
        bounds {
            y(px(top, scale))
            width(px(noticeWidth, scale))
            height(px(noticeHeight, scale))
        }
        style {
            background(Binding.literal(withAlpha(theme.warning, 20)))
            border(withAlpha(theme.warning, 102), 1)
            radius(10f * scale)
            styleId(129)
        }
        card {
            applyTo(context.createSpec("modpack-update.notice"), ComponentKind.Card)
        }
        layer("$id-icon") {
            image(Binding.literal("asset.launcher.ui.alert-circle"))
            bounds {
                x(px(14, scale))
                y(px(14, scale))
                width(px(20, scale))
                height(px(20, scale))
            }
            style {
                foreground(Binding.literal(theme.warning))
                styleId(130)
            }
            card {
                layerKind(LayerKind.Modal)
                clickable(false)
            }
        }
        addTextBlock(
            name = "$id-title",
            text = notice.title,
            left = 44,
            top = 13,
            textWidth = textWidth,
            height = titleHeight,
            style = TextStyle.Label,
            color = theme.warning,
            spec = context.createSpec("modpack-update.notice.title"),
            scale = scale,
            font = 130,
            lineHeight = 21f,
            fontSize = 14f,
        )
        // The body sits 2 units under the title. The full box is 13 + title + 2 + body + 13, the
        // sum measureChanges reserves.
        addTextBlock(
            name = "$id-body",
            text = notice.body,
            left = 44,
            top = 13 + titleHeight + 2,
            textWidth = textWidth,
            height = wrappedTextHeight(notice.body, textWidth, 13f, 20),
            style = TextStyle.Body,
            color = theme.neutral,
            spec = context.createSpec("modpack-update.notice.body"),
            scale = scale,
            font = 130,
            lineHeight = 20f,
            fontSize = 13f,
        )
    }
}

/**
 * Draws one change entry starting at top: a header line of number, optional channel badge and
 * publish date, then its textual markdown blocks from top + 32. Spacing must track measureChanges,
 * which reserves 32 + block heights + 18 per entry.
 */
private fun ComponentScope.renderChange(
    id: String,
    change: ModpackChange,
    context: RenderContext,
    top: Int,
    contentWidth: Int,
    descriptionEmptyLabel: String,
) {
    val scale = context.scale
    // The number is sized to its 15-unit bold width plus 4, so the channel badge can follow right
    // after it.
    val numberWidth = TextMeasurer.measureBoldTextWidth(change.number, 15f) + 4
    addTextBlock(
        name = "$id-number",
        text = change.number,
        left = 0,
        top = top,
        textWidth = numberWidth,
        height = 24,
        style = TextStyle.Label,
        color = theme.primary,
        spec = context.createSpec("modpack-update.change.${change.id}.number"),
        scale = scale,
        font = 129,
        verticalAlign = Alignment.Center,
        fontSize = 15f,
    )
    // The next header element starts 8 after the number and shifts past the channel badge plus
    // another 8 when a badge is drawn.
    var tagLeft = numberWidth + 8
    // A blank channel skips the badge entirely, so the publish date moves left.
    if (change.channel.isNotBlank()) {
        val channelWidth = paddedTextWidth(change.channel, 11f, 14)
        renderChannelBadge(
            name = "$id-channel",
            text = change.channel,
            tone = change.channelTone,
            left = tagLeft,
            top = top + 2,
            badgeWidth = channelWidth,
            badgeHeight = 20,
            fontSize = 11f,
            context = context,
            specKey = "modpack-update.change.${change.id}.channel",
        )
        tagLeft += channelWidth + 8
    }

    // The publish date takes whatever width remains after the number and badge, never below 1, and
    // truncates.
    addTextBlock(
        name = "$id-published",
        text = change.published,
        left = tagLeft,
        top = top,
        textWidth = (contentWidth - tagLeft).coerceAtLeast(1),
        height = 24,
        style = TextStyle.Meta,
        color = theme.textMuted,
        spec = context.createSpec("modpack-update.change.${change.id}.published"),
        scale = scale,
        font = 129,
        overflow = Overflow.Truncate,
        verticalAlign = Alignment.Center,
        fontSize = 12f,
    )

    // The 32 matches the header allowance added per change in measureChanges.
    var blockTop = top + 32
    val descriptionLabel = "$id-project-description"
    // Only textual block types are drawn. Other types are ignored here and in measureChanges
    // alike.
    val markdownBlocks = change.blocks.filter { block -> isBlockTextual(block.type) }
    // With no textual blocks, a single 21-high placeholder is drawn and the function returns.
    // measureChanges uses the same 21 for this case.
    if (markdownBlocks.isEmpty()) {
        addTextBlock(
            name = "$descriptionLabel-empty",
            text = descriptionEmptyLabel,
            left = 0,
            top = blockTop,
            textWidth = contentWidth,
            height = 21,
            style = TextStyle.Body,
            color = theme.tertiaryText,
            spec = context.createSpec("modpack-update.change.${change.id}.empty"),
            scale = scale,
            font = 129,
            lineHeight = 21f,
            fontSize = 14f,
        )
        return
    }
    markdownBlocks.forEachIndexed { index, block ->
        val blockHeight = blockHeight(block, contentWidth)
        val isHeading = block.type == MarkdownBlockType.Heading
        val indent = blockIndent(block)

        if (block.type == MarkdownBlockType.ListItem) {
            addTextBlock(
                name = "$descriptionLabel-marker-$index",
                text = block.marker ?: "\u2022",
                left = indent - 16,
                top = blockTop,
                textWidth = 16,
                height = 21,
                style = TextStyle.Body,
                color = theme.textMuted,
                spec = context.createSpec("modpack-update.change.${change.id}.block.$index.marker"),
                scale = scale,
                font = 129,
                lineHeight = 21f,
                fontSize = 14f,
            )
        }

        // The text falls back to the joined inline texts when block.text is blank. richText
        // carries the styled inlines, or null when there are none. Headings use 15/22 and body
        // blocks 14/21, which matches blockHeight.
        addTextBlock(
            name = "$descriptionLabel-block-$index",
            text = blockText(block),
            left = indent,
            top = blockTop,
            textWidth = contentWidth - indent,
            height = blockHeight,
            style = if (isHeading) TextStyle.Label else TextStyle.Body,
            color = if (isHeading) theme.emphasis else theme.neutral,
            spec = context.createSpec("modpack-update.change.${change.id}.block.$index"),
            scale = scale,
            font = 129,
            onClick = block.action,
            richText = blockInlines(block, theme),
            lineHeight = if (isHeading) 22f else 21f,
            fontSize = if (isHeading) 15f else 14f,
        )
        // A 4-unit gap between blocks. measureChanges adds 4 per block and removes the final one,
        // so the totals agree.
        blockTop += blockHeight + 4
    }
}

/**
 * Draws the bottom 72 units: a divider at panelHeight - 72, an optional keep note with an icon on
 * the left, and the cancel and confirm buttons right-aligned 16 units below the divider.
 */
private fun ComponentScope.renderFooter(
    id: String,
    state: ModpackUpdateState,
    context: RenderContext,
    panelWidth: Int,
    panelHeight: Int,
) {
    val scale = context.scale
    val footerTop = panelHeight - 72
    group("$id-footer-rule") {
        bounds {
            y(px(footerTop, scale))
            width(px(panelWidth, scale))
            height(px(1, scale))
        }
        style {
            background(Binding.literal(theme.border))
            styleId(127)
        }
        card {
            layerKind(LayerKind.Modal)
        }
    }

    // Button widths are the measured label plus 40, with floors of 150 for confirm and 110 for
    // cancel, so short labels keep a consistent size.
    val confirmWidth = (TextMeasurer.measureHeadingScaled(state.confirmLabel) + 40).coerceAtLeast(150)
    val cancelWidth = (TextMeasurer.measureHeadingScaled(state.cancelLabel) + 40).coerceAtLeast(110)
    // Buttons are right-aligned: a 24 margin, confirm, a 12 gap, then cancel. For example, panel
    // 1040, confirm 150 and cancel 110 put cancel at 1040 - 24 - 150 - 12 - 110 = 744.
    val cancelLeft = panelWidth - 24 - confirmWidth - 12 - cancelWidth

    // A blank keepNote draws neither the icon nor the text, which leaves the left side of the
    // footer empty.
    if (state.keepNote.isNotBlank()) {
        val tone = state.keepTone
        // Warning and Danger tones show the alert icon. Every other tone shows the check icon.
        val warning = tone == BadgeTone.Warning || tone == BadgeTone.Danger
        layer("$id-keep-icon") {
            image(Binding.literal(if (warning) "asset.launcher.ui.alert-circle" else "asset.launcher.ui.check"))
            bounds {
                x(px(24, scale))
                y(px(footerTop + 28, scale))
                width(px(16, scale))
                height(px(16, scale))
            }
            style {
                // Release is shown in theme.success. Other tones use severityColor.
                foreground(Binding.literal(if (tone == BadgeTone.Release) theme.success else severityColor(tone, theme)))
                styleId(128)
            }
            card {
                layerKind(LayerKind.Modal)
                clickable(false)
            }
        }
        // The note spans from 48 to 16 units before cancel (for example, 744 - 64 = 680 wide),
        // never below 1. It is centered in a 56-high box, and ShrinkToFit applies when it does not
        // fit there. Only the Danger tone turns the text red.
        addTextBlock(
            name = "$id-keep-note",
            text = state.keepNote,
            left = 48,
            top = footerTop + 8,
            textWidth = (cancelLeft - 48 - 16).coerceAtLeast(1),
            height = 56,
            style = TextStyle.Body,
            color = if (tone == BadgeTone.Danger) theme.danger else theme.neutral,
            spec = context.createSpec("modpack-update.keep-note"),
            scale = scale,
            font = 128,
            overflow = Overflow.ShrinkToFit,
            verticalAlign = Alignment.Center,
            lineHeight = 19f,
            fontSize = 13f,
        )
    }

    // Cancel loses both its click handler and its enabled state while busy. This is the only path
    // in the footer that disables it.
    createSizedButton(
        name = "$id-cancel",
        label = Binding.literal(state.cancelLabel),
        onClick = if (!state.isBusy) state.cancelAction else null,
        context = context,
        specKey = "modpack-update.cancel",
        enabled = Binding.literal(!state.isBusy),
        size = ButtonSizeSpec.Row,
        height = 40,
        styleId = 130,
        bounds = {
            x(px(cancelLeft, scale))
            y(px(footerTop + 16, scale))
            width(px(cancelWidth, scale))
        },
    )

    // Confirm needs both an action and an idle state. A null confirmAction disables it even when
    // nothing is running.
    val confirmEnabled = state.confirmAction != null && !state.isBusy
    createSizedButton(
        name = "$id-confirm",
        label = Binding.literal(state.confirmLabel),
        onClick = if (confirmEnabled) state.confirmAction else null,
        context = context,
        specKey = "modpack-update.confirm",
        tone = when {
            // The style is chosen in order. A button disabled for lack of an action (not busy)
            // becomes neutral. Otherwise targetWarning selects Warning, else Primary. So a busy
            // update keeps its colored style plus a spinner. For example, busy with targetWarning
            // gives a disabled Warning button that spins.
            !confirmEnabled && !state.isBusy -> ButtonStyle.NeutralSmall
            state.targetWarning -> ButtonStyle.Warning
            else -> ButtonStyle.Primary
        },
        enabled = Binding.literal(confirmEnabled),
        size = ButtonSizeSpec.Row,
        accessory = if (state.isBusy) {
            // The icon spins with a 1200 ms period only while busy. It is absent otherwise.
            ButtonIcon.Spinning("asset.launcher.ui.refresh-ccw", periodMs = 1200)
        } else {
            null
        },
        height = 40,
        styleId = 130,
        bounds = {
            x(px(panelWidth - 24 - confirmWidth, scale))
            y(px(footerTop + 16, scale))
            width(px(confirmWidth, scale))
        },
    )
}

/**
 * Draws the dependency section at a given y inside the changes scroll: a 24-high title, then cards
 * 52 high in a one- or two-column grid on a 60-unit row stride. estimateChangesHeight reserves the
 * same geometry.
 */
private fun ComponentScope.renderDependencies(
    id: String,
    state: ModpackUpdateState,
    context: RenderContext,
    top: Int,
    contentWidth: Int,
) {
    val scale = context.scale
    addTextBlock(
        name = "$id-title",
        text = state.dependenciesTitle,
        left = 0,
        top = top,
        textWidth = contentWidth,
        height = 24,
        style = TextStyle.Subtitle,
        color = theme.primary,
        spec = context.createSpec("modpack-update.dependencies.title"),
        scale = scale,
        font = 129,
        overflow = Overflow.Truncate,
        verticalAlign = Alignment.Center,
        fontSize = 14f,
    )

    // The column count comes from the same helper estimateChangesHeight uses, so the reserved
    // height matches the grid.
    val columns = dependencyColumns(contentWidth)
    // Column width after 8-unit gaps. For example, contentWidth 579 with 2 columns gives (579 - 8)
    // / 2 = 285.
    val cardWidth = (contentWidth - (columns - 1) * 8) / columns
    state.dependencies.forEachIndexed { index, dependency ->
        val cardX = index % columns * (cardWidth + 8)
        // Rows start below the 24 title and an 8 gap, then step by 52 + 8. For example, index 3 in
        // 2 columns lands in column 1, row 1: x = 293, y = top + 92.
        val cardY = top + 24 + 8 + index / columns * 60
        // A busy state strips the action, and the action then also decides the hover overlay and
        // whether the card is a Button or a Card.
        val action = if (!state.isBusy) dependency.action else null
        val cardId = "$id-${dependency.id}"
        group(cardId) {
            onClick(action)
            bounds {
                x(px(cardX, scale))
                y(px(cardY, scale))
                width(px(cardWidth, scale))
                height(px(52, scale))
            }
            style {
                background(Binding.literal(theme.onTint))
                border(theme.border, 1)
                radius(10f * scale)
                if (action != null) {
                    stateOverlay(theme.primary, 0.05f, 0.09f)
                }
                styleId(129)
            }
            // Only cards that can be clicked are exposed as buttons. The others become plain
            // cards.
            val kind = if (action != null) ComponentKind.Button else ComponentKind.Card
            card {
                applyTo(context.createSpec("modpack-update.dependency.${dependency.id}", kind), kind)
            }

            // 10 vertically centers the 32 icon in the 52 card: (52 - 32) / 2.
            val iconTop = 10
            val iconUrl = dependency.iconUrl
            // An icon URL shows as an image. Otherwise a tinted tile shows iconLetter, with "?"
            // when it is blank.
            if (iconUrl != null) {
                layer("$cardId-icon") {
                    image(Binding.literal(iconUrl))
                    bounds {
                        x(px(10, scale))
                        y(px(iconTop, scale))
                        width(px(32, scale))
                        height(px(32, scale))
                    }
                    style {
                        radius(7f * scale)
                        styleId(130)
                    }
                    card {
                        applyTo(
                            context.createSpec("modpack-update.dependency.${dependency.id}.icon"),
                            ComponentKind.Card,
                        )
                        clickable(false)
                    }
                }
            } else {
                group("$cardId-icon-fallback") {
                    bounds {
                        x(px(10, scale))
                        y(px(iconTop, scale))
                        width(px(32, scale))
                        height(px(32, scale))
                    }
                    style {
                        background(Binding.literal(theme.caption))
                        radius(7f * scale)
                        styleId(130)
                    }
                    card {
                        layerKind(LayerKind.Modal)
                    }
                    addTextBlock(
                        name = "$cardId-icon-letter",
                        text = dependency.iconLetter.ifBlank { "?" },
                        left = 0,
                        top = 0,
                        textWidth = 32,
                        height = 32,
                        style = TextStyle.Label,
                        color = theme.tertiaryText,
                        spec = context.createSpec("modpack-update.dependency.${dependency.id}.icon.letter"),
                        scale = scale,
                        font = 131,
                        horizontalAlign = TextAlign.Center,
                        verticalAlign = Alignment.Center,
                        fontSize = 14f,
                    )
                }
            }

            // Text runs from 52 (10 padding, 32 icon, 10 gap) to 10 units before the card edge,
            // never below 1.
            val textWidth = (cardWidth - 52 - 10).coerceAtLeast(1)
            addTextBlock(
                name = "$cardId-name",
                text = dependency.name,
                left = 52,
                top = 8,
                textWidth = textWidth,
                height = 20,
                style = TextStyle.Label,
                color = theme.primary,
                spec = context.createSpec("modpack-update.dependency.${dependency.id}.name"),
                scale = scale,
                font = 130,
                overflow = Overflow.Truncate,
                verticalAlign = Alignment.Center,
                fontSize = 14f,
            )
            addTextBlock(
                name = "$cardId-detail",
                text = dependency.detail,
                left = 52,
                top = 28,
                textWidth = textWidth,
                height = 18,
                style = TextStyle.Meta,
                color = theme.textMuted,
                spec = context.createSpec("modpack-update.dependency.${dependency.id}.detail"),
                scale = scale,
                font = 130,
                overflow = Overflow.Truncate,
                verticalAlign = Alignment.Center,
                fontSize = 12f,
            )
        }
    }
}

/**
 * 440 units of content width is the switch point from one column to two.
 */
private fun dependencyColumns(width: Int): Int =
    if (width >= 440) 2 else 1

/**
 * Returns the height of the dependency grid with its title for measureChanges, or 0 when there are
 * none. For example, 5 dependencies in 2 columns give 3 rows: 24 + 8 + 156 + 16 = 204.
 */
private fun estimateChangesHeight(count: Int, width: Int): Int {
    if (count == 0) {
        return 0
    }
    val columns = dependencyColumns(width)
    // Ceiling division. With 5 items and 2 columns, (5 + 1) / 2 = 3.
    val rows = (count + columns - 1) / columns
    return 24 + 8 + rows * 52 + (rows - 1) * 8
}

/**
 * The loading state keeps the summary and changes frames at their loaded positions and overlays
 * one buildCard whose slots mark where the text will appear. The real list, filters and content
 * are not drawn.
 */
private fun ComponentScope.renderLoading(
    id: String,
    context: RenderContext,
    panelWidth: Int,
    listWidth: Int,
    changesX: Int,
    contentBottom: Int,
) {
    val scale = context.scale
    val summaryWidth = panelWidth - 48
    group("$id-summary") {
        bounds {
            x(px(24, scale))
            y(px(104, scale))
            width(px(summaryWidth, scale))
            height(px(72, scale))
        }
        style {
            background(Binding.literal(theme.caption))
            border(theme.border, 1)
            radius(12f * scale)
            styleId(127)
        }
        card {
            applyTo(context.createSpec("modpack-update.summary"), ComponentKind.Card)
        }
    }
    val changesWidth = panelWidth - changesX - 24
    group("$id-changes") {
        bounds {
            x(px(changesX, scale))
            y(px(192, scale))
            width(px(changesWidth, scale))
            height(px(contentBottom - 192, scale))
        }
        style {
            background(Binding.literal(theme.caption))
            border(theme.border, 1)
            radius(12f * scale)
            styleId(127)
        }
        card {
            applyTo(context.createSpec("modpack-update.changes"), ComponentKind.Card)
        }
    }
    // A single card the size of the panel content area, whose slot rectangles are panel-relative
    // coordinates from buildLayoutRects.
    buildCard(
        name = "$id-loading",
        slots = buildLayoutRects(panelWidth, listWidth, changesX, contentBottom),
        width = panelWidth,
        height = contentBottom,
        spec = context.createSpec("modpack-update.loading"),
        scale = scale,
        settings = context.settings,
        explicitStyleId = 128,
    )
}

/**
 * Returns skeleton rectangles in panel coordinates that mirror the loaded layout: summary text at
 * fixed x positions, two right-aligned chips, the search and filter slots, as many 52-high rows as
 * fit, and change entries made of a header and up to four text lines.
 */
fun buildLayoutRects(
    panelWidth: Int,
    listWidth: Int,
    changesX: Int,
    bottom: Int,
): List<ItemInsets> {
    val output = ArrayList<ItemInsets>()
    val summaryTop = 104

    // The x values 44 and 182 are fixed rather than measured. 44 is the summary card's 24 offset
    // plus its 20 padding.
    output += ItemInsets("summary-installed-caption", 44, summaryTop + 14, 64, 12, 6f)
    output += ItemInsets("summary-installed", 44, summaryTop + 34, 96, 24, 8f)
    output += ItemInsets("summary-target-caption", 182, summaryTop + 14, 72, 12, 6f)
    output += ItemInsets("summary-target", 182, summaryTop + 34, 116, 24, 8f)

    // Chips are placed right to left from the card's inner right edge. For example, panel 1040
    // gives 996, so the 96-wide chip sits at 900 and the 84-wide one at 808.
    var chipRight = panelWidth - 24 - 20
    listOf(96, 84).forEachIndexed { index, chipWidth ->
        output += ItemInsets("summary-chip-$index", chipRight - chipWidth, summaryTop + 22, chipWidth, 28, 8f)
        chipRight -= chipWidth + 8
    }

    // This is the same 192 content top that renderModpackUpdate passes to the list and changes.
    val listTop = 192
    output += ItemInsets("search", 24, listTop, listWidth, 38, 8f)
    var filterX = 24
    // A filter slot that would pass the list's right edge is skipped, but filterX still advances,
    // so every slot after it is skipped too.
    listOf(40, 72, 56, 88).forEachIndexed { index, chipWidth ->
        if (filterX + chipWidth <= 24 + listWidth) {
            output += ItemInsets("filter-$index", filterX, listTop + 48, chipWidth, 28, 7f)
        }
        filterX += chipWidth + 6
    }

    var rowY = listTop + 88
    var rowIndex = 0
    // Only whole rows are added. For example, bottom 676 with rows starting at 280 allows rowY up
    // to 624, which is 7 rows.
    while (rowY + 52 <= bottom) {
        output += ItemInsets("row-$rowIndex", 24, rowY, listWidth, 52, 10f)
        rowY += 54
        rowIndex++
    }

    // Offsets the changes skeleton 20 units into the card, the same x as the real scroll area.
    val rightX = changesX + 20
    // This equals the contentWidth renderChanges computes (changesWidth - 40 - 12), so the line
    // fractions track the real text width.
    val panelContentWidth = panelWidth - changesX - 24 - 40 - 12
    output += ItemInsets("changes-title", rightX, listTop + 16, 120, 14, 7f)
    // 62 is the 46 header plus the 16 top padding measureChanges starts with.
    var rowTop = listTop + 62
    var changeIndex = 0
    // Each change skeleton is a number and channel bar, then 32 units later up to four 14-high
    // lines on a 25 stride, and 18 more before the next entry. A full entry uses 32 + 100 + 18 =
    // 150. The loop keeps a 16-unit bottom margin.
    while (rowTop + 24 <= bottom - 16) {
        output += ItemInsets("change-$changeIndex-number", rightX, rowTop, 88, 18, 7f)
        output += ItemInsets("change-$changeIndex-channel", rightX + 96, rowTop, 56, 18, 7f)
        rowTop += 32

        for ((line, fraction) in listOf(0.92f, 0.78f, 0.86f, 0.54f).withIndex()) {
            // A change can be cut short when its next line would cross the margin. The outer loop
            // then also ends once too little room is left.
            if (rowTop + 14 > bottom - 16) {
                break
            }
            // Line widths are fractions of the content width, at least 24. For example, 579 * 0.92
            // gives 532.
            output += ItemInsets(
                "change-$changeIndex-line-$line",
                rightX,
                rowTop,
                (panelContentWidth * fraction).toInt().coerceAtLeast(24),
                14,
                7f,
            )
            rowTop += 25
        }
        // The 18 gap between entries matches the per-change gap in measureChanges.
        rowTop += 18
        changeIndex++
    }

    return output
}

/**
 * Draws a pill-shaped label. The Neutral tone uses theme surface colors, and every other tone
 * tints the background and border from severityColor.
 */
private fun ComponentScope.renderChannelBadge(
    name: String,
    text: String,
    tone: BadgeTone,
    left: Int,
    top: Int,
    badgeWidth: Int,
    badgeHeight: Int,
    fontSize: Float,
    context: RenderContext,
    specKey: String,
) {
    val scale = context.scale
    val toneColor = severityColor(tone, theme)
    val neutral = tone == BadgeTone.Neutral
    group(name) {
        bounds {
            x(px(left, scale))
            y(px(top, scale))
            width(px(badgeWidth, scale))
            height(px(badgeHeight, scale))
        }
        style {
            // Non-neutral badges use the tone color at alpha 36 for the fill and 102 for the
            // border, and full strength for the text.
            background(Binding.literal(if (neutral) theme.onTint else withAlpha(toneColor, 36)))
            border(if (neutral) theme.activeText else withAlpha(toneColor, 102), 1)
            // The radius scales with height. A 28-high badge gets 8, and a 20-high one about 5.7.
            radius(badgeHeight / 3.5f * scale)
            styleId(131)
        }
        card {
            applyTo(context.createSpec(specKey), ComponentKind.Badge)
        }
        addTextBlock(
            name = "$name-label",
            text = text,
            left = 0,
            top = 0,
            textWidth = badgeWidth,
            height = badgeHeight,
            style = TextStyle.Meta,
            color = if (neutral) theme.neutral else toneColor,
            spec = context.createSpec("$specKey.label"),
            scale = scale,
            font = 132,
            horizontalAlign = TextAlign.Center,
            verticalAlign = Alignment.Center,
            fontSize = fontSize,
        )
    }
}

/**
 * Shared width rule for badges and pills: the medium-weight text width at the given size plus
 * fixed padding.
 */
private fun paddedTextWidth(text: String, fontSize: Float, padding: Int): Int =
    TextMeasurer.measureMediumTextWidth(text, fontSize) + padding

/**
 * Maps a tone to a theme color. Beta shares warning and Alpha shares danger. The when has no else,
 * so every BadgeTone value needs a branch here.
 */
fun severityColor(tone: BadgeTone, theme: Theme): Color =
    when (tone) {
        BadgeTone.Release -> theme.success
        BadgeTone.Beta, BadgeTone.Warning -> theme.warning
        BadgeTone.Alpha, BadgeTone.Danger -> theme.danger
        BadgeTone.Info -> theme.info
        BadgeTone.Neutral -> theme.neutral
    }

// Precomputes the vertical offsets of every section inside the scrollable changes panel.
private fun measureChanges(state: ModpackUpdateState, width: Int): ChangesLayout {
    // Content starts 16 units below the scroll top, so the notice, when present, sits at 16.
    var y = 16
    val noticeTop = y
    // This mirrors renderNotice: 13 + title lines * 21 + 2 + body lines * 20 + 13. For example,
    // one title line and two body lines give 89, and the changes then start at 16 + 89 + 18 = 123.
    val noticeHeight =
        state.notice?.let { notice ->
            val textWidth = width - 44 - 16
            13 + wrappedTextHeight(notice.title, textWidth, 14f, 21) + 2 +
                wrappedTextHeight(notice.body, textWidth, 13f, 20) + 13
        } ?: 0
    if (noticeHeight > 0) {
        y += noticeHeight + 18
    }
    val changesTop = y
    val changeTops = IntArray(state.changes.size)
    // Each change takes 32 for its header, its block heights with 4-unit gaps (or 21 when empty),
    // and an 18 gap. For example, paragraphs of 2 lines and 1 line give 46 + 25 - 4 = 67, so the
    // change takes 117.
    state.changes.forEachIndexed { index, change ->
        changeTops[index] = y
        val markdownBlocks = change.blocks.filter { block -> isBlockTextual(block.type) }
        val markdownHeight =
            if (markdownBlocks.isEmpty()) {
                21
            } else {
                markdownBlocks.sumOf { block ->
                    blockHeight(block, width) + 4
                } - 4
            }
        y += 32 + markdownHeight + 18
    }
    // An empty change list reserves 22 units for the 21-high placeholder drawn at changesTop.
    if (state.changes.isEmpty()) {
        y += 22
    }
    val dependenciesTop = y
    if (state.dependencies.isNotEmpty()) {
        // The dependency grid height plus an 18 gap. dependenciesTop is recorded before this, so
        // it stays valid when the list is empty.
        y += estimateChangesHeight(state.dependencies.size, width) + 18
    }
    // The last value is the total content height: the final y plus 8 of bottom padding.
    return ChangesLayout(noticeTop, noticeHeight, changesTop, changeTops, dependenciesTop, y + 8)
}

/**
 * Height is the wrapped line count at this width and size times a fixed line height, so two lines
 * at 21 give 42.
 */
private fun wrappedTextHeight(text: String, width: Int, fontSize: Float, lineHeight: Int): Int =
    TextMeasurer.countWrappedLines(text, width, fontSize) * lineHeight

/**
 * The block types that are rendered and measured. Any other type is filtered out in both
 * renderChange and measureChanges.
 */
private fun isBlockTextual(type: MarkdownBlockType): Boolean =
    type == MarkdownBlockType.Heading ||
        type == MarkdownBlockType.Paragraph ||
        type == MarkdownBlockType.ListItem ||
        type == MarkdownBlockType.CodeBlock ||
        type == MarkdownBlockType.Link ||
        type == MarkdownBlockType.DetailsSummary

/**
 * Uses the block's own text when not blank. Otherwise it joins the inline texts with no separator.
 */
private fun blockText(block: ContentItem): String =
    block.text.ifBlank { block.inlines.joinToString("") { it.text } }

/**
 * List items indent one 16-unit step per depth level plus one step for the marker. Depth 0 gives
 * 16, and depth 2 gives 48. Other blocks are not indented.
 */
private fun blockIndent(block: ContentItem): Int =
    if (block.type == MarkdownBlockType.ListItem) (block.depth + 1) * 16 else 0

/**
 * Returns null when there are no inlines, so the plain text is used. Clickable inlines are colored
 * theme.info, and the others keep the default color.
 */
private fun blockInlines(block: ContentItem, theme: Theme): List<TextSpan>? =
    block.inlines.takeIf { it.isNotEmpty() }?.map { inline ->
        TextSpan(
            text = inline.text,
            bold = inline.bold,
            italic = inline.italic,
            underline = inline.underline,
            strikethrough = inline.strikethrough,
            onClick = inline.action,
            color = if (inline.action != null) theme.info else null,
            code = inline.code,
        )
    }

/**
 * Headings wrap at the full width with 15/22 metrics. Other blocks wrap at the width minus their
 * indent with 14/21, which matches how renderChange draws them.
 */
private fun blockHeight(block: ContentItem, width: Int): Int =
    if (block.type == MarkdownBlockType.Heading) {
        wrappedTextHeight(blockText(block), width, 15f, 22)
    } else {
        wrappedTextHeight(blockText(block), width - blockIndent(block), 14f, 21)
    }

/**
 * Same as px, used by the top-level panel bounds here and by the other panel layouts of the package.
 */
internal fun scaled(value: Int, scale: Float) = px(value, scale)
