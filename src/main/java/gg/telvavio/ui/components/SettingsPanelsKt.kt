/*
 * Builds two parts of a settings screen: the left navigation sidebar and a scrolling panel of
 * setting rows. addSidebar stacks an optional search field, grouped navigation entries, footer
 * buttons, a one-line footer text and a divider, tracking a running vertical cursor.
 * addAccountSection draws a title and summary, passes its items to layoutRows to pack them into
 * one or two columns with group headers, then places each row through addAccountRow inside a
 * scroll area, with a scrollbar bound to the same offset. Row pieces share width helpers such as
 * controlColumnWidth, rowContentWidth and maxTitleWidth so that title, feedback and control don't
 * overlap. All positions are unscaled design units, each passed through scaled with the frame's
 * scale.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.ImageSource
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.Rect
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.components.AccountNotice as KeyedValue
import gg.telvavio.ui.components.AccountSectionCell as RowItem
import gg.telvavio.ui.components.AccountSectionRow as ComponentConfig4

/** Vertical nudge applied to button labels for the given font size. */
private fun baselineShift(size: Float): Float = size * 0.08f

/**
 * Add the settings sidebar.
 */
fun addSidebar(
    parent: ComponentScope,
    idBase: String,
    sections: List<NavigationEntry>,
    selectedId: String,
    search: SearchFieldConfig?,
    footerText: String?,
    footerActionLabel: String?,
    footerActionIcon: Icon2?,
    changelogLabel: String?,
    changelogIcon: Icon2?,
    frame: ComponentScope2,
    originY: Int,
    panelWidth: Int,
    panelHeight: Int,
) {
    // The scale is read once, and every bound below is given in unscaled units and converted with
    // scaled.
    val scale = frame.getScale()
    val accent = frame.getSettings().accent
    parent.panel("$idBase-sidebar") {
        bounds {
            left(scaled(0, scale))
            top(scaled(originY, scale))
            width(scaled(panelWidth, scale))
            height(scaled(panelHeight, scale))
        }
        style {
            background(TextValue.literal(Color.transparent))
            layer(60)
        }
        semantics {
            applySpec(frame.createSpec("settings.sidebar", ComponentKind.Navigation), ComponentKind.Navigation)
        }
        // Running vertical position inside the sidebar, in unscaled units; each block below adds
        // its own height plus its gap.
        var cursorY = 0

        // The search field is 40 units tall, and the cursor moves 44 so a 4-unit gap follows it.
        if (search != null) {
            createSearch("$idBase-sidebar-search", search, frame, "settings.sidebar.search", 64) {
                left(scaled(0, scale))
                top(scaled(0, scale))
                width(scaled(panelWidth, scale))
                height(scaled(40, scale))
            }
            cursorY += 44
        }

        // Holds the subtitle of the previous section, so a group heading is emitted only when the
        // subtitle changes. Because it starts empty, the first non-blank subtitle always gets a
        // heading. For example, subtitles "A", "A", "B" give headings before the first and third
        // entries.
        var previousGroup = ""
        sections.forEachIndexed { index, section ->
            val sectionId = settingId(section.title, "section-${index + 1}")
            // A blank subtitle gets no heading but still overwrites previousGroup. So "A", "", "A"
            // draws the "A" heading twice.
            if (section.subtitle.isNotBlank() && section.subtitle != previousGroup) {
                cursorY += 14
                addTextBlock(
                    "$idBase-sidebar-group-$sectionId",
                    section.subtitle.uppercase(),
                    10,
                    cursorY,
                    panelWidth - 20,
                    18,
                    TextStyle.Subtitle,
                    theme.muted,
                    frame.createSpec("settings.sidebar.group.$sectionId"),
                    scale,
                    64,
                    overflow = Overflow.Truncate,
                    verticalAlignment = Alignment2.Center,
                    fontSize = 12.0f,
                )
                // Each heading costs 38 units in total: 14 above it plus 24 for the 18-unit text
                // and its gap.
                cursorY += 24
            }
            previousGroup = section.subtitle
            // Selection is matched against the section title, while element ids use the sectionId
            // that settingId derives from the title, with a positional fallback.
            val active = section.title == selectedId
            // A section titled exactly "danger" swaps the accent for theme.error in the fill,
            // border, accent bar and icon tint, and uses theme.error for the label colour.
            val danger = section.title == "danger"
            val accentColor = if (danger) theme.error else accent
            // The outer box carries the hover overlay on layer 62. The inner box on layer 61
            // carries the navigation action and the selected fill, so the hover tint draws above
            // the fill.
            box("$idBase-sidebar-$sectionId-hover") {
                key("$idBase-sidebar-$sectionId")
                bounds {
                    left(scaled(0, scale))
                    top(scaled(cursorY, scale))
                    width(scaled(panelWidth, scale))
                    height(scaled(38, scale))
                }
                style {
                    background(TextValue.literal(Color.transparent))
                    hoverOverlay(theme.primary, 0.06f, 0.11f)
                    cornerRadius(10.0f * scale)
                    hoverable(true)
                    layer(62)
                }
                semantics {
                    applySpec(
                        frame.createSpec("settings.sidebar.$sectionId.hover", ComponentKind.Card),
                        ComponentKind.Card,
                    )
                }
                box("$idBase-sidebar-$sectionId") {
                    action(section.target.action)
                    selected(TextValue.literal(active))
                    bounds {
                        left(scaled(0, scale))
                        top(scaled(0, scale))
                        width(scaled(panelWidth, scale))
                        height(scaled(38, scale))
                    }
                    style {
                        // withAlpha takes an alpha out of 255, so the selected fill is 34/255
                        // (about 13%) of the accent and the border at 92 is about 36%.
                        background(TextValue.literal(if (active) replaceAlpha(accentColor, 34) else Color.transparent))
                        if (active) {
                            border(replaceAlpha(accentColor, 92), 1)
                        }
                        cornerRadius(10.0f * scale)
                        layer(61)
                    }
                    semantics {
                        applySpec(
                            frame.createSpec("settings.sidebar.$sectionId", ComponentKind.Navigation),
                            ComponentKind.Navigation,
                        )
                    }
                }
                // The 3-unit accent bar uses layer 63, above both the hover box and the entry box.
                if (active) {
                    // Accent bar on the left edge of the selected entry.
                    box("$idBase-sidebar-$sectionId-accent") {
                        bounds {
                            left(scaled(0, scale))
                            top(scaled(0, scale))
                            width(scaled(3, scale))
                            height(scaled(38, scale))
                        }
                        style {
                            background(TextValue.literal(accentColor))
                            layer(63)
                        }
                    }
                }
            }
            // The icon is a sibling of the entry boxes, so its top adds cursorY. Its top offset of
            // 10 centres the 18-unit icon in the 38-unit entry: (38 - 18) / 2 = 10.
            section.icon?.let { iconName ->
                image("$idBase-sidebar-$sectionId-icon") {
                    source(TextValue.literal(iconName))
                    bounds {
                        left(scaled(10, scale))
                        top(scaled(cursorY + 10, scale))
                        width(scaled(18, scale))
                        height(scaled(18, scale))
                    }
                    style {
                        // Only entries that are both inactive and not "danger" get the muted tint;
                        // the others use the accent colour.
                        tint(TextValue.literal(if (!active && !danger) theme.muted else accentColor))
                        layer(64)
                    }
                    semantics {
                        applySpec(
                            frame.createSpec("settings.sidebar.$sectionId.icon", icon = iconName),
                            ComponentKind.Card,
                        )
                    }
                }
            }
            // With an icon, the label starts at 39, leaving room for the icon (10 + 18) and an
            // 11-unit gap. Without one it starts at 14. The label width always leaves a 10-unit
            // right margin.
            val textX = if (section.icon != null) 39 else 14
            addTextBlock(
                "$idBase-sidebar-$sectionId-label",
                section.label,
                textX,
                cursorY - 1,
                panelWidth - textX - 10,
                38,
                TextStyle.Subtitle,
                if (danger) theme.error else if (active) theme.primary else theme.secondary,
                frame.createSpec("settings.sidebar.$sectionId.label"),
                scale,
                64,
                overflow = Overflow.Truncate,
                verticalAlignment = Alignment2.Center,
                fontSize = 15.0f,
            )
            // Entries are 38 units tall, so advancing 40 leaves a 2-unit gap between them.
            cursorY += 40
        }

        // Footer buttons are listed changelog first, then the footer action. Each appears only
        // when both its label and its icon are given.
        val footerItems = buildList {
            if (changelogLabel != null && changelogIcon != null) {
                add(
                    FooterItem(
                        "$idBase-sidebar-changelog",
                        "settings.sidebar.changelog",
                        changelogLabel,
                        footerIcon(changelogIcon),
                        if (hasBadge(changelogIcon, TextValue.literal(true))) {
                            // A changelog icon that reports a badge is forced to the neutral
                            // style; otherwise buttonVariant picks the style from the icon.
                            ButtonStyle2.Neutral
                        } else {
                            buttonVariant(changelogIcon)
                        },
                        null,
                    ),
                )
            }
            if (footerActionLabel != null && footerActionIcon != null) {
                add(
                    FooterItem(
                        "$idBase-sidebar-footer-action",
                        "settings.sidebar.footer.action",
                        footerActionLabel,
                        footerIcon(footerActionIcon),
                        buttonVariant(footerActionIcon),
                        "$idBase-sidebar-footer-action-label",
                    ),
                )
            }
        }

        // Footer buttons stack vertically when there is room, otherwise they share one row.
        val footerHeight = footerItems.size * 36 + (footerItems.size - 1).coerceAtLeast(0) * 8
        // Stacking needs room below the nav entries for a 12-unit gap, the 16-unit footer text
        // line and a 10-unit gap, plus the stack itself. For example, two items give footerHeight
        // 36*2 + 8 = 80, so with cursorY 300 the panel must be at least 300 + 38 + 80 = 418 tall.
        val footerFits = footerItems.isNotEmpty() && cursorY + 12 + 16 + 10 + footerHeight <= panelHeight
        // With no buttons, footerY sits at the panel bottom, which only positions the footer text.
        // A stack fitting the space is anchored flush to the bottom. Otherwise one 32-unit row of
        // buttons sits at the bottom.
        val footerY = if (footerItems.isEmpty()) {
            panelHeight
        } else if (footerFits) {
            panelHeight - footerHeight
        } else {
            panelHeight - 32
        }
        // Label widths are measured at the 12-point row font, and only the side-by-side layout
        // uses them.
        val labelWidths = footerItems.map { TextMeasurer.buttonLabelWidth(it.label, 12.0f) }
        // Width left after the 8-unit gaps and the labels is shared equally between items. It is
        // floored at 0, and the divisor is at least 1 so an empty list doesn't divide by zero. For
        // example, panelWidth 220 with labels 60 and 70 gives (220 - 8 - 130) / 2 = 41 extra each.
        val extraPerItem =
            (panelWidth - (footerItems.size - 1).coerceAtLeast(0) * 8 - labelWidths.sum())
                .coerceAtLeast(0) / footerItems.size.coerceAtLeast(1)
        var footerX = 0
        footerItems.forEachIndexed { index, item ->
            val fontSize = if (footerFits) 14.0f else 12.0f
            val itemHeight = if (footerFits) 36 else 32
            // Stacked items are 36 tall and step by 44, the same 8-unit gap that footerHeight
            // counts.
            val itemY = if (footerFits) footerY + index * 44 else footerY
            val itemWidth = if (footerFits) {
                panelWidth
            } else if (index == footerItems.lastIndex) {
                // The last item takes whatever width remains, which absorbs rounding. Continuing
                // the example, the first item is 60 + 41 = 101, footerX becomes 109, and the last
                // item gets 220 - 109 = 111.
                panelWidth - footerX
            } else {
                labelWidths[index] + extraPerItem
            }
            val itemX = if (footerFits) 0 else footerX

            createButton(
                item.id,
                TextValue.literal(item.label),
                item.icon,
                frame,
                item.path,
                item.variant,
                size = ButtonSize.Small,
                height = itemHeight,
                fillWidth = true,
                layer = 64,
                textId = item.iconId,
                textOffsetY = -baselineShift(fontSize) * scale,
                lineHeight = fontSize * 1.5f * scale,
                bounds = {
                    left(scaled(itemX, scale))
                    top(scaled(itemY, scale))
                    width(scaled(itemWidth, scale))
                    height(scaled(itemHeight, scale))
                },
            )
            // Only the single-row layout advances footerX; stacked items all start at x 0.
            if (!footerFits) footerX += itemWidth + 8
        }

        // Only the first non-blank line is shown, trimmed. A null or all-blank footer text draws
        // nothing.
        val footerLine = footerText?.lineSequence()?.map(String::trim)?.firstOrNull { it.isNotBlank() }
        if (footerLine != null) {
            // The line sits 10 units above the footer buttons, or at the panel bottom when there
            // are none, and then moves up by its own 16-unit height.
            addTextBlock(
                "$idBase-sidebar-footer-line-0",
                footerLine,
                10,
                (if (footerItems.isNotEmpty()) footerY - 10 else panelHeight) - 16,
                panelWidth - 20,
                16,
                TextStyle.Meta,
                theme.muted,
                frame.createSpec("settings.sidebar.footer.0"),
                scale,
                64,
                overflow = Overflow.Truncate,
                verticalAlignment = Alignment2.Center,
                fontSize = 12.0f,
            )
        }
    }
    // A 1-unit vertical rule, added to the parent 8 units to the right of the sidebar, with the
    // sidebar's top and height.
    parent.box("$idBase-sidebar-divider") {
        bounds {
            left(scaled(panelWidth + 8, scale))
            top(scaled(originY, scale))
            width(scaled(1, scale))
            height(scaled(panelHeight, scale))
        }
        style {
            background(TextValue.literal(theme.divider))
            layer(60)
        }
    }
}

