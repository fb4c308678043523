/*
 * Lays out a case-queue screen inside a popup frame: a title, a close button, optional tabs, a row
 * of filter dropdowns with search and refresh, a footer label, a scrolling list of cases, a
 * vertical divider and a detail card. buildQueueSection is the main path; it works out every
 * position in unscaled units from the frame's width and height, then hands them to small bounds
 * helpers that pass each length through dimension with the shared scale. Stacking is controlled by
 * fixed z-indexes from 140 for the frame up to 145 for the filter row. buildRowSection fills the
 * scroll area either with every case or only with the virtual window's slice, and binds the scroll
 * offset to a key derived from the queue id.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentKind2
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Density
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.ScrollBuilder
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue

// Private helpers of the CaseCards object that place the case queue, its filter bar, its rows and
// the detail panel inside a popup, and that set their bounds.
object CaseCards {
    /**
     * Matches a letter followed by any run of letters, digits, underscores, dots or hyphens.
     */
    private val identifierPattern = Regex("[A-Za-z][A-Za-z0-9_.-]*")

    /**
     * Builds a thin horizontal rule: one unit tall, inset 24 on each side, filled with the outline
     * colour and drawn above the other layers at z-index 153.
     */
    private fun buildHeaderSection(
        scale: Float,
        top: Int,
        containerWidth: Int,
        theme: Theme,
        config: ComponentScope
    ) {
        config.bounds { setHeaderBounds(scale, top, containerWidth, it) }
        config.style { setHeaderText(theme, it) }
    }

    /**
     * The width is containerWidth minus 48, so the rule keeps a 24-unit margin on both sides; for
     * example, a 900-wide container gives a rule from 24 to 876.
     */
    private fun setHeaderBounds(scale: Float, top: Int, containerWidth: Int, config: BoundsBuilder) {
        config.left(dimension(24, scale))
        config.top(dimension(top, scale))
        config.width(dimension(containerWidth - 48, scale))
        config.height(dimension(1, scale))
    }

    /**
     * Despite the name, this sets only a background colour and a z-index, with no text styling.
     */
    private fun setHeaderText(theme: Theme, config: StyleBuilder) {
        config.background(TextValue.Factory.literal(theme.colors().outline()))
        config.zIndex(153)
    }

    /**
     * Sets left, top and width only, leaving the height to the content; it uses the same 24-unit
     * side margins as the rule.
     */
    private fun setTitleBounds(scale: Float, top: Int, containerWidth: Int, config: BoundsBuilder) {
        config.left(dimension(24, scale))
        config.top(dimension(top, scale))
        config.width(dimension(containerWidth - 48, scale))
    }

    /**
     * A fixed 120-unit column at the left margin, with the height left unset.
     */
    private fun setIconBounds(scale: Float, top: Int, config: BoundsBuilder) {
        config.left(dimension(24, scale))
        config.top(dimension(top, scale))
        config.width(dimension(120, scale))
    }

    /**
     * Same as the icon column but 132 units wide.
     */
    private fun setButtonBounds(scale: Float, top: Int, config: BoundsBuilder) {
        config.left(dimension(24, scale))
        config.top(dimension(top, scale))
        config.width(dimension(132, scale))
    }

    /**
     * Right-aligned column: left is containerWidth minus 270 and width is 246, so its right edge
     * sits 24 units inside the container, matching the left margin used elsewhere.
     */
    private fun setPanelBounds(containerWidth: Int, scale: Float, top: Int, config: BoundsBuilder) {
        config.left(dimension(containerWidth - 270, scale))
        config.top(dimension(top, scale))
        config.width(dimension(246, scale))
    }

    /**
     * Makes no change to the builder, so any bounds already applied stay in place.
     */
    private fun emptyBounds(config: BoundsBuilder) {
    }

    /**
     * Every position below is in unscaled units measured from the frame's top-left corner;
     * frameWidth and frameHeight size the frame itself, while width and height drive the inner
     * layout.
     */
    private fun buildQueueSection(
        screen: QueueScreen,
        width: Int,
        id: String,
        props: ComponentProps,
        scale: Float,
        theme: Theme,
        actions: ActionSink,
        filterProps: ComponentProps,
        height: Int,
        frameWidth: Int,
        frameHeight: Int,
        fill: (BoundsBuilder) -> Unit,
        icon: Icon2,
        detailProps: ComponentProps,
        config: ComponentScope
    ) {
        // The frame's own bounds, style and card binding come first; the children added afterwards
        // are placed relative to it.
        config.bounds { setFilterBounds(frameWidth, scale, frameHeight, fill, it) }
        config.style { setStatusText(theme, scale, it) }
        config.card { bindSelection(props, icon, it) }
        // The title is measured at 24pt plus 12 of padding, then clamped between 120 and half the
        // width (never below 120). Example: text 200 wide in a 900-wide frame gives 212, inside
        // the range 120 to 450.
        val titleWidth =
            (TextMetrics.measureWidth(screen.title(), 24f) + 12)
                .coerceIn(
                    120,
                    (width / 2).coerceAtLeast(120)
                )
        config.addTextBlock(
            "$id-title",
            screen.title(),
            24,
            22,
            titleWidth,
            36,
            TextStyle.Title,
            config.palette().titleColor(),
            props.withPathPrefix("title"),
            scale,
            141,
            overflow = Overflow.Truncate,
            alignment = Alignment2.Center,
            fontSize = 24f
        )

        // The close button sits 52 units from the right edge, near the title's baseline.
        addAvatarButton(
            config,
            "$id-close",
            screen.closeLabel(),
            screen.icons().close(),
            width - 52,
            25,
            props.withPathPrefix("close", ComponentKind.IconButton),
            scale,
            142,
            theme,
            "asset.launcher.ui.close"
        )

        // The tab strip is only built when the queue has tabs. Each tab prefers a queue-level icon
        // override keyed by its key, and a blank badge becomes a null accent.
        if (screen.queue().tabs().isNotEmpty()) {
            val tabs =
                screen.queue().tabs().map { tab ->
                    ButtonConfig2(
                        key = tab.key(),
                        label = tab.label(),
                        icon = screen.queue().tabIcons()[tab.key()] ?: tab.icon(),
                        selected = tab.key() == screen.queue().selectedTab(),
                        accent = tab.badge().takeIf { it.isNotBlank() }
                    )
                }
            // Tabs start 20 units after the title.
            val tabsLeft = 24 + titleWidth + 20
            // The natural width is the sum of the tab widths, plus 6 between neighbours and 10 of
            // padding. Example: three tabs of 80 give 240 + 12 + 10 = 262.
            val fullTabsWidth =
                tabs.sumOf {
                    tabWidth(
                        it,
                        compact = false,
                        textScale = scale
                    )
                } + (tabs.size - 1).coerceAtLeast(0) * 6 +
                    10
            // The tabs are capped to the space left before a 72-unit right reserve, never below 1.
            // With width 900 and titleWidth 212, tabsLeft is 256 and the cap is 572, so 262 is
            // kept.
            val tabsWidth =
                fullTabsWidth.coerceAtMost(
                    (width - tabsLeft - 72)
                        .coerceAtLeast(1)
                )
            config.buildTabs(
                id = "$id-tabs",
                tabs = tabs,
                model = actions,
                availableWidth = tabsWidth,
                height = 12,
                zIndex = 143,
                compact = false,
                localFallback = false,
                left = tabsLeft
            )
        }

        // The filter row's top edge; the dropdowns, search field and refresh button all share it
        // and its 38-unit height.
        val rowY = 84
        val gap = 10
        // Wide frames use a fixed 180; otherwise the width minus margins and gaps is split in
        // four, with at least 120 each. Example: width 900 gives (900 - 126) / 4 = 193.
        val fieldWidth =
            if (width >= 1000) {
                180
            } else {
                ((width
                    -
                    48
                    -
                    30
                    -
                    48)
                    / 4)
                    .coerceAtLeast(120)
            }
        // The three dropdowns go left to right in this order, each offset by fieldWidth plus the
        // 10-unit gap; the label element of each triple is ignored here.
        listOf(
            Triple("kind", screen.queue().kindLabel(), screen.queue().kindOptions()),
            Triple("status", screen.queue().statusLabel(), screen.queue().statusOptions()),
            Triple("order", screen.queue().orderLabel(), screen.queue().orderOptions())
        )
            .forEachIndexed { index, (field, _, options) ->
                val fieldLeft = 24 + index * (fieldWidth + gap)
                // The shown label is the first selected option's label, or an empty literal when
                // none is selected. The default flag is true only for the field named as the open
                // filter, and a missing filter state falls back to an empty OptionalPair.
                config.addSelectDropdown(
                    "$id-queue-$field",
                    SelectBox(
                        id = field,
                        label =
                            options
                                .firstOrNull { it.isSelected() }
                                ?.label()
                                .orEmpty()
                                .let(TextValue.Factory::literal),
                        options =
                            options.map {
                                SelectOption3(
                                    it.key(),
                                    it.label(),
                                    it.icon(),
                                    it.isSelected(),
                                    it.hint()
                                )
                            },
                        default =
                            TextValue.Factory.literal(
                                screen.queue().openFilter() == field
                            ),
                        visibleOptions = 6,
                        binding = screen.queue().filterStates()[field] ?: OptionalPair(),
                        placement = DropdownPlacement.Below
                    ),
                    filterProps.withPathPrefix(
                        "filters.$field",
                        ComponentKind.Select
                    ),
                    fieldWidth,
                    38,
                    scale = scale,
                    theme = theme,
                    zIndex = 145,
                    layer = ComponentKind2.Modal,
                    bounds = { setCellBounds(fieldLeft, scale, rowY, fieldWidth, it) }
                )
            }
        // Reserves a 38-unit refresh button inside the 24-unit right margin.
        val refreshLeft = width - 24 - 38
        // The search field takes the fourth slot after the three dropdowns; with fieldWidth 193 it
        // starts at 24 + 3 × 203 = 633.
        val searchLeft = 24 + 3 * (fieldWidth + gap)
        // This value is a right edge, not a width: setSizedBounds subtracts the left edge from it.
        // Without a refresh icon the field runs to the right margin; otherwise it stops 10 units
        // before the button.
        val searchWidth =
            if (screen.icons().refresh() == null) {
                width - 24
            } else {
                refreshLeft - 10
            }

        // The search field appears only when there is a search icon or the search text is
        // non-blank.
        if (screen.queue().searchIcon() != null || screen.queue().searchText().isNotBlank()) {
            addSearchField(
                parent = config,
                id = "$id-queue-search",
                field =
                    SearchFieldConfig(
                        id = "reporting-search",
                        placeholder = screen.queue().searchPlaceholder(),
                        value = screen.queue().searchText(),
                        left =
                            ComponentSlots2(label = screen.queue().searchIcon()),
                        fontSize = 14f * Density.fontScale()
                    ),
                props = filterProps.withPathPrefix("filters.search", ComponentKind.Input),
                theme = theme,
                zIndex = 145,
                scale = scale,
                config = {
                    setSizedBounds(
                        searchLeft,
                        scale,
                        rowY,
                        searchWidth,
                        it
                    )
                }
            )
        }

        // The refresh button is added only when a refresh icon exists. While refreshing it shows
        // the refreshing icon, falling back to the normal icon if none is set.
        screen.icons().refresh()?.also { refreshIcon ->
            val buttonIcon =
                if (screen.queue().isRefreshing()) {
                    screen.queue().refreshingIcon() ?: refreshIcon
                } else {
                    refreshIcon
                }
            layoutActionButton(
                config,
                "$id-refresh",
                screen.queue().refreshLabel(),
                buttonIcon,
                refreshLeft,
                rowY,
                38,
                "asset.launcher.ui.refresh-ccw",
                props.withPathPrefix("refresh", ComponentKind.Button),
                scale,
                145,
                theme
            )
        }

        // The list region starts 50 units below the filter row, at 134, and its column is 338
        // units wide on frames of 1000 or more, otherwise 260.
        val listTop = rowY + 50
        val listWidth =
            if (width >= 1000) {
                338
            } else {
                260
            }
        config.addTextBlock(
            id = "$id-footer-label",
            text = screen.queue().footerText(),
            left = 28,
            top = listTop,
            width = listWidth - 8,
            height = 20,
            style = TextStyle.Meta,
            color = config.palette().metaColor(),
            props = props.withPathPrefix("footer"),
            scale = scale,
            zIndex = 144,
            overflow = Overflow.Truncate,
            alignment = Alignment2.Center,
            fontSize = 12f
        )

        // The list card starts 26 units below the footer label and stops 16 above the bottom; for
        // height 700 it spans 160 to 684, a height of 524.
        val listCardTop = listTop + 26
        drawQueueList(
            parent = config,
            id = "$id-queue",
            queue = screen.queue(),
            props = filterProps,
            x = 24,
            y = listCardTop,
            width = listWidth,
            height = height - listCardTop - 16,
            scale = scale,
            zIndex = 141,
            theme = theme
        )

        // A one-unit divider sits 16 units to the right of the list column, at 378 or 300, and the
        // detail card is inset a further 18 from it.
        val detailLeft = 24 + listWidth + 16
        config.child("$id-divider") {
            buildCellSection(
                x = detailLeft,
                scale = scale,
                y = listTop,
                h = height,
                theme = theme,
                config = it
            )
        }

        // The detail card is drawn only when a detail is selected. It fills the space to the
        // 24-unit right margin and ends 20 units above the bottom.
        screen.detail()?.also { detail ->
            val detailLeftInset = detailLeft + 18
            drawCaseCard(
                config,
                "$id-detail",
                detail,
                detailProps,
                detailLeftInset,
                listTop,
                width - detailLeftInset - 24,
                height - listTop - 20,
                scale,
                141,
                theme
            )
            // The confirmation overlay needs both an action and a prompt; it is sized to the whole
            // frame.
            if (detail.confirmation().action() != null && detail.confirmation().prompt() != null) {
                addConfirmation(
                    config,
                    "$id-confirmation",
                    detail,
                    detail.confirmation(),
                    props,
                    scale,
                    theme,
                    width,
                    height
                )
            }
        }
    }

    /**
     * Width and height are set first, then the caller's fill runs last, so it can add or override
     * the remaining bounds.
     */
    private fun setFilterBounds(
        width: Int,
        scale: Float,
        height: Int,
        fill: (BoundsBuilder) -> Unit,
        config: BoundsBuilder
    ) {
        config.width(dimension(width, scale))
        config.height(dimension(height, scale))
        fill(config)
    }

    /**
     * The corner radius is scaled here directly rather than through dimension, so it grows with
     * the layout.
     */
    private fun setStatusText(theme: Theme, scale: Float, config: StyleBuilder) {
        config.background(TextValue.Factory.literal(theme.colors().surface()))
        config.cornerRadius(24f * scale)
        config.border(theme.colors().outline(), 1)
        config.zIndex(140)
    }

    /**
     * Applies the component props to the card first, then sets its icon.
     */
    private fun bindSelection(
        props: ComponentProps,
        icon: Icon2,
        config: CardBuilder
    ) {
        config.applyTo(props)
        config.icon(icon)
    }

    /**
     * A fixed-height (38) cell whose w is a real width.
     */
    private fun setCellBounds(
        x: Int,
        scale: Float,
        y: Int,
        w: Int,
        config: BoundsBuilder
    ) {
        config.left(dimension(x, scale))
        config.top(dimension(y, scale))
        config.width(dimension(w, scale))
        config.height(dimension(38, scale))
    }

    /**
     * Unlike setCellBounds, w is a right edge: the width is w minus x, at least 1. Example: x 633
     * and w 828 give a width of 195.
     */
    private fun setSizedBounds(
        x: Int,
        scale: Float,
        y: Int,
        w: Int,
        config: BoundsBuilder
    ) {
        config.left(dimension(x, scale))
        config.top(dimension(y, scale))
        config.width(dimension((w - x).coerceAtLeast(1), scale))
        config.height(dimension(38, scale))
    }

    /**
     * The vertical divider between the list and detail columns.
     */
    private fun buildCellSection(
        x: Int,
        scale: Float,
        y: Int,
        h: Int,
        theme: Theme,
        config: ComponentScope
    ) {
        config.bounds { setCounterBounds(x, scale, y, h, it) }
        config.style { setCountText(theme, it) }
    }

    /**
     * The height runs from y down to 16 units above h. Example: h 700 and y 134 give 550.
     */
    private fun setCounterBounds(
        x: Int,
        scale: Float,
        y: Int,
        h: Int,
        config: BoundsBuilder
    ) {
        config.left(dimension(x, scale))
        config.top(dimension(y, scale))
        config.width(dimension(1, scale))
        config.height(dimension(h - y - 16, scale))
    }

    private fun setCountText(theme: Theme, config: StyleBuilder) {
        config.background(TextValue.Factory.literal(theme.colors().outline()))
        config.zIndex(142)
    }

    /**
     * Builds the scrolling case list: its bounds, a vertical scroll bound to the queue, a z-index
     * one above the given one, and the card's content height. Each row is placed at its absolute
     * index times the row height.
     */
    private fun buildRowSection(
        queue: QueueModel,
        window: ListWindow?,
        x: Int,
        scale: Float,
        y: Int,
        w: Int,
        h: Int,
        zIndex: Int,
        props: ComponentProps,
        offset: Int,
        id: String,
        theme: Theme,
        config: ComponentScope
    ) {
        config.bounds { setRowBounds(x, scale, y, w, h, it) }
        config.scroll { bindScrollPosition(queue, it) }
        config.style { setRowNumber(zIndex, it) }
        config.card {
            setScrollOffset(
                props,
                window,
                queue,
                offset,
                scale,
                it
            )
        }

        // Without a virtual window every case is rendered. With one, only indices from start up to
        // (not including) end are rendered, and the caller must pass a non-null window, or the !!
        // throws. The cases list must also cover that range.
        val rows =
            if (queue.virtualWindow() == null) {
                queue.cases().withIndex().toList()
            } else {
                (window!!.start() until window.end()).map { index ->
                    IndexedValue(index, queue.cases()[index])
                }
            }
        // Rows keep their absolute index, so in windowed mode the first visible row still sits at
        // start times rowHeight and the scroll offset lines up. The window's row height wins over
        // offset.
        rows.forEach { item ->
            layoutDetail(
                config,
                "$id-case-${item.value.id().slug()}",
                item.value,
                props.withPathPrefix(
                    item.value.id().slug(),
                    ComponentKind.List
                ),
                0,
                item.index * (window?.rowHeight() ?: offset),
                w,
                scale,
                zIndex + 1,
                theme
            )
        }
    }

    private fun setRowBounds(
        x: Int,
        scale: Float,
        y: Int,
        w: Int,
        h: Int,
        config: BoundsBuilder
    ) {
        config.left(dimension(x, scale))
        config.top(dimension(y, scale))
        config.width(dimension(w, scale))
        config.height(dimension(h, scale))
    }

    /**
     * The scroll offset is a binding keyed by the queue id's slug, seeded with the queue's current
     * scrollY, so each queue keeps its own scroll state.
     */
    private fun bindScrollPosition(queue: QueueModel, config: ScrollBuilder) {
        config.vertical(true)
        config.offsetY(
            TextValue.Factory.binding(
                "reporting.queue.${queue.id().slug()}.scrollY",
                queue.scrollY()
            )
        )
    }

    /**
     * Puts the list one level above the z-index it was given; its rows are added at that same
     * level.
     */
    private fun setRowNumber(zIndex: Int, config: StyleBuilder) {
        config.zIndex(zIndex + 1)
    }

    /**
     * The rowHeight parameter receives buildRowSection's offset argument.
     */
    private fun setScrollOffset(
        props: ComponentProps,
        window: ListWindow?,
        queue: QueueModel,
        rowHeight: Int,
        scale: Float,
        config: CardBuilder
    ) {
        config.applyTo(
            props.withPathPrefix("rows.scroll", ComponentKind.List),
            ComponentKind.List
        )
        // The window's content height wins; otherwise it is the number of cases times the row
        // height, minus 6, then scaled. Example: 10 cases at 64 give 634 × scale.
        config.contentHeight((window?.contentHeight()
            ?: (queue.cases().size * rowHeight - 6)) * scale)
    }
}
