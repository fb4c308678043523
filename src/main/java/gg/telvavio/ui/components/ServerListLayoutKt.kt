/*
 * Lays out the server list panel in one of two modes and computes how much height that panel
 * needs. The height functions and both builders pick the same collection: the first one flagged
 * current, or else the first one. They also share headerHeight, collectionsHeight and
 * collectionsWidth, so the row area starts exactly where the tab strip and create button end.
 * buildLayout draws the full mode with paged, scrollable rows and a strip of action buttons per
 * server, while buildSimpleLayout draws a capped stack of compact rows that each have only a join
 * button. All sizes are unscaled units and pass through px(value, scale) only when bounds are set.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonIcon as IconSpec
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.Color
import gg.telvavio.ui.ColorRole2
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.ImageSource
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import kotlin.math.min
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost
import kotlin.ranges.coerceIn

/**
 * Number of server rows shown by the simple layout.
 */
fun ServerListModel.visibleColumns(): Int {
    // Falls back to the first collection when none is flagged current; with no collections the
    // count below starts at 0 and is then raised to 1.
    val collection = collections.firstOrNull { it.current } ?: collections.firstOrNull()
    // While loading, one placeholder row is reserved; an empty loaded collection is also clamped
    // up to 1. Example: 5 entries with compactRowLimit 3 give 3, and a limit of 0 or less is
    // treated as 1.
    return if (loading) {
        1
    } else {
        (collection?.entries?.size ?: 0).coerceIn(1, compactRowLimit.coerceAtLeast(1))
    }
}

/**
 * Total height the server list needs when laid out at [parentWidth].
 */
fun measureWidth(
    l: ServerListModel,
    parentWidth: Int,
    parentAutoSized: Boolean = true,
    availableSlots: Int = 3,
    densityScale: Float = 1f,
): Int {
    // Uses the same collection choice as the builders, so the measured height belongs to the
    // collection that is actually drawn.
    val collection = l.collections.firstOrNull { it.current } ?: l.collections.firstOrNull()
    if (l.simple) {
        val rows = l.visibleColumns()
        // An empty loaded collection is measured as the empty-state box instead of rows; while
        // loading, the single placeholder row from visibleColumns is used.
        val showEmpty = !l.loading && collection?.entries.isNullOrEmpty()
        if (showEmpty) {
            return headerHeight(l, parentWidth, densityScale) + emptyRowHeight(collection)
        }
        // Simple rows are 66 tall with 8 between them, matching the 74 step in buildSimpleLayout.
        // Example: 3 rows give 3*66 + 2*8 = 214 below the header.
        return headerHeight(l, parentWidth, densityScale) + rows * 66 + (rows - 1) * 8
    }
    val pageSize = l.pageSize
    // Pager space is needed only when a page size is set and the collection has more entries than
    // that page size.
    val paginated = pageSize != null && (collection?.entries?.size ?: 0) > pageSize
    // The row count is capped by availableSlots (at least 1) and by the page size. An empty loaded
    // collection still reserves one row here, not the empty-state height.
    val rows = if (l.loading) {
        1
    } else {
        (collection?.entries?.size ?: 0).coerceIn(
            1,
            min(availableSlots.coerceAtLeast(1), pageSize ?: Int.MAX_VALUE),
        )
    }
    // Uses the same 560 breakpoint as buildLayout: narrow tiles stack the buttons under the text
    // and need 124, wide rows need 80. Example: width 600, 5 entries, 3 slots and no page size
    // give 3*80 + 2*8 = 256 plus the header; a paged list adds 44 for the pager.
    val rowHeight = if (parentWidth < 560) 124 else 80
    return headerHeight(l, parentWidth, densityScale) + rows * rowHeight + (rows - 1) * 8 +
        (if (paginated) 44 else 0)
}

/**
 * Turns each collection into a tab item whose badge text is its entry count; element ids carry the
 * prefix, and the measuring helpers pass an empty prefix.
 */
fun toCollectionItems(prefix: String, l: ServerListModel): List<CollectionItem> =
    l.collections.map { collection ->
        CollectionItem(
            collection.id,
            collection.label,
            collection.icon,
            collection.current,
            collection.entries.size.toString(),
            elementId = "$prefix-collection-${collection.id}",
        )
    }