/**
 * Reports whether a row may share a line with a neighbour in the two-column layout.
 */
fun ComponentConfig4.isCompactRow(): Boolean = when (layout) {
    // Half and Third rows can always pair. Full rows never can. Auto rows pair only when their
    // control is one of the short inline kinds listed below.
    WidthMode.Half, WidthMode.Third -> true
    WidthMode.Full -> false
    WidthMode.Auto -> {
        // Captured in a local so the type checks run against one stable value.
        val control = summary
        control is ToggleItem2 || control is ButtonSpec5 || control is FlagItem ||
            control is ConditionalValue || control is RangeItem || control is SelectionSetting ||
            control is InlineControl || control is KeyedValue
    }
}

/**
 * Controls that sit beside the title, giving the row its short height.
 */
private fun hasPlainControl(summary: Labelled): Boolean =
    summary is ToggleItem2 || summary is ButtonSpec5 || summary is KeyedValue ||
        summary is ConditionalValue && summary.extra == null

/**
 * Titles are drawn with the subtitle style at 15 points, and measureTextWidth measures them with
 * the same style and size so truncation estimates match.
 */
private val subtitleStyle = TextStyle.Subtitle

private fun measureSubtitleWidth(text: String): Int = TextMeasurer.subtitleWidth(text, 15.0f)

