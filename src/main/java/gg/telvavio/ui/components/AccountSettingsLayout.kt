/*
 * Lays out and builds a scrollable settings panel whose entries appear as row cards. The layout
 * pass groups the entries into lines of one to three cells, puts a heading above each new group,
 * and records absolute y positions inside the scroll content. A notice reserves the top 62 units
 * when it is shown. buildPanel runs the layout pass twice: once at full width to decide whether a
 * scrollbar is needed, then again at the narrower width. It then builds the title, the scroll
 * area, the scrollbar, the save status and Save button, and any discard dialog. buildPanelContent
 * and buildAccountRow fill the scroll area, stacking their parts by z-index: the panel at 11, the
 * scroll area at 12, rows from 13, and overlays and tooltips from 90.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.Rect
import gg.telvavio.ui.ScrollMode
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.VerticalAlignment
import gg.telvavio.ui.WidgetKind

// Returns the toggle cell carried by the layouts that have one.
private fun resolveTextCell(layout: Labelled): ToggleItem2? = when (layout) {
    is TintedAction -> layout.target
    is Icon -> layout.style
    is Slider -> layout.style
    is IconItem -> layout.kind
    is Item3 -> layout.style
    is ActionItem3 -> layout.target
    else -> null
}

/**
 * True only when the layout is itself a ToggleItem2 whose checked text is blank; a ToggleItem2
 * reached through resolveTextCell does not count.
 */
private fun isBlankTextCell(layout: Labelled): Boolean = layout is ToggleItem2 && layout.subtitle.isBlank()

/**
 * Height depends only on the entry, never on width, so both layout passes in buildPanel produce
 * the same total. For example, an ImageSetting with a hint is 98 + 20 + 22 = 140, and a plain
 * entry without a caption is 104.
 */
fun rowHeight(item: ComponentConfig4): Int {
    val layout = item.layout
    // A caption line exists when there is a hint or a shortcut link, and it makes the row taller.
    val caption = item.hint.isNotBlank() || item.shortcut != null
    val captionGap = if (caption) 22 else 0
    return when {
        // Blank text cells grow by only 14 for a caption instead of the usual 22, giving 74 rather
        // than 60.
        isBlankTextCell(layout) -> if (caption) 60 + 14 else 60
        layout is ImageSetting -> 98 + 20 + captionGap
        // Account rows grow with their folder count through AccountRowLayout.rowsHeight.
        layout is AccountRowModel -> 64 + 40 + rowsHeight(layout.folders.size) + captionGap
        else -> 104 + captionGap
    }
}

// Packs the rows into lines of one to three cells and places a heading before each new group.
fun layoutRows(items: List<ComponentConfig4>, width: Int, hasNotice: Boolean): SectionData4 {
    val rows = ArrayList<Cell>()
    val groups = ArrayList<Tag3>()
    // The 62 units hold the 52-unit notice box drawn by buildNotice plus a 10-unit gap.
    val spacing = if (hasNotice) 62 else 0
    var y = spacing
    var currentGroup: String? = null
    var index = 0
    while (index < items.size) {
        val item = items[index]
        // A heading is added only when the group label changes to a non-blank value. A change to a
        // blank label resets currentGroup without adding a heading. Headings take 24 units and are
        // preceded by a 10-unit gap unless they are first.
        if (item.groupLabel != currentGroup) {
            if (item.groupLabel.isNotBlank()) {
                if (rows.isNotEmpty()) y += 10
                groups.add(Tag3(item.groupName, item.groupLabel, y))
                y += 24
            }
            currentGroup = item.groupLabel
        }
        val perLine = when (item.widthMode) {
            WidthMode.Half -> 2
            WidthMode.Third -> 3
            else -> 1
        }
        // A line holds up to perLine consecutive items sharing this item's width mode and group,
        // so a group change or mode change always starts a new line. The line always contains the
        // current item, so count is at least 1 and the loop always advances.
        val line = items.drop(index)
            .take(perLine)
            .takeWhile { it.widthMode == item.widthMode && it.groupLabel == item.groupLabel }
        val count = line.size.coerceAtLeast(1)
        // Cells are split evenly with 10-unit gaps. For width 700 and three Third items, cellWidth
        // is (700 - 20) / 3 = 226, giving x = 0, 236 and 472.
        val cellWidth = (width - 10 * (count - 1)) / count
        // Every cell in a line takes the tallest cell's height, so cards in a line line up.
        val lineHeight = line.maxOf { rowHeight(it) }
        line.forEachIndexed { order, cell ->
            val x = order * (cellWidth + 10)
            // The last cell runs to the right edge and absorbs the rounding remainder; in the
            // example above it is 700 - 472 = 228 wide.
            val finalWidth = if (order == count - 1) width - x else cellWidth
            rows.add(Cell(cell, x, y, finalWidth, lineHeight))
        }
        y += lineHeight + 10
        index += count
    }
    // The total drops the trailing 10-unit gap and is never negative. One 104-high row with no
    // notice or heading gives 104; with a heading first it gives 24 + 104 = 128.
    return SectionData4(spacing, rows, groups, (y - 10).coerceAtLeast(0))
}