/**
 * Whether the collection tabs need more than one row at [width].
 */
fun collectionsWrap(l: ServerListModel, width: Int, scale: Float): Boolean =
    collectionRows(toCollectionItems("", l), width, true, scale, collectionSpacing(l, width, scale)).size > 1

/**
 * Tab spacing that keeps the collection tabs on a single row, or null when they fit
 * already or still wrap with it.
 */
fun collectionSpacing(l: ServerListModel, width: Int, scale: Float): Float? {
    // The first pass passes no explicit spacing; if the tabs already fit on one row, no tighter
    // spacing is needed.
    val items = toCollectionItems("", l)
    if (collectionRows(items, width, true, scale).size <= 1) {
        return null
    }
    // Tries one fixed spacing of 16; if the tabs still wrap, null is returned and the callers keep
    // the default spacing.
    val spacing = 16f
    return if (collectionRows(items, width, true, scale, spacing = spacing).size <= 1) spacing else null
}

/**
 * Width left for the collection tabs; wide non-simple layouts reserve a side column for
 * the create button.
 */
private fun collectionsWidth(l: ServerListModel, width: Int): Int =
    if (width >= 560 && !l.simple) width - min(232, (width / 2).coerceAtLeast(1)) - 16 else width

/**
 * Gives 66 for a title-only box and 96 when the collection has a non-blank description;
 * measureWidth and buildSimpleLayout both use it, so measuring and drawing agree.
 */
private fun emptyRowHeight(collection: ServerCollection?): Int =
    if (collection?.description.isNullOrBlank()) 66 else 96

private fun collectionsHeight(l: ServerListModel, width: Int, scale: Float): Int {
    // Measures the strip at the narrowed tab width with the same wrap and spacing decisions the
    // builders pass to collectionTabs, so the reserved height matches the rendered strip.
    val tabsWidth = collectionsWidth(l, width)
    return collectionStripHeight(
        toCollectionItems("", l),
        tabsWidth,
        wrapped = collectionsWrap(l, tabsWidth, scale),
        scale = scale,
        spacing = collectionSpacing(l, tabsWidth, scale),
    )
}

/**
 * Vertical offset at which the server rows start.
 */
private fun headerHeight(l: ServerListModel, width: Int, scale: Float): Int =
    collectionsHeight(l, width, scale) + if (l.simple) 10 else if (width < 560) 52 else 12

/**
 * Builds the full server list as a panel on scope, using spec for scale, theme and styles; simple
 * models are handed to buildSimpleLayout. Rows start at the header height, and the current page of
 * the chosen collection goes into a scroll area. A pager below and a scrollbar beside it are added
 * only when needed. h is the height the panel was given and limits the row viewport.
 */