/**
 * Inline controls are centred in the row: a 60-unit row gives (60 - 24) / 2 = 18. Other rows put
 * the title at 14, so a control drawn below it can start at 48.
 */
private fun computeControlOffset(summary: Labelled, height: Int): Int =
    if (hasPlainControl(summary)) (height - 24) / 2 else 14

/**
 * Width reserved on the right of a row for its control.
 */
private fun controlColumnWidth(summary: Labelled, panelWidth: Int): Int = when (summary) {
    is ToggleItem2 -> 58
    is ConditionalValue -> 58
    is ButtonSpec5 -> summary.buttonWidth()
    is KeyedValue -> (TextMeasurer.bodyWidth(summary.value, 15.0f) + 8).coerceIn(48, panelWidth / 2)
    else -> 0
}

/**
 * Feedback comes only from a resolved value holding a non-blank string; any other kind of value
 * gives null.
 */
private fun feedbackText(summary: SettingOption2): String? {
    val text = (summary.value as? TextValue.Resolved<*>)?.value as String? ?: return null
    return text.takeIf { it.isNotBlank() }
}

/**
 * The tooltip field is read as a tone name, taking the resolved value first and then a fallback
 * default. An unknown or missing name gives theme.muted.
 */
private fun feedbackColor(summary: SettingOption2, theme: Theme): Color = when (
    (summary.tooltip as? TextValue.Resolved<*>)?.value as String?
        ?: (summary.tooltip as? TextValue.Fallback<*>)?.defaultValue as String?
) {
    "success" -> theme.success
    "error" -> theme.error
    "warning" -> theme.warning
    else -> theme.muted
}

/**
 * Subtracts 32 for 16-unit side padding, the control column, a 12-unit gap when there is a
 * control, and 16 + 11 for an info badge and its spacing. The result is floored at 40. For
 * example, width 300 with a 58-unit toggle gives 300 - 32 - 58 - 12 - 16 - 11 = 171.
 */