/**
 * Both the content height and width are clamped so a small panel still lays out at no less than
 * 120 by 360. Content sits 76 units from the top, with an 18-unit bottom margin and 18-unit side
 * margins.
 */
fun buildPanel(
    builder: ComponentScope,
    panelId: String,
    panel: SettingsSection,
    context: ComponentScope2,
    panelWidth: Int,
    panelHeight: Int,
    left: Int,
    top: Int,
) {
    val scale = context.scale
    // Falls back to the placeholder; when both are blank, no notice is drawn and no top space is
    // reserved.
    val searchValue = panel.query.ifBlank { panel.placeholder }
    val contentHeight = (panelHeight - 76 - 18).coerceAtLeast(120)
    val contentWidth = (panelWidth - 36).coerceAtLeast(360)
    val hasSearch = searchValue.isNotBlank()
    val initialLayout = layoutRows(panel.groups, contentWidth, hasSearch)
    // A scrollbar is needed only when the laid-out rows are taller than the visible content area.
    val needsScrollbar = initialLayout.total > contentHeight
    // Leave room for the scrollbar when the rows do not fit.
    val rowWidth = if (needsScrollbar) (contentWidth - 14 - 8).coerceAtLeast(360) else contentWidth
    // The second pass keeps the same total, because row heights do not depend on width, but it
    // recomputes cell x positions and widths. For example, a 600-wide content area narrows to 578.
    val layout = layoutRows(panel.groups, rowWidth, hasSearch)
    // Removes everything from the last "-panel" onward, or keeps the whole id when it has none, so
    // "account-panel" becomes "account". Row ids and the discard dialog id are built from this
    // value.
    val normalizedId = panelId.substringBeforeLast("-panel", panelId)
    builder.container(panelId) {
        bounds {
            x(left.dimension(scale))
            y(top.dimension(scale))
            width(panelWidth.dimension(scale))
            height(panelHeight.dimension(scale))
        }
        style {
            fill(TextValue.literal(context.settings.surface))
            cornerRadius(12f * scale)
            border(theme.border(), 1)
            zIndex(11)
        }
        semantics {
            copyComponent(context.copy("settings.panel", ComponentKind.Card), ComponentKind.Card)
        }
        // The title is 180 units narrower than the panel, which leaves room for the Save controls
        // on the right.
        addTextBlock(
            "$panelId-title",
            panel.title,
            20,
            20,
            (panelWidth - 180).coerceAtLeast(1),
            28,
            TextStyle.Subtitle,
            theme.textPrimary,
            context.copy("settings.panel.title"),
            scale,
            13,
            verticalAlignment = VerticalAlignment.Center,
        )
        scrollArea("$panelId-scroll") {
            buildPanelContent(
                panel,
                panelId,
                rowWidth,
                context,
                scale,
                searchValue,
                layout,
                contentHeight,
                normalizedId,
                this,
            )
        }
        if (needsScrollbar) {
            // The thumb ratio is the visible share of the content, capped at 1; a 400-high view of
            // 800 units of rows gives 0.5. The track starts at x = panelWidth - 32 so it ends at
            // the 18-unit right margin, and it matches the content area's top and height.
            addScrollbar(
                "$panelId-scrollbar",
                ScrollThumbConfig(
                    "profile-focus-settings-scroll",
                    TextValue.literal(0f),
                    thumbRatio = (contentHeight.toFloat() / layout.total.coerceAtLeast(1)).coerceAtMost(1f),
                ),
                context.copy("settings.panel.scrollbar", ComponentKind.Scrollbar),
                context.settings,
                13,
            ) {
                x((panelWidth - 18 - 14).dimension(scale))
                y(76.dimension(scale))
                width(14.dimension(scale))
                height(contentHeight.dimension(scale))
            }
        }
        val saveId = "$panelId-save"
        // The status text fills the right half up to 14 units before the Save button. It starts at
        // panelWidth / 2 and ends at panelWidth - 146, while the button starts at panelWidth -
        // 132.
        if (panel.emptyText.isNotBlank()) {
            addTextBlock(
                "$panelId-save-status",
                panel.emptyText,
                panelWidth / 2,
                14,
                panelWidth / 2 - 112 - 20 - 14,
                48,
                TextStyle.Body,
                theme.textPrimary,
                context.copy("settings.panel.save-status"),
                scale,
                13,
                textAlign = Alignment.End,
                overflow = Overflow.Truncate,
                verticalAlignment = VerticalAlignment.Center,
            )
        }
        // The 112-wide button is 20 units from the right and 14 from the top. Both its enabled
        // value and its style come from the first element of panel.actions, with the second
        // element passed along as a literal.
        addButton(
            saveId,
            TextValue.literal("Save"),
            enabledOrNull(panel.actions.primaryAction, TextValue.literal(panel.actions.expanded)),
            context,
            "settings.panel.save",
            enabledStyle(panel.actions.primaryAction, TextValue.literal(panel.actions.expanded)),
            visible = TextValue.literal(true),
            textStyle = TextStyle.Label,
            size = ButtonSize.Normal,
            zIndex = 13,
            labelId = "$saveId-label",
            bounds = {
                x((panelWidth - 20 - 112).dimension(scale))
                y(14.dimension(scale))
                width(112.dimension(scale))
            },
        )
        // The discard dialog is added only when the panel is expanded, and its id uses the
        // normalized id.
        if (panel.expanded) {
            addModalDialog("$normalizedId-discard", panel, context, panelWidth, panelHeight)
        }
    }
}