fun buildLayout(
    scope: ComponentScope,
    componentId: String,
    l: ServerListModel,
    spec: ComponentScope2,
    w: Int,
    h: Int,
    itemSpecs: (BoundsBuilder) -> Unit,
) {
    // Simple models return here and never reach the paging, scrollbar or power controls below.
    if (l.simple) {
        buildSimpleLayout(scope, componentId, l, spec, w, itemSpecs)
        return
    }
    val scale = spec.scale
    // Rows begin below the tab strip plus a gap of 12 on wide layouts or 52 on narrow ones. The 52
    // holds the create button, which sits 12 below the tabs and is 36 tall.
    val rowsTop = headerHeight(l, w, scale)
    val tabsHeight = collectionsHeight(l, w, scale)
    val compactTile = w < 560
    val rowHeight = if (compactTile) 124 else 80
    // Narrow layouts give the create button the full width on its own line. Wide ones take at most
    // 232 or half the width, the same amount collectionsWidth removes from the tab strip.
    val createWidth = if (compactTile) w else min(232, (w / 2).coerceAtLeast(1))
    val powerButtonWidth = 40
    // 48 is the 40-wide power button plus its 8 gap; it is 0 when power controls are hidden, so
    // the settings and browser offsets move left.
    val powerWidth = if (l.showPowerControls) 48 else 0
    // Measured over the entries of every collection, not just the current one, so the join width
    // stays the same when switching collections; null when no collection has entries.
    val widestJoinLabel = l.collections.flatMap { it.entries }.maxOfOrNull { measureText(it.joinLabel) }
    val joinBaseWidth = widestJoinLabel?.coerceAtLeast(144) ?: 144
    val joinWidth = if (compactTile) {
        // On narrow tiles the join button is capped to leave room for the other buttons, but never
        // below 72. Example: w 200 with power controls gives 200 - 128 - 48 = 24, raised to 72, so
        // joinWidth is 72.
        joinBaseWidth.coerceAtMost((w - 128 - powerWidth).coerceAtLeast(72))
    } else {
        joinBaseWidth
    }
    val iconButtonWidth = 40
    // The strip holds the join button, the optional power slot, settings and browser buttons of 40
    // each, and two 8 gaps. It always ends exactly at browserOffset + 40, even for entries without
    // a browser option.
    val actionsWidth = powerWidth + joinWidth + iconButtonWidth * 2 + 16
    // Horizontal offsets of the row buttons relative to the start of the action strip
    val joinOffset = 0
    val powerOffset = joinWidth + 8
    // With power controls, the settings button sits 8 after the 40-wide power button; without them
    // it follows the join button's 8 gap directly.
    val settingsOffset = joinWidth + 8 + powerWidth
    val browserOffset = settingsOffset + iconButtonWidth + 8
    val collection = l.collections.firstOrNull { it.current } ?: l.collections.firstOrNull()
    val entries = collection?.entries ?: emptyList()
    // Without a page size the whole collection is one page; coercing to at least 1 keeps the
    // division below from dividing by zero.
    val pageSize = l.pageSize?.coerceAtLeast(1) ?: entries.size.coerceAtLeast(1)
    // Zero-based index of the last page. Example: 7 entries with page size 3 give 6/3 = 2, so
    // there are three pages; an empty collection gives 0.
    val lastPage = (entries.size - 1).coerceAtLeast(0) / pageSize
    // A stored page index outside 0..lastPage is clamped, so the slice below never starts past the
    // end of the list.
    val pageIndex = l.currentPageIndex.coerceIn(0, lastPage)
    val paginated = l.pageSize != null && lastPage > 0
    val visible = if (paginated) entries.drop(pageIndex * pageSize).take(pageSize) else entries
    // Each row takes rowHeight plus an 8 gap, minus the trailing gap. Example: 3 wide rows give
    // 3*88 - 8 = 256, and no rows give 0.
    val listHeight = (visible.size * (rowHeight + 8) - 8).coerceAtLeast(0)
    // Space under the header, minus 44 for the pager when it is shown, never below 1.
    val availableHeight = (h - rowsTop - (if (paginated) 44 else 0)).coerceAtLeast(1)
    // A paged list shrinks the viewport to its content, so the pager sits right under the last
    // row. A list without paging always fills the available height.
    val rowsViewportHeight = if (paginated) {
        min(availableHeight, listHeight.coerceAtLeast(1))
    } else {
        availableHeight
    }
    // Only an overflowing list gets a scrollbar; then the rows are narrowed by 16, leaving room
    // for the 8-wide bar at w - 8.
    val hasScrollbar = listHeight > rowsViewportHeight
    val rowsWidth = w - if (hasScrollbar) 16 else 0
    scope.panel(componentId) {
        bounds(itemSpecs)
        style {
            background(TextValue.literal(Color.transparent))
            layer(12)
        }
        card {
            applyStyle(spec.style("serverControls", ComponentKind.Shell))
        }
        // The tabs use the same narrowed width that collectionsHeight measured, so the strip
        // height stays in step with rowsTop.
        val tabsWidth = collectionsWidth(l, w)
        val tabsWrap = collectionsWrap(l, tabsWidth, scale)
        collectionTabs(
            "$componentId-collections",
            toCollectionItems(componentId, l),
            spec,
            tabsWidth,
            0,
            13,
            wrapped = tabsWrap,
            spacing = collectionSpacing(l, tabsWidth, scale),
        )
        val createY = if (compactTile) tabsHeight + 12 else (tabsHeight - 36) / 2
        button(
            "$componentId-create",
            TextValue.literal(l.createLabel),
            l.createAction,
            spec,
            "create",
            ButtonStyle2.Neutral,
            enabled = TextValue.literal(l.createEnabled),
            overflow = Overflow.ShrinkToFit,
            bounds = {
                left(px(w - createWidth, scale))
                top(px(createY, scale))
                width(px(createWidth, scale))
                height(px(36, scale))
            },
        )
        val createTooltip = l.createTooltip
        if (createTooltip != null) {
            // The tooltip anchors to the create button's exact rectangle and may be placed
            // anywhere across the panel width, with an 8 gap.
            tooltip(
                "$componentId-create-tooltip",
                TextValue.literal(createTooltip),
                target = "$componentId-create",
                anchor = Bounds(w - createWidth, createY, createWidth, 36),
                placement = TooltipPlacement(0, w, gap = 8),
                style = spec.style("create.tooltip", ComponentKind.Tooltip),
                scale = scale,
                theme = spec.theme,
            )
        }
        // The content is the full list height in scaled units while the viewport is
        // rowsViewportHeight; the difference is what the user scrolls through when hasScrollbar is
        // true.
        scrollArea(
            "$componentId-rows",
            spec,
            "rows",
            contentHeight = listHeight * scale,
            bounds = {
                top(px(rowsTop, scale))
                width(px(w, scale))
                height(px(rowsViewportHeight, scale))
            },
        ) {
            // Loading replaces every row with one indicator, whatever the entries hold.
            if (l.loading) {
                loadingIndicator("$componentId-loading", spec, 0, 0, w, 72, "loading", 16f)
            } else if (visible.isEmpty()) {
                val description = collection?.description?.takeIf { it.isNotBlank() }
                // The title falls back from the collection's emptyState title to its emptyTitle,
                // then to the model's emptyLabel.
                val title = collection?.emptyState?.title ?: collection?.emptyTitle ?: l.emptyLabel
                // Without a description the title sits at y 20; with one it moves up to 4, so the
                // body can start at 34.
                label(
                    "$componentId-empty",
                    title,
                    16,
                    if (description == null) 20 else 4,
                    w - 32,
                    28,
                    TextStyle.Body,
                    palette.mutedText,
                    spec.style("empty"),
                    scale,
                    overflow = Overflow.Truncate,
                )
                if (description != null) {
                    label(
                        "$componentId-empty-body",
                        description,
                        16,
                        34,
                        w - 32,
                        72,
                        TextStyle.Meta,
                        palette.subtleText,
                        spec.style("empty.body"),
                        scale,
                        overflow = Overflow.Default,
                        lineHeight = 18f,
                    )
                }
            } else {
                // Rows are placed at index*(rowHeight+8) within the visible page, so the first row
                // of every page starts at 0.
                visible.forEachIndexed { index, entry ->
                    val key = stableKey(entry.id, "server-$index")
                    // stableKey gets the entry id and an index-based fallback; its result keys
                    // every child id and style name of the row.
                    val rowId = "$componentId-server-$key"
                    item(rowId) {
                        // Clicking anywhere on the row fires the same settings action as the gear
                        // button.
                        onClick(entry.settingsAction)
                        bounds {
                            top(px(index * (rowHeight + 8), scale))
                            width(px(rowsWidth, scale))
                            height(px(rowHeight, scale))
                        }
                        style {
                            background(TextValue.literal(palette.cardBackground))
                            cornerRadius(12f * scale)
                            border(palette.border, 1)
                            layer(13)
                        }
                        card {
                            applyStyle(spec.style("server.$key", ComponentKind.Card))
                        }
                        // Narrow tiles put the buttons under the text, wide rows put them on the right
                        val actionsX = if (compactTile) 16 else rowsWidth - actionsWidth - 16
                        // Narrow tiles put the buttons at 124 - 56 = 68, so they end at 108 with
                        // 16 below. Wide rows centre the 40-tall buttons at (80 - 40)/2 = 20.
                        val actionsY = if (compactTile) rowHeight - 56 else (rowHeight - 40) / 2
                        // Text starts at 60 when an icon is drawn (the icon spans 16 to 48, plus a
                        // 12 gap); otherwise it starts at the 16 margin.
                        val textX = if (entry.iconUrl != null) 60 else 16
                        // Narrow tiles keep the text above the buttons and can use the full width;
                        // wide rows stop the text 16 before the action strip. The width is floored
                        // at 1 for very narrow layouts.
                        val textWidth = (
                            if (compactTile) rowsWidth - textX - 16 else actionsX - textX - 16
                            ).coerceAtLeast(1)
                        val iconUrl = entry.iconUrl
                        if (iconUrl != null) {
                            image("$rowId-icon") {
                                source(TextValue.literal(iconUrl))
                                bounds {
                                    left(px(16, scale))
                                    top(px(20, scale))
                                    width(px(32, scale))
                                    height(px(32, scale))
                                }
                                style {
                                    imageFit(ImageFit.Contain)
                                    cornerRadius(6f * scale)
                                    clipToBounds(true)
                                    layer(14)
                                }
                                card {
                                    hoverable(false)
                                }
                            }
                        }
                        label(
                            "$rowId-name",
                            entry.name,
                            textX,
                            12,
                            textWidth,
                            28,
                            TextStyle.Subtitle,
                            palette.primaryText,
                            spec.style("server.$key.name"),
                            scale,
                            overflow = Overflow.Truncate,
                        )
                        val statusColor = entry.statusColor
                        if (statusColor != null) {
                            statusDot("$rowId-status-dot", statusColor, entry.statusPulsing, textX, 45, scale)
                        }
                        // The status text moves right by 16 only when a dot is drawn, and its
                        // width shrinks by the same amount.
                        val dotSpace = if (entry.statusColor != null) 16 else 0
                        label(
                            "$rowId-status",
                            "${entry.statusText} \u00b7 ${entry.playersText}",
                            textX + dotSpace,
                            40,
                            textWidth - dotSpace,
                            18,
                            TextStyle.Meta,
                            if (entry.statusHighlighted) palette.positiveText else palette.mutedText,
                            spec.style("server.$key.status"),
                            scale,
                            overflow = Overflow.Truncate,
                        )
                        // Every state other than Offline counts as running, so the power button
                        // then offers stop with the danger style and stop icon.
                        val offline = entry.state == ServerState.Offline
                        if (l.showPowerControls) {
                            button(
                                "$rowId-power",
                                TextValue.literal(""),
                                if (offline) entry.startAction else entry.stopAction,
                                spec,
                                "server.$key.power",
                                if (offline) ButtonStyle2.Success else ButtonStyle2.Danger,
                                enabled = if (offline) entry.startEnabled else entry.stopEnabled,
                                size = ButtonSize.Row,
                                icon = IconSpec.Image(
                                    if (offline) "asset.launcher.row.play" else "asset.launcher.stop.icon",
                                ),
                                iconBoxSize = 40,
                                layer = 15,
                                overflow = Overflow.ShrinkToFit,
                                bounds = {
                                    left(px(actionsX + powerOffset, scale))
                                    top(px(actionsY, scale))
                                    width(px(powerButtonWidth, scale))
                                    height(px(40, scale))
                                },
                            )
                        }
                        // Join uses an undecorated copy of the theme. On narrow tiles it hides its
                        // label and shrinks to fit the capped joinWidth.
                        button(
                            "$rowId-join",
                            TextValue.literal(entry.joinLabel),
                            entry.joinAction,
                            spec.withTheme(spec.theme.copy(decorated = false)),
                            "server.$key.join",
                            ButtonStyle2.Aternos,
                            enabled = entry.joinEnabled,
                            size = ButtonSize.Row,
                            icon = IconSpec.Symbol("asset.launcher.play.icon"),
                            iconBoxSize = 40,
                            showLabel = !compactTile,
                            layer = 15,
                            overflow = if (compactTile) Overflow.ShrinkToFit else Overflow.Default,
                            bounds = {
                                left(px(actionsX + joinOffset, scale))
                                top(px(actionsY, scale))
                                width(px(joinWidth, scale))
                                height(px(40, scale))
                            },
                        )
                        if (l.showPowerControls) {
                            // An offline server with no start tooltip gets an empty tooltip text.
                            textTooltip(
                                "$rowId-power-tooltip",
                                if (offline) (entry.startTooltip ?: "") else entry.stopTooltip,
                                target = "$rowId-power",
                                anchor = Bounds(actionsX + powerOffset, actionsY, powerButtonWidth, 40),
                                placement = TooltipPlacement(0, rowsWidth),
                                style = spec.style("server.$key.power.tooltip"),
                                scale = scale,
                                theme = spec.theme,
                                delay = 35,
                            )
                        }
                        button(
                            "$rowId-settings",
                            TextValue.literal(""),
                            entry.settingsAction,
                            spec,
                            "server.$key.settings",
                            ButtonStyle2.Neutral,
                            enabled = TextValue.literal(entry.settingsAction != null),
                            size = ButtonSize.Row,
                            icon = IconSpec.Image("asset.launcher.settings.gear", size = 20, padding = 10),
                            iconBoxSize = 40,
                            layer = 15,
                            bounds = {
                                left(px(actionsX + settingsOffset, scale))
                                top(px(actionsY, scale))
                                width(px(iconButtonWidth, scale))
                                height(px(40, scale))
                            },
                        )
                        // The browser button appears only when the entry's extras hold an option
                        // with id open-browser; its slot at browserOffset is reserved either way.
                        val browserOption = entry.extras?.options?.firstOrNull { it.id == "open-browser" }
                        if (browserOption != null) {
                            button(
                                "$rowId-browser",
                                TextValue.literal(""),
                                browserOption.action,
                                spec,
                                "server.$key.browser",
                                ButtonStyle2.Neutral,
                                size = ButtonSize.Row,
                                icon = IconSpec.Image("asset.launcher.ui.external-link", size = 20, padding = 10),
                                iconBoxSize = 40,
                                layer = 15,
                                bounds = {
                                    left(px(actionsX + browserOffset, scale))
                                    top(px(actionsY, scale))
                                    width(px(iconButtonWidth, scale))
                                    height(px(40, scale))
                                },
                            )
                        }
                    }
                }
            }
        }
        if (paginated) {
            // The pager sits 8 below the viewport; with its 36-tall buttons this adds up to the 44
            // reserved in availableHeight and measureWidth.
            val pagerY = rowsTop + rowsViewportHeight + 8
            button(
                "$componentId-page-back",
                TextValue.literal(l.previousPageLabel),
                l.previousPageAction,
                spec,
                "page.back",
                ButtonStyle2.Neutral,
                enabled = TextValue.literal(pageIndex > 0),
                overflow = Overflow.ShrinkToFit,
                bounds = {
                    left(px(0, scale))
                    top(px(pagerY, scale))
                    width(px(100, scale))
                    height(px(36, scale))
                },
            )
            // The page position is shown one-based between the two 100-wide buttons, with 8 of
            // space on each side (x 108, width w - 216). Example: pageIndex 1 with lastPage 2
            // shows 2 / 3.
            label(
                "$componentId-page-position",
                "${pageIndex + 1} / ${lastPage + 1}",
                108,
                pagerY,
                w - 216,
                36,
                TextStyle.Meta,
                palette.mutedText,
                spec.style("page.position"),
                scale,
                alignment = Alignment.Center,
                overflow = Overflow.ShrinkToFit,
                verticalAlignment = Alignment2.Center,
            )
            // Next is disabled on the last page, just as back is disabled on the first.
            button(
                "$componentId-page-next",
                TextValue.literal(l.nextPageLabel),
                l.nextPageAction,
                spec,
                "page.next",
                ButtonStyle2.Neutral,
                enabled = TextValue.literal(pageIndex < lastPage),
                overflow = Overflow.ShrinkToFit,
                bounds = {
                    left(px(w - 100, scale))
                    top(px(pagerY, scale))
                    width(px(100, scale))
                    height(px(36, scale))
                },
            )
        }
        if (hasScrollbar) {
            scrollbar(
                "$componentId-rows-scrollbar",
                ScrollbarState(
                    "rows.scrollbar",
                    TextValue.literal(0f),
                    thumbFraction = rowsViewportHeight.toFloat() / listHeight,
                    appearance = ImageSource.Flat,
                    horizontal = false,
                ),
                spec,
                "rows.scrollbar",
                18,
            ) {
                // The bar is flush with the right edge inside the 16 freed by narrowing the rows,
                // and it spans the viewport's height from rowsTop.
                left(px(w - 8, scale))
                top(px(rowsTop, scale))
                width(px(8, scale))
                height(px(rowsViewportHeight, scale))
            }
        }
    }
}