private fun maxTitleWidth(panelWidth: Int, controlWidth: Int): Int =
    (panelWidth - 32 - controlWidth - (if (controlWidth > 0) 12 else 0) - 16 - 11).coerceAtLeast(40)

/**
 * Half and Third rows always count as fitting. Other rows must have a title no wider than
 * maxTitleWidth at the column width.
 */
private fun fitsOnOneLine(item: ComponentConfig4, w: Int): Boolean =
    item.layout == WidthMode.Half || item.layout == WidthMode.Third ||
        measureSubtitleWidth(item.title) <= maxTitleWidth(w, rowContentWidth(item, w))

/**
 * A notice row shows the copy affordance only when styleOverride.label is set; addAccountRow also
 * uses that label as the row's action.
 */
private fun hasNoticeAction(item: ComponentConfig4): Boolean =
    item.summary is KeyedValue && item.styleOverride.label != null

/**
 * A notice row adds 24 units to its control column for the 16-unit copy icon and its gap.
 */
private fun rowContentWidth(item: ComponentConfig4, containerWidth: Int): Int =
    controlColumnWidth(item.summary, containerWidth) + if (hasNoticeAction(item)) 24 else 0

/**
 * True when the row is disabled or its toggle is switched off.
 */
private fun ComponentConfig4.isToggleOff(): Boolean {
    // A non-null hint always marks the row as off, whatever the toggle says. The same hint becomes
    // the tooltip text in addDisabledOverlay.
    if (hint != null) return true
    val toggle = when (val control = summary) {
        is ToggleItem2 -> control
        is ConditionalValue -> control.target
        else -> return false
    }
    // A checked value that isn't resolved counts as on, so the row stays enabled.
    val checked = toggle.checked as? TextValue.Resolved<*>
    return if (checked != null) !(checked.value as Boolean) else false
}

/**
 * Heights per control type: inline controls 60, a control with a select below the title 98 (select
 * at 48 plus 36, with margin), images 120, and everything else 108.
 */
private fun ComponentConfig4.rowHeight(): Int {
    val control = summary
    return when {
        hasPlainControl(control) -> 60

        // A ConditionalValue without a select is already caught as an inline control above, so
        // only one with a select reaches 98.
        control is ConditionalValue || control is FlagItem -> 98

        control is ImageSetting -> 120

        else -> 108
    }
}

/**
 * Walks the items in order and produces positioned rows, group headers and the total content
 * height. Two columns are used only when at least 520 units are available, with a 10-unit gutter.
 */
private fun layoutRows(items: List<ComponentConfig4>, available: Int): DrawBatch {
    val twoColumns = available >= 520
    // For example, 600 available gives 295-unit columns, with the right column starting at 305.
    val columnWidth = (available - 10) / 2
    val rows = ArrayList<RowItem>()
    val headers = ArrayList<GroupHeader>()

    var y = 0
    var lastCategory: String? = null
    var index = 0
    while (index < items.size) {
        val item = items[index]
        // A header is added when the category changes to a non-blank value; a null lastCategory
        // compares as empty. Every header after the first content gets 8 extra units above it, and
        // each header takes 24 units.
        if (item.category != lastCategory.orEmpty() && item.category.isNotBlank()) {
            if (rows.isNotEmpty() || headers.isNotEmpty()) y += 8
            headers.add(GroupHeader(item.name, item.category, y))
            y += 24
        }
        // Updated even for blank categories, so "A", "", "A" draws the "A" header twice.
        lastCategory = item.category

        val next = items.getOrNull(index + 1)
        // An item pairs with the next one only if both are compact, both fit a column, and both
        // share a category. Sharing a category means no header can fall between them.
        if (twoColumns && item.isCompactRow() && fitsOnOneLine(item, columnWidth)) {
            val partner = next?.takeIf {
                it.isCompactRow() && fitsOnOneLine(it, columnWidth) && it.category == item.category
            }
            // Both cells take the taller of the two heights so the pair lines up, and y advances
            // by that height plus the 10-unit gap.
            val cellHeight = maxOf(item.rowHeight(), partner?.rowHeight() ?: 0)
            rows.add(
                RowItem(
                    item,
                    0,
                    y,
                    if (partner == null && item.layout != WidthMode.Half && item.layout != WidthMode.Third) {
                        available
                    } else {
                        columnWidth
                    },
                    cellHeight,
                ),
            )
            if (partner != null) {
                // The right cell's width is computed from the remainder so odd widths aren't lost:
                // 601 available gives a left cell of 295 and a right cell of 296.
                rows.add(RowItem(partner, columnWidth + 10, y, available - columnWidth - 10, cellHeight))
            }
            y += cellHeight + 10
            index += if (partner != null) 2 else 1
            continue
        }

        val cellHeight = item.rowHeight()
        rows.add(RowItem(item, 0, y, available, cellHeight))
        y += cellHeight + 10
        index++
    }

    // Drops the trailing 10-unit gap. An empty list gives 0.
    return DrawBatch(rows, headers, (y - 10).coerceAtLeast(0))
}