/**
 * Places the scroll area at (18, 76) with the size computed in buildPanel. Scrolling is vertical
 * and virtualized, with the horizontal offset fixed at 0. All child positions are in the layout's
 * absolute content coordinates.
 */
private fun buildPanelContent(
    panel: SettingsSection,
    panelId: String,
    rowWidth: Int,
    context: ComponentScope2,
    scale: Float,
    notice: String,
    layout: SectionData4,
    visibleHeight: Int,
    normalizedId: String,
    builder: ComponentScope,
) {
    builder.bounds {
        x(18.dimension(scale))
        y(76.dimension(scale))
        width(rowWidth.dimension(scale))
        height(visibleHeight.dimension(scale))
    }
    builder.scrolling {
        scroll(ScrollMode.Scroll)
        virtualized(true)
        scrollX(TextValue.literal(0f))
    }
    builder.style {
        fill(TextValue.literal(Color.transparent))
        zIndex(12)
    }
    builder.semantics {
        copyComponent(context.copy("settings.panel.rows", ComponentKind.List), ComponentKind.List)
    }
    // With no entries the layout has no tags or rows, so only this description, and possibly the
    // notice, appears.
    if (panel.groups.isEmpty()) {
        builder.addTextBlock(
            "$panelId-empty",
            panel.description,
            8,
            if (notice.isNotBlank()) 62 + 18 else 18,
            rowWidth - 16,
            24,
            TextStyle.Body,
            builder.theme.textFaint,
            context.copy("settings.panel.empty"),
            scale,
            13,
            verticalAlignment = VerticalAlignment.Center,
        )
    }
    // The notice box sets no x or y, and the layout pass reserves 62 units above the first row for
    // it.
    if (notice.isNotBlank()) {
        buildNotice(builder, "$panelId-notice", notice, context, rowWidth)
    }
    for (group in layout.tags) {
        val id = IdFormatter.format(group.name, "group")
        val label = group.label.uppercase()
        builder.addTextBlock(
            "$panelId-group-$id",
            label,
            2,
            group.y,
            rowWidth - 4,
            16,
            TextStyle.Subtitle,
            builder.theme.textMuted,
            context.copy("settings.panel.group.$id"),
            scale,
            13,
            overflow = Overflow.Truncate,
            verticalAlignment = VerticalAlignment.Center,
            fontSize = 12f,
        )
        // The rule line runs from the end of the heading to the right edge.
        val ruleLeft = 2 + TextMeasurer.measureSemibold(label, 12f) + 10
        // The rule is drawn only when at least 24 units remain after the heading text. Its y of
        // group.y + 8 puts it at the middle of the 16-high heading; with rowWidth 578 and a
        // 100-wide label, it starts at 112 and is 466 wide.
        if (ruleLeft < rowWidth - 24) {
            builder.box("$panelId-group-$id-rule") {
                bounds {
                    x(ruleLeft.dimension(scale))
                    y((group.y + 8).dimension(scale))
                    width((rowWidth - ruleLeft).dimension(scale))
                    height(1.dimension(scale))
                }
                style {
                    fill(TextValue.literal(theme.border()))
                    zIndex(13)
                }
            }
        }
    }
    // Layers rise with the row index, so later rows stack above earlier ones. Rows that open an
    // overlay start from 90 so their overlays cover the rows below.
    layout.rows.forEachIndexed { index, row ->
        // Rows that open an overlay are raised above the others.
        val layer = if (row.item.layout.opensOverlay()) 90 + index else 13 + index
        buildAccountRow(builder, "$normalizedId-account-row-${row.item.settingKey()}", row, context, layer)
    }
}