/**
 * Stacked layout: collection tabs on top, then one fixed-height row per server with only
 * a join button.
 */
private fun buildSimpleLayout(
    scope: ComponentScope,
    componentId: String,
    l: ServerListModel,
    spec: ComponentScope2,
    w: Int,
    itemSpecs: (BoundsBuilder) -> Unit,
) {
    val scale = spec.scale
    val rowsTop = headerHeight(l, w, scale)
    val collection = l.collections.firstOrNull { it.current } ?: l.collections.firstOrNull()
    // Caps the rows at compactRowLimit (at least 1), the same cap visibleColumns uses, so the
    // drawn rows match the measured count.
    val entries = (collection?.entries ?: emptyList()).take(l.compactRowLimit.coerceAtLeast(1))
    // The rows panel takes its height from measureWidth at the same scale, so it is exactly as
    // tall as the height callers reserve for it.
    val totalHeight = measureWidth(l, w, densityScale = scale)
    val widestJoinLabel = entries.maxOfOrNull { measureText(it.joinLabel) }
    // The join width is the widest label clamped between 96 and half the width, never below 96.
    // Example: w 300 with a 200-wide label gives 150; no entries give 96.
    val joinWidth = widestJoinLabel?.coerceIn(96, (w / 2).coerceAtLeast(96)) ?: 96
    scope.panel(componentId) {
        bounds(itemSpecs)
        style {
            background(TextValue.literal(Color.transparent))
            layer(12)
        }
        card {
            applyStyle(spec.style("serverControls", ComponentKind.Shell))
        }
        // Tabs keep the full width here because collectionsWidth narrows only non-simple layouts,
        // so this matches what headerHeight measured.
        val tabsWrap = collectionsWrap(l, w, scale)
        collectionTabs(
            "$componentId-collections",
            toCollectionItems(componentId, l),
            spec,
            w,
            0,
            13,
            wrapped = tabsWrap,
            spacing = collectionSpacing(l, w, scale),
        )
        panel("$componentId-rows") {
            bounds {
                top(px(rowsTop, scale))
                width(px(w, scale))
                // Height is the measured total minus the header, floored at 1.
                height(px((totalHeight - rowsTop).coerceAtLeast(1), scale))
            }
            style {
                background(TextValue.literal(Color.transparent))
                layer(12)
            }
            card {
                applyStyle(spec.style("rows", ComponentKind.List))
            }
            if (l.loading) {
                // The indicator's height of 66 matches the single row that measureWidth reserves
                // while loading.
                loadingIndicator("$componentId-loading", spec, 0, 0, w, 66, "loading", 12f)
            } else if (entries.isEmpty()) {
                val description = collection?.description?.takeIf { it.isNotBlank() }
                // Uses the same emptyRowHeight that measureWidth adds, so the box fills exactly
                // the reserved area.
                val emptyHeight = emptyRowHeight(collection)
                panel("$componentId-empty-row") {
                    bounds {
                        width(px(w, scale))
                        height(px(emptyHeight, scale))
                    }
                    style {
                        background(TextValue.literal(palette.resolve(ColorRole2.BorderHairline, 4279966491L)))
                        border(palette.border, 1)
                        cornerRadius(12f * scale)
                        layer(13)
                    }
                }
                val title = collection?.emptyState?.title ?: collection?.emptyTitle ?: l.emptyLabel
                // A title alone is centred over the whole 66-tall box. With a description, the
                // title takes 26 from y 10 and the body fills from 38 down to 8 above the box
                // bottom.
                label(
                    "$componentId-empty",
                    title,
                    16,
                    if (description == null) 0 else 10,
                    w - 32,
                    if (description == null) 66 else 26,
                    TextStyle.Body,
                    palette.mutedText,
                    spec.style("empty"),
                    scale,
                    14,
                    overflow = Overflow.ShrinkToFit,
                    verticalAlignment = Alignment2.Center,
                )
                if (description != null) {
                    label(
                        "$componentId-empty-body",
                        description,
                        16,
                        38,
                        w - 32,
                        emptyHeight - 46,
                        TextStyle.Meta,
                        palette.subtleText,
                        spec.style("empty.body"),
                        scale,
                        14,
                        overflow = Overflow.Default,
                        lineHeight = 18f,
                    )
                }
            } else {
                entries.forEachIndexed { index, entry ->
                    val key = stableKey(entry.id, "server-$index")
                    val rowId = "$componentId-server-$key"
                    item(rowId) {
                        onClick(entry.settingsAction)
                        bounds {
                            // The step of 74 is the 66 row height plus an 8 gap, matching
                            // measureWidth's rows*66 + (rows-1)*8.
                            top(px(index * 74, scale))
                            width(px(w, scale))
                            height(px(66, scale))
                        }
                        style {
                            background(TextValue.literal(palette.resolve(ColorRole2.BorderHairline, 4279966491L)))
                            border(palette.border, 1)
                            cornerRadius(12f * scale)
                            layer(13)
                        }
                        card {
                            applyStyle(spec.style("server.$key", ComponentKind.Card))
                        }
                        // Text starts at 64, after the 40-wide icon at 12 plus a 12 gap.
                        val textX = if (entry.iconUrl != null) 64 else 16
                        // Text stops 16 before the join button at w - joinWidth - 12, which makes
                        // 28 in all. Example: w 400 with an icon and a 120-wide join button gives
                        // 400 - 64 - 120 - 28 = 188.
                        val textWidth = (w - textX - joinWidth - 28).coerceAtLeast(1)
                        val iconUrl = entry.iconUrl
                        if (iconUrl != null) {
                            image("$rowId-icon") {
                                source(TextValue.literal(iconUrl))
                                bounds {
                                    left(px(12, scale))
                                    // Top 13 centres the 40-tall icon in the 66-tall row, the same
                                    // offset the join button uses.
                                    top(px(13, scale))
                                    width(px(40, scale))
                                    height(px(40, scale))
                                }
                                style {
                                    imageFit(ImageFit.Contain)
                                    cornerRadius(9f * scale)
                                    clipToBounds(true)
                                    layer(14)
                                }
                                card {
                                    hoverable(false)
                                }
                            }
                        }
                        label(
                            "$rowId-name",
                            entry.name,
                            textX,
                            12,
                            textWidth,
                            24,
                            TextStyle.Subtitle,
                            palette.primaryText,
                            spec.style("server.$key.name"),
                            scale,
                            14,
                            overflow = Overflow.ShrinkToFit,
                        )
                        val statusColor = entry.statusColor
                        if (statusColor != null) {
                            statusDot("$rowId-status-dot", statusColor, entry.statusPulsing, textX, 42, scale)
                        }
                        // The dot offset here is 14, against 16 in the full layout, and the label
                        // width shrinks by the same amount.
                        val dotSpace = if (entry.statusColor != null) 14 else 0
                        label(
                            "$rowId-status",
                            "${entry.statusText} \u00b7 ${entry.playersText}",
                            textX + dotSpace,
                            36,
                            textWidth - dotSpace,
                            18,
                            TextStyle.Meta,
                            if (entry.statusHighlighted) palette.positiveText else palette.subtleText,
                            spec.style("server.$key.status"),
                            scale,
                            14,
                            overflow = Overflow.ShrinkToFit,
                        )
                        // Join is the only action in a simple row; it is right-aligned 12 from the
                        // edge and centred vertically at 13, since (66 - 40)/2 = 13.
                        button(
                            "$rowId-join",
                            TextValue.literal(entry.joinLabel),
                            entry.joinAction,
                            spec.withTheme(spec.theme.copy(decorated = false)),
                            "server.$key.join",
                            ButtonStyle2.Aternos,
                            enabled = entry.joinEnabled,
                            size = ButtonSize.Row,
                            icon = IconSpec.Symbol("asset.launcher.play.icon"),
                            iconBoxSize = 40,
                            layer = 15,
                            overflow = Overflow.ShrinkToFit,
                            bounds = {
                                left(px(w - joinWidth - 12, scale))
                                top(px(13, scale))
                                width(px(joinWidth, scale))
                                height(px(40, scale))
                            },
                        )
                    }
                }
            }
        }
    }
}