fun addAccountSection(
    parent: ComponentScope,
    idBase: String,
    items: List<ComponentConfig4>,
    frame: ComponentScope2,
    originX: Int,
    originY: Int,
    panelWidth: Int,
    panelHeight: Int,
    title: String,
    summary: String,
    emptySummary: String,
    danger: Boolean,
) {
    // Layout is a 32-unit title at y 0, a 20-unit summary at y 34, then the rows area from
    // headerHeight 70, all inset 8 units from the left.
    val scale = frame.getScale()
    parent.panel("$idBase-account") {
        bounds {
            left(scaled(originX, scale))
            top(scaled(originY, scale))
            width(scaled(panelWidth, scale))
            height(scaled(panelHeight, scale))
        }
        style {
            background(TextValue.literal(Color.transparent))
            layer(7)
        }
        semantics {
            applySpec(frame.createSpec("settings.account", ComponentKind.Card), ComponentKind.Card)
        }
        addTextBlock(
            "$idBase-account-title",
            title,
            8,
            0,
            (panelWidth - 16).coerceAtLeast(1),
            32,
            TextStyle.Title,
            if (danger) theme.error else theme.primary,
            frame.createSpec("settings.account.title"),
            scale,
            overflow = Overflow.Truncate,
            verticalAlignment = Alignment2.Center,
            fontSize = 24.0f,
        )
        addTextBlock(
            "$idBase-account-summary",
            summary,
            8,
            34,
            (panelWidth - 16).coerceAtLeast(1),
            20,
            TextStyle.Body,
            theme.bodyText,
            frame.createSpec("settings.account.summary"),
            scale,
            overflow = Overflow.Truncate,
            verticalAlignment = Alignment2.Center,
            fontSize = 14.0f,
        )
        val headerHeight = 70
        // Rows use 24 units less than the panel width, leaving the 8-unit left inset plus room for
        // the 6-unit scrollbar at panelWidth - 8. Two columns therefore need a panel of at least
        // 544.
        val contentWidth = (panelWidth - 24).coerceAtLeast(1)
        // Both sizes are floored at 1 so a tiny panel still gives positive bounds.
        val viewportHeight = (panelHeight - headerHeight).coerceAtLeast(1)
        // With no items, only the empty message is shown, and there is no divider, scroll area or
        // scrollbar.
        if (items.isEmpty()) {
            addTextBlock(
                "$idBase-account-empty-summary",
                emptySummary,
                8,
                headerHeight + 8,
                panelWidth - 16,
                24,
                TextStyle.Body,
                theme.bodyText,
                frame.createSpec("settings.account.empty.summary"),
                scale,
                verticalAlignment = Alignment2.Center,
                fontSize = 14.0f,
            )
            // Returns from the panel builder only, ending this panel's contents.
            return@panel
        }
        val layout = layoutRows(items, contentWidth)
        box("$idBase-account-rows-divider") {
            bounds {
                left(scaled(8, scale))
                top(scaled(headerHeight - 8, scale))
                width(scaled(panelWidth - 16, scale))
                height(scaled(1, scale))
            }
            style {
                background(TextValue.literal(theme.divider))
                layer(9)
            }
        }
        scrollArea("$idBase-account-rows") {
            bounds {
                left(scaled(8, scale))
                top(scaled(headerHeight, scale))
                width(scaled(contentWidth, scale))
                height(scaled(viewportHeight, scale))
            }
            scroll {
                // The scroll offset is bound to the same "$idBase.settings.rows.scrollY" key that
                // the scrollbar below uses, so dragging either one moves both. It starts at 0.
                offsetY(TextValue.binding("$idBase.settings.rows.scrollY", 0.0f))
            }
            semantics {
                applySpec(frame.createSpec("settings.account.rows", ComponentKind.List), ComponentKind.List)
            }
            // Header and row y values come from layoutRows and are placed inside the scroll area,
            // starting at 0.
            for (header in layout.markers) {
                val headerId = settingId(header.id, "group")
                val headerText = header.label.uppercase()
                addTextBlock(
                    "$idBase-account-group-$headerId",
                    headerText,
                    2,
                    header.y,
                    contentWidth - 4,
                    16,
                    TextStyle.Subtitle,
                    theme.muted,
                    frame.createSpec("settings.account.group.$headerId"),
                    scale,
                    overflow = Overflow.Truncate,
                    verticalAlignment = Alignment2.Center,
                    fontSize = 12.0f,
                )
                // Rule line after the group label, only when there is room for it.
                val ruleX = 2 + TextMeasurer.subtitleWidth(headerText, 12.0f) + 10
                // The rule starts 10 units after the measured label and runs to the content edge.
                // It is drawn only when it would start more than 24 units before that edge.
                if (ruleX < contentWidth - 24) {
                    box("$idBase-account-group-$headerId-rule") {
                        bounds {
                            left(scaled(ruleX, scale))
                            top(scaled(header.y + 8, scale))
                            width(scaled(contentWidth - ruleX, scale))
                            height(scaled(1, scale))
                        }
                        style {
                            background(TextValue.literal(theme.divider))
                            layer(9)
                        }
                    }
                }
            }
            for (row in layout.shapes) {
                // Rows are added to the scroll area's scope, so they scroll with the headers.
                addAccountRow(this, idBase, row.item, frame, row.x, row.y, row.width, row.height)
            }
        }
        // The scrollbar appears only when rows overflow the viewport. Its thumb ratio is viewport
        // over content: a 330-unit viewport with 660 units of content gives 0.5.
        if (layout.zIndex > viewportHeight) {
            createScrollbar(
                "$idBase-account-rows-scrollbar",
                ScrollThumbConfig(
                    "settings.account.rows.scrollbar",
                    TextValue.binding("$idBase.settings.rows.scrollY", 0.0f),
                    thumbRatio = viewportHeight.toFloat() / layout.zIndex,
                    source = ImageSource.Flat,
                ),
                frame,
                "settings.account.rows.scrollbar",
                24,
            ) {
                left(scaled(panelWidth - 8, scale))
                top(scaled(headerHeight, scale))
                width(scaled(6, scale))
                height(scaled(viewportHeight, scale))
            }
        }
    }
}