/**
 * Builds the 52-high notice card: a faint fill at alpha 20, a stronger border at alpha 102, and an
 * info icon at (16, 16). The text starts at 48 and leaves 16 units free on the right.
 */
private fun buildNotice(
    builder: ComponentScope,
    id: String,
    text: String,
    context: ComponentScope2,
    noticeWidth: Int,
) {
    val scale = context.scale
    val noticeColor = context.settings.link
    builder.box(id) {
        bounds {
            width(noticeWidth.dimension(scale))
            height(52.dimension(scale))
        }
        style {
            fill(TextValue.literal(replaceAlpha(noticeColor, 20)))
            border(replaceAlpha(noticeColor, 102), 1)
            cornerRadius(10f * scale)
            zIndex(13)
        }
        semantics {
            copyComponent(context.copy("settings.panel.notice", ComponentKind.Card), ComponentKind.Card)
        }
        image("$id-icon") {
            asset(TextValue.literal("asset.launcher.settings.info"))
            bounds {
                x(16.dimension(scale))
                y(16.dimension(scale))
                width(20.dimension(scale))
                height(20.dimension(scale))
            }
            style {
                tint(TextValue.literal(noticeColor))
                zIndex(14)
            }
            semantics {
                copyComponent(
                    context.copy("settings.panel.notice.icon", ComponentKind.Badge, "asset.launcher.settings.info"),
                    ComponentKind.Badge,
                )
            }
        }
        addTextBlock(
            "$id-text",
            text,
            48,
            0,
            noticeWidth - 64,
            52,
            TextStyle.Body,
            theme.textPrimary,
            context.copy("settings.panel.notice.text"),
            scale,
            14,
            verticalAlignment = VerticalAlignment.Center,
            lineHeight = 20f,
            fontSize = 14f,
        )
    }
}

/**
 * Builds one row card from a laid-out cell. It places the name, then a lock badge or info badge,
 * then an optional scope label and toggle for rows that carry a toggle cell. Next come the
 * controls box, any account sub-rows, and a caption line with an optional link. scopeX is used as
 * the name's y offset, and accent is the name's vertical center.
 */