private fun addAccountRow(
    parent: ComponentScope,
    idBase: String,
    item: ComponentConfig4,
    frame: ComponentScope2,
    rowX: Int,
    rowY: Int,
    rowWidth: Int,
    rowHeight: Int,
) {
    val scale = frame.getScale()
    // Every child id and spec path in this row derives from rowId, so two items whose names give
    // the same settingId would produce matching ids.
    val rowId = settingId(item.name, "setting")
    val prefix = "$idBase-account-row-$rowId"
    val control = item.summary
    // A "danger" tone tints the row background with theme.error at alpha 10 and its border at 72.
    val danger = item.tone == "danger"
    // isInteractive only selects the row's layer: 70 when true, 10 otherwise.
    val interactive = isInteractive(control)
    val noticeVisible = hasNoticeAction(item)
    val disabled = item.isToggleOff()
    // The control column includes the 24 units for a copy icon when a notice action is shown.
    val controlWidth = rowContentWidth(item, rowWidth)
    parent.row(prefix) {
        // When the notice action is visible, the whole row takes styleOverride.label as its action
        // and gets a hover overlay.
        if (noticeVisible) {
            action(item.styleOverride.label)
        }
        bounds {
            left(scaled(rowX, scale))
            top(scaled(rowY, scale))
            width(scaled(rowWidth, scale))
            height(scaled(rowHeight, scale))
        }
        style {
            background(
                TextValue.literal(if (danger) replaceAlpha(theme.error, 10) else replaceAlpha(theme.surface, 102)),
            )
            border(if (danger) replaceAlpha(theme.error, 72) else theme.divider, 1)
            cornerRadius(10.0f * scale)
            layer(if (interactive) 70 else 10)
            if (noticeVisible) {
                hoverOverlay(theme.primary, 0.04f, 0.08f)
            }
        }
        semantics {
            applySpec(frame.createSpec("settings.account.row.$rowId", ComponentKind.List), ComponentKind.List)
        }
        val option = control as? SettingOption2
        val feedback = if (option != null) feedbackText(option) else null
        val feedbackWidth = if (feedback != null) TextMeasurer.bodyWidth(feedback, 15.0f) + 8 else 0
        // Feedback may use whatever the title's measured width, the control, the paddings and a
        // 12-unit gap leave, but never less than 48. For example, rowWidth 400, controlWidth 0 and
        // a 120-unit title give 400 - 32 - 120 - 16 - 11 - 12 = 209. Feedback measuring 80 then
        // gets a slot of 88.
        val feedbackMax =
            (rowWidth - 32 - controlWidth - measureSubtitleWidth(item.title) - 16 - 11 - 12).coerceAtLeast(48)
        val feedbackSlot = if (feedback == null) 0 else feedbackWidth.coerceIn(48, feedbackMax)
        // The title's width budget also reserves the feedback slot, so the two never overlap.
        val titleWidth = maxTitleWidth(rowWidth, controlWidth + feedbackSlot)
        // controlTop is the shared text line for this row; the title, badges, feedback, toggle,
        // button and notice all position from it.
        val controlTop = computeControlOffset(control, rowHeight)
        addTextBlock(
            "$prefix-name",
            item.title,
            16,
            controlTop - 1,
            titleWidth,
            24,
            subtitleStyle,
            if (disabled) theme.disabledText else theme.text,
            frame.createSpec("settings.account.row.$rowId.name"),
            scale,
            overflow = Overflow.Truncate,
            verticalAlignment = Alignment2.Center,
            fontSize = 15.0f,
        )
        val managedBy = item.managedBy
        // A managed-lock badge replaces the info badge. The info badge appears only when there is
        // no managedBy and the tooltip isn't blank.
        if (managedBy != null) {
            managedLockBadge(
                "$prefix-managed-lock",
                managedBy,
                "$prefix-name",
                16,
                controlTop + 3,
                rowWidth,
                frame.createSpec("settings.account.row.$rowId.managed-lock", ComponentKind.Badge),
                scale,
                frame.getSettings(),
            )
        } else if (item.tooltip.isNotBlank()) {
            addInfoBadge(this, prefix, item, rowId, frame, rowWidth, titleWidth, controlTop)
        }
        // Feedback is right-aligned so that it ends 16 units from the row's right edge, in the
        // reserved slot.
        if (control is SettingOption2 && feedback != null) {
            addTextBlock(
                "$prefix-feedback",
                feedback,
                rowWidth - 16 - feedbackSlot,
                controlTop - 1,
                feedbackSlot,
                24,
                TextStyle.Body,
                feedbackColor(control, theme),
                frame.createSpec("settings.account.row.$rowId.feedback"),
                scale,
                textAlign = Alignment.End,
                overflow = Overflow.Truncate,
                verticalAlignment = Alignment2.Center,
                fontSize = 15.0f,
            )
            // Truncated feedback gets a hover area with the full text as a tooltip.
            if (feedbackWidth > feedbackSlot) {
                // A transparent hover box on layer 30 covers exactly the truncated text, and the
                // tooltip anchors to it using the same rectangle.
                box("$prefix-feedback-hover") {
                    bounds {
                        left(scaled(rowWidth - 16 - feedbackSlot, scale))
                        top(scaled(controlTop, scale))
                        width(scaled(feedbackSlot, scale))
                        height(scaled(24, scale))
                    }
                    style {
                        background(TextValue.literal(Color.transparent))
                        layer(30)
                    }
                    semantics {
                        applySpec(
                            frame.createSpec("settings.account.row.$rowId.feedback.hover", ComponentKind.Card),
                            ComponentKind.Card,
                        )
                    }
                }
                attachTooltip(
                    "$prefix-feedback-tooltip",
                    TextValue.literal(feedback),
                    anchorId = "$prefix-feedback-hover",
                    anchorRect = Rect(rowWidth - 16 - feedbackSlot, controlTop, feedbackSlot, 24),
                    placement = Dimensions2(0, rowWidth),
                    style = TextStyle3(textAlign = Alignment.Start),
                    spec = frame.createSpec(
                        "settings.account.row.$rowId.feedback.tooltip",
                        ComponentKind.Tooltip,
                    ),
                    scale = scale,
                    settings = frame.getSettings(),
                    layer = 90,
                )
            }
        }
        // Dispatches on the control type. Inline controls go on the title line at the right;
        // select-based controls go below the title at y 48.
        when (control) {
            is ToggleItem2 -> addToggle(this, "$prefix-toggle", rowId, control, frame, rowWidth, controlTop, disabled)
            is ButtonSpec5 -> addButton(
                this, "$prefix-button", rowId, control, frame, rowWidth, controlWidth, controlTop,
            )
            is KeyedValue -> {
                // The notice text gives up 24 units for the copy icon, which sits 16 units in from
                // the right edge at x rowWidth - 32.
                val copyWidth = if (noticeVisible) 24 else 0
                addTextBlock(
                    "$prefix-notice",
                    control.value,
                    rowWidth - 16 - controlWidth,
                    controlTop - 1,
                    controlWidth - copyWidth,
                    24,
                    TextStyle.Body,
                    theme.colorFor(control.tone),
                    frame.createSpec("settings.account.row.$rowId.notice"),
                    scale,
                    textAlign = Alignment.End,
                    overflow = Overflow.Truncate,
                    verticalAlignment = Alignment2.Center,
                    fontSize = 15.0f,
                )
                if (noticeVisible) {
                    image("$prefix-copy") {
                        source(TextValue.literal("asset.launcher.ui.copy"))
                        bounds {
                            left(scaled(rowWidth - 16 - 16, scale))
                            top(scaled(controlTop + 4, scale))
                            width(scaled(16, scale))
                            height(scaled(16, scale))
                        }
                        style {
                            tint(TextValue.literal(theme.muted))
                            layer(14)
                        }
                        semantics {
                            applySpec(
                                frame.createSpec(
                                    "settings.account.row.$rowId.copy",
                                    ComponentKind.Badge,
                                    "asset.launcher.ui.copy",
                                ),
                                ComponentKind.Badge,
                            )
                        }
                    }
                }
            }
            is ConditionalValue -> {
                // The toggle sits on the title line. The optional select fills the row below it,
                // with 16 units of padding on each side.
                addToggle(this, "$prefix-toggle", rowId, control.target, frame, rowWidth, controlTop, disabled)
                control.extra?.let { select ->
                    createSelect(
                        "$prefix-select",
                        select,
                        frame.createSpec("settings.account.row.$rowId.select", ComponentKind.Select),
                        rowWidth - 32,
                        36,
                        scale = scale,
                        settings = frame.getSettings(),
                        layer = 12,
                    ) {
                        left(scaled(16, scale))
                        top(scaled(48, scale))
                        width(scaled(rowWidth - 32, scale))
                        height(scaled(36, scale))
                    }
                }
            }
            is FlagItem -> createSelect(
                "$prefix-select",
                control.badge,
                frame.createSpec("settings.account.row.$rowId.select", ComponentKind.Select),
                rowWidth - 32,
                36,
                scale = scale,
                settings = frame.getSettings(),
                layer = 12,
            ) {
                left(scaled(16, scale))
                top(scaled(48, scale))
                width(scaled(rowWidth - 32, scale))
                height(scaled(36, scale))
            }
            else -> box("$prefix-controls") {
                style {
                    background(TextValue.literal(Color.transparent))
                }
                bounds {
                    top(scaled(48 - controlInset(frame), scale))
                    width(scaled(rowWidth, scale))
                    height(scaled(controlInset(frame) + 48 + 8, scale))
                }
                // Feedback is already drawn next to the title, so the control gets it blanked out.
                renderControls(
                    this,
                    prefix,
                    item,
                    if (control is SettingOption2 && feedback != null) {
                        control.copy(value = TextValue.literal(""))
                    } else {
                        control
                    },
                    frame,
                    rowWidth,
                    RowBounds(rowWidth, 0, 0),
                )
            }
        }
        // Added last so the overlay sits over the control it covers.
        if (disabled) {
            addDisabledOverlay(this, prefix, item, rowId, frame, rowWidth, controlWidth, controlTop)
        }
    }
}