private fun buildAccountRow(
    builder: ComponentScope,
    id: String,
    row: Cell,
    context: ComponentScope2,
    layer: Int,
) {
    val scale = context.scale
    val item = row.item
    val cellWidth = row.width
    val cellHeight = row.height
    val key = item.settingKey()
    val layout = item.layout
    val scopeItem = resolveTextCell(layout)
    val blank = isBlankTextCell(layout)
    val hasColumn = item.hint.isNotBlank() || item.shortcut != null
    // A blank text cell without a caption centers its 24-high name vertically; a 60-high cell
    // gives (60 - 24) / 2 = 18. All other rows put the name near the top at 14.
    val scopeX = if (blank && !hasColumn) (cellHeight - 24) / 2 else 14
    val accent = scopeX - 1 + 12
    val centerY = if (blank && hasColumn) cellHeight / 2 else accent
    // This is the width reserved on the right: 186 for rows carrying a toggle cell and 66 for
    // blank text cells.
    val scopeWidth = when {
        scopeItem != null -> 186
        blank -> 66
        else -> 0
    }
    // The name width is the room left after margins and the reserved width, capped at the measured
    // name plus 12 and at least 40. For cellWidth 578 with a toggle, the room is 578 - 32 - 186 -
    // 16 - 10 = 334; a 120-wide name gets 132.
    val maxY = (cellWidth - 32 - scopeWidth - 16 - 10)
        .coerceAtMost(TextMeasurer.measureSemibold(item.name, 15f) + 12)
    val maxWidth = maxY.coerceAtLeast(40)
    builder.addChild(id, WidgetKind.Card) {
        bounds {
            x(row.x.dimension(scale))
            y(row.y.dimension(scale))
            width(cellWidth.dimension(scale))
            height(cellHeight.dimension(scale))
        }
        style {
            fill(TextValue.literal(replaceAlpha(theme.surface, 102)))
            border(theme.border(), 1)
            cornerRadius(10f * scale)
            zIndex(layer)
        }
        semantics {
            copyComponent(context.copy("settings.account.row.$key", ComponentKind.List), ComponentKind.List)
        }
        addTextBlock(
            "$id-name",
            item.name,
            16,
            scopeX - 1,
            maxWidth,
            24,
            TextStyle.Subtitle,
            theme.textPrimary,
            context.copy("settings.account.row.$key.name"),
            scale,
            layer + 1,
            overflow = Overflow.Truncate,
            verticalAlignment = VerticalAlignment.Center,
            hint = item.tooltip,
            fontSize = 15f,
        )
        // A managed lock badge takes the place of the info badge, so a row never shows both; like
        // the info badge it sits 10 units after the visible part of the name.
        val lockText = item.expanded
        if (lockText != null) {
            addLockBadge(
                this,
                "$id-managed-lock",
                lockText,
                "$id-name",
                16 + minOf(maxWidth, TextMeasurer.measureSemibold(item.name, 15f)) + 10,
                scopeX + 3,
                cellWidth,
                context.copy("settings.account.row.$key.managed-lock", ComponentKind.Badge),
                scale,
                context.settings,
            )
        } else if (item.info.isNotBlank()) {
            buildInfoBadge(this, id, item, key, context, cellWidth, maxWidth, scopeX, layer)
        }
        val scopeTitle = scopeItem
        if (scopeTitle != null) {
            // The scope label is 120 wide and right-aligned, ending 8 units before the 58-wide
            // toggle, which sits 16 units from the card's right edge. The toggle is placed 24
            // units above the name's center.
            addTextBlock(
                "$id-scope",
                item.category,
                cellWidth - 16 - 58 - 8 - 120,
                scopeX,
                120,
                24,
                TextStyle.Body,
                item.summary(context.settings.link),
                context.copy("settings.account.row.$key.scope"),
                scale,
                layer + 1,
                textAlign = Alignment.End,
                overflow = Overflow.Truncate,
                verticalAlignment = VerticalAlignment.Center,
                fontSize = 13f,
            )
            buildToggle(this, "$id-toggle", item, scopeTitle, context, layer + 1, cellWidth - 16 - 58, accent - 24, lockText == null)
        }
        // This is the controls box offset. A blank text cell with a caption and height 74 gets 37
        // - 29 = 8. A blank cell without a caption gets 29 - 29 = 0. ImageSetting rows get -20 and
        // all others get -32.
        val group = if (blank) centerY - 29 else if (layout is ImageSetting) -20 else -32
        box("$id-controls") {
            bounds {
                x(2.dimension(scale))
                y(group.dimension(scale))
                width((cellWidth - 4).dimension(scale))
                height(124.dimension(scale))
            }
            style {
                fill(TextValue.literal(Color.transparent))
                zIndex(layer + 1)
            }
            addActionButton(this, id, item, layout, context, cellWidth - 4, layer + 1, lockText == null)
        }
        // A caption line pushes the account sub-rows down by 22, below the caption that sits at 96
        // in account rows.
        val gliphy = if (hasColumn) 22 else 0
        if (layout is AccountRowModel) {
            addAccountRows(id, key, layout, context, 16, 92 + gliphy, cellWidth - 32, layer + 1)
        }
        // Account rows put the caption at a fixed 96. Other rows put it 30 units above the bottom,
        // so a 126-high row places it at 96.
        val top = if (layout is AccountRowModel) 96 else cellHeight - 12 - 18
        val rightEdge = cellWidth - 16
        // Only blank text cells subtract their 66 reserved units. For other rows, takeIf yields
        // null and orZero turns it into 0.
        val buttonStart = rightEdge - orZero(scopeWidth.takeIf { blank })
        // This is the measured width of the link text, or 0 when there is no shortcut.
        val captionGap = item.shortcut?.let { measureTextWidth(it.name) } ?: 0
        // The caption leaves room for the link that follows it.
        val captionRight = if (item.hint.isBlank()) {
            0
        } else if (item.shortcut == null) {
            buttonStart - 16
        } else {
            (buttonStart - 16 - captionGap - 5).coerceAtLeast(0)
        }
        if (item.hint.isNotBlank()) {
            addTextBlock(
                "$id-caption",
                item.hint,
                16,
                top,
                captionRight,
                18,
                TextStyle.Body,
                toneColor(item.tone, theme),
                context.copy("settings.account.row.$key.caption"),
                scale,
                layer + 1,
                overflow = Overflow.Truncate,
                verticalAlignment = VerticalAlignment.Center,
                fontSize = 12f,
            )
        }
        val link = item.shortcut
        if (link != null) {
            val linkLeft = joinWidths(16, captionRight)
            // The link's width is its measured width, capped at the room left before buttonStart
            // and at least 1. It is labelled by the caption when the caption has width, with the
            // same 5-unit gap scaled.
            addTextBlock(
                "$id-link",
                link.name,
                linkLeft,
                top,
                captionGap.coerceAtMost(buttonStart - linkLeft).coerceAtLeast(1),
                18,
                TextStyle.Body,
                theme.link,
                context.copy("settings.account.row.$key.link", ComponentKind.Button),
                scale,
                layer + 2,
                overflow = Overflow.Truncate,
                action = link.value,
                verticalAlignment = VerticalAlignment.Center,
                hoverColor = theme.linkSecondary,
                labelId = if (captionRight > 0) "$id-caption" else null,
                labelGap = 5 * scale,
                fontSize = 12f,
            )
        }
    }
}

/**
 * Turns a missing offset into 0.
 */
private fun orZero(pos: Int?): Int = pos ?: 0

/**
 * The when is exhaustive over the three tones, so adding a tone means adding a colour here.
 */
private fun toneColor(tone: Severity3, theme: Theme): Color = when (tone) {
    Severity3.Muted -> theme.textMuted
    Severity3.Warning -> theme.warning
    Severity3.Danger -> theme.danger
}

/**
 * The info icon sits 10 units after whatever part of the name is visible. With a name width of 132
 * and a measured name of 120, it lands at 16 + 120 + 10 = 146. nameTop + 4 roughly centers the
 * 16-high icon on the 24-high name line.
 */
private fun buildInfoBadge(
    builder: ComponentScope,
    id: String,
    item: ComponentConfig4,
    key: String,
    context: ComponentScope2,
    rowWidth: Int,
    nameWidth: Int,
    nameTop: Int,
    layer: Int,
) {
    val scale = context.scale
    // The icon sits just after the visible part of the name.
    val iconX = 16 + minOf(nameWidth, TextMeasurer.measureSemibold(item.name, 15f)) + 10
    val iconY = nameTop + 4
    builder.image("$id-info") {
        asset(TextValue.literal("asset.launcher.settings.info"))
        bounds {
            x(iconX.dimension(scale))
            y(iconY.dimension(scale))
            width(16.dimension(scale))
            height(16.dimension(scale))
        }
        style {
            tint(TextValue.literal(theme.textMuted))
            zIndex(layer + 2)
        }
        semantics {
            copyComponent(
                context.copy("settings.account.row.$key.info", ComponentKind.Badge, "asset.launcher.settings.info"),
                ComponentKind.Badge,
            )
            // The badge is focusable and labelled by the row's name text, so focus on it announces
            // which setting it belongs to.
            labelledBy("$id-name")
            focusRadius(10 * scale)
            focusable(true)
        }
    }
    // The tooltip is anchored to the icon's unscaled rectangle, limited to the row's width, and
    // drawn at z-index 90 above every row.
    builder.addTooltip(
        "$id-info-tooltip",
        TextValue.literal(item.info),
        anchorId = "$id-info",
        anchorBounds = Rect(iconX, iconY, 16, 16),
        sizing = WidthRange(0, rowWidth),
        textOptions = TextStyle3(textAlign = Alignment.Start, contentAlign = Alignment.Start),
        fallbackComponent = context.copy("settings.account.row.$key.info.tooltip", ComponentKind.Tooltip),
        scale = scale,
        theme = context.settings,
        zIndex = 90,
    )
}

// Replaces the alpha byte of the colour.
private fun replaceAlpha(color: Color, alpha: Int): Color {
    // Only the low 8 bits of alpha are kept, so 102 gives about 40% opacity and 256 wraps to 0.
    // The red, green and blue bits of the colour's long value are kept and the new alpha goes in
    // bits 24 to 31.
    val a = (alpha.toLong() and 0xFFL)
    val rgb = color.value and 0x00FFFFFFL
    return Color((a shl 24) or rgb)
}