private fun addDisabledOverlay(
    parent: ComponentScope,
    id: String,
    item: ComponentConfig4,
    rowId: String,
    frame: ComponentScope2,
    rowWidth: Int,
    controlWidth: Int,
    controlTop: Int,
) {
    // A transparent box on layer 30 covers the control area, giving the disabled reason a hover
    // target. With no control column, it spans the row below the title at y 48. Otherwise it
    // covers the right column from controlTop - 8, the same box the toggle uses.
    val scale = frame.getScale()
    val fullWidth = controlWidth <= 0
    val overlayWidth = if (fullWidth) rowWidth - 32 else controlWidth
    val overlayHeight = if (fullWidth) 40 else 40
    val overlayX = rowWidth - 16 - overlayWidth
    val overlayY = if (fullWidth) 48 else controlTop - 8

    parent.box("$id-disabled") {
        bounds {
            left(scaled(overlayX, scale))
            top(scaled(overlayY, scale))
            width(scaled(overlayWidth, scale))
            height(scaled(overlayHeight, scale))
        }
        style {
            background(TextValue.literal(Color.transparent))
            layer(30)
        }
        semantics {
            applySpec(
                frame.createSpec("settings.account.row.$rowId.disabled", ComponentKind.Card),
                ComponentKind.Card,
            )
        }
    }
    // Without a hint, only the overlay box is added and no tooltip is attached.
    val reason = item.hint ?: return
    parent.attachTooltip(
        "$id-disabled-tooltip",
        TextValue.literal(reason),
        anchorId = "$id-disabled",
        anchorRect = Rect(overlayX, overlayY, overlayWidth, overlayHeight),
        placement = Dimensions2(0, rowWidth),
        style = TextStyle3(textAlign = Alignment.Start),
        spec = frame.createSpec("settings.account.row.$rowId.disabled.tooltip", ComponentKind.Tooltip),
        scale = scale,
        settings = frame.getSettings(),
        layer = 90,
    )
}

private fun addInfoBadge(
    parent: ComponentScope,
    id: String,
    item: ComponentConfig4,
    rowId: String,
    frame: ComponentScope2,
    rowWidth: Int,
    titleWidth: Int,
    controlTop: Int,
) {
    val scale = frame.getScale()
    // The icon follows the visible title: the smaller of the measured width and the truncation
    // width, plus 11. For example, a 90-unit title with a 171-unit budget puts the icon at 16 + 90
    // + 11 = 117.
    val iconX = 16 + minOf(titleWidth, measureSubtitleWidth(item.title)) + 11
    // Offset by 4 so the 16-unit icon is centred on the 24-unit title line.
    val iconY = controlTop + 4
    parent.image("$id-info") {
        source(TextValue.literal("asset.launcher.settings.info"))
        bounds {
            left(scaled(iconX, scale))
            top(scaled(iconY, scale))
            width(scaled(16, scale))
            height(scaled(16, scale))
        }
        style {
            tint(TextValue.literal(theme.muted))
            layer(44)
        }
        semantics {
            applySpec(
                frame.createSpec(
                    "settings.account.row.$rowId.info",
                    ComponentKind.Badge,
                    "asset.launcher.settings.info",
                ),
                ComponentKind.Badge,
            )
            // The anchor to the name with 11 * scale spacing mirrors the iconX computation,
            // letting the icon follow the rendered title.
            anchorTo("$id-name")
            spacing(11 * scale)
            followAnchor(true)
        }
    }
    parent.attachTooltip(
        "$id-info-tooltip",
        TextValue.literal(item.tooltip),
        anchorId = "$id-info",
        anchorRect = Rect(iconX, iconY, 16, 16),
        placement = Dimensions2(0, rowWidth),
        style = TextStyle3(textAlign = Alignment.Start, contentAlign = Alignment.Start),
        spec = frame.createSpec("settings.account.row.$rowId.info.tooltip", ComponentKind.Tooltip),
        scale = scale,
        settings = frame.getSettings(),
        layer = 90,
    )
}

private fun addToggle(
    parent: ComponentScope,
    id: String,
    rowId: String,
    toggle: ToggleItem2,
    frame: ComponentScope2,
    rowWidth: Int,
    controlTop: Int,
    disabled: Boolean,
) {
    // The 58x40 toggle is right-aligned 16 units from the edge and starts at controlTop - 8, so
    // its centre (controlTop + 12) matches the title line's centre. Opacity drops to 0.4 when the
    // row is off.
    parent.renderToggle(
        id,
        ToggleState2("$rowId.toggle", "", toggle.key, toggle.checked, toggle.onChange, TextStyle.Meta),
        frame.createSpec("settings.account.row.$rowId.toggle", ComponentKind.Toggle),
        frame.getSettings(),
        12,
        if (disabled) 0.4f else 1.0f,
    ) {
        left(scaled(rowWidth - 16 - 58, frame.getScale()))
        top(scaled(controlTop - 8, frame.getScale()))
        width(scaled(58, frame.getScale()))
        height(scaled(40, frame.getScale()))
    }
}

/**
 * Width is the 14-point label plus 32 padding, plus 22 when a hint badge is shown, clamped to
 * 84..200. For example, a 60-unit label gives 92, or 114 with a hint.
 */
private fun ButtonSpec5.buttonWidth(): Int =
    (TextMeasurer.buttonLabelWidth(title, 14.0f) + 32 + (if (hint != null) 22 else 0)).coerceIn(84, 200)

private fun addButton(
    parent: ComponentScope,
    id: String,
    rowId: String,
    button: ButtonSpec5,
    frame: ComponentScope2,
    rowWidth: Int,
    controlWidth: Int,
    controlTop: Int,
) {
    // The 32-unit button starts at controlTop - 4 so its centre matches the title line. It is
    // right-aligned inside the control column that buttonWidth reserved.
    parent.createButton(
        id,
        TextValue.literal(button.title),
        button.iconSpec(),
        frame,
        "settings.account.row.$rowId.button",
        if (button.iconSpec() != null) {
            // Buttons with an icon use the danger style when active and neutral otherwise. Buttons
            // without an icon use the small neutral style.
            if (button.active) ButtonStyle2.Danger else ButtonStyle2.Neutral
        } else {
            ButtonStyle2.NeutralSmall
        },
        enabled = TextValue.literal(true),
        size = ButtonSize.Small,
        badge = button.hint?.let { ButtonHint.Text(it) },
        height = 32,
        fillWidth = true,
        layer = 12,
        textId = "$id-label",
        textOffsetY = -baselineShift(14.0f) * frame.getScale(),
        lineHeight = 21.0f * frame.getScale(),
        bounds = {
            left(scaled(rowWidth - 16 - controlWidth, frame.getScale()))
            top(scaled(controlTop - 4, frame.getScale()))
            width(scaled(controlWidth, frame.getScale()))
            height(scaled(32, frame.getScale()))
        },
    )
}

/**
 * The button's icon, also the action it fires: the spec's color slot; addButton reads it twice.
 */
private fun ButtonSpec5.iconSpec(): Icon2? = color

/** Replaces the alpha channel of [color] with [alpha]. */
private fun replaceAlpha(color: Color, alpha: Int): Color =
    Color(((alpha.toLong() and 0xFFL) shl 24) or (color.value and 0xFFFFFFL))
