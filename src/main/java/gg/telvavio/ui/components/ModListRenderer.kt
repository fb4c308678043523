/*
 * Builds the installed-mods screen as a tree of UI components: a stat strip, then a section
 * holding a title header, a filter/search/sort toolbar, a table header, a windowed scrolling list
 * of mod rows and a scrollbar. renderInstalledBody computes the vertical metrics and the window of
 * visible rows once, then threads them down through renderInstalledContent and
 * renderInstalledSurface. The remaining functions only place components. Each component follows
 * the same steps: bounds from a layout helper in unscaled units passed through dimension with
 * scale, a style helper for fill and z-order, then a body helper that applies a card spec. Every
 * component id is built from prefix plus a fixed suffix.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ColorRole2
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.ThemeColors2 as Palette
import gg.telvavio.ui.Rect
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.components.ComponentScope2 as CardStyle
import gg.telvavio.ui.components.primaryText as primary
import gg.telvavio.ui.components.ModRowActions as StyleValues
import java.util.Locale

/**
 * Row height and spacing together give the row pitch of 70. Virtual content height, the row
 * window, row y positions and the load-more line all use this pitch, so changing either constant
 * moves all of them together.
 */
private const val ROW_HEIGHT = 66
private const val ROW_SPACING = 4
/**
 * Column widths are shared by the table header labels and the row cells, so header text and cell
 * content stay aligned.
 */
private const val VERSION_WIDTH = 110
private const val SOURCE_WIDTH = 90
private const val SIZE_WIDTH = 60

/**
 * Entry point for the installed body. It derives every vertical size from uiHeight, picks the rows
 * to compose for the current scroll offset, and hands everything to renderInstalledContent inside
 * one box. state.scrollOffset is in scaled pixels, while all layout numbers here are unscaled.
 */
fun renderInstalledBody(
    root: ComponentScope,
    prefix: String,
    state: CreatorPageState,
    props: ComponentProps,
    cardStyle: CardStyle,
    uiWidth: Int,
    uiHeight: Int,
    scale: Float,
    theme: Theme,
    bodyBounds: (BoundsBuilder) -> Unit
) {
    // These are unscaled units. statGap separates stat cards, and headerHeight is used as the stat
    // strip height.
    val statGap = 10
    val headerHeight = 86
    // The section starts 16 units below the stat strip, at 102.
    val bodyTop = headerHeight + 16
    // The 420 floor keeps the body usable on short windows. For example, uiHeight 800 gives 800 -
    // 86 - 16 = 698, while uiHeight 400 would give 298 and is raised to 420.
    val bodyHeight = (uiHeight - headerHeight - 16).coerceAtLeast(420)
    // The 190 units above the list are taken by the header, toolbar and table header, so the row
    // viewport is 508 when bodyHeight is 698. It is never below 230 because bodyHeight is at least
    // 420.
    val surfaceHeight = bodyHeight - 190
    // An empty list is given exactly the viewport height, so it never scrolls. Otherwise, 100 mods
    // give 100 * 70 + 56 = 7056 units of virtual content.
    val virtualContentHeight =
        if (state.mods.isEmpty()) surfaceHeight else state.mods.size * (ROW_HEIGHT + ROW_SPACING) + 56
    // Dividing by scale converts the stored scrolled offset back to unscaled units before it is
    // compared with the row pitch.
    val visibleAppsRange =
        state.mods.windowRows(state.scrollOffset / scale, surfaceHeight, ROW_HEIGHT + ROW_SPACING)
    val scrollable = virtualContentHeight > surfaceHeight
    // This is the thumb size as a fraction of the track: 508 / 7056 ≈ 0.072 for the example above.
    // It is 1 when nothing scrolls.
    val scrollMax = if (scrollable) surfaceHeight.toFloat() / virtualContentHeight else 1f

    // The whole body is one box, and its children are built by renderInstalledContent with the new
    // scope passed as the last argument.
    root.box("$prefix-installed-body") {
        renderInstalledContent(
            bodyBounds, prefix, state, cardStyle, uiWidth, headerHeight, statGap, scale, theme, props,
            virtualContentHeight, scrollable, scrollMax, bodyTop, bodyHeight, surfaceHeight, visibleAppsRange, it
        )
    }
}

/**
 * Picks the rows to compose: the visible range plus overscan on both sides,
 * with the start snapped down to a multiple of [rowSubLimit].
 */
private fun List<App>.windowRows(
    scrollPx: Float,
    viewportHeight: Int,
    rowPitch: Int,
    overscanRows: Int = 8,
    rowSubLimit: Int = 8
): List<IndexedValue<App>> {
    // With no rows, an empty window is returned. renderModRows then draws the empty panel instead
    // of iterating.
    if (isEmpty()) return emptyList()
    // windowCount is the rows that fit in the viewport, plus one partly visible row, plus the
    // overscan on both sides. A viewport of 508 with pitch 70 gives 7 + 1 + 16 = 24 rows.
    val windowCount = viewportHeight / rowPitch + 1 + overscanRows * 2
    // The first visible row is found from the scroll offset and the window is moved up by the
    // overscan. It is clamped at 0 near the top.
    val targetStartRow = ((scrollPx / rowPitch).toInt() - overscanRows).coerceAtLeast(0)
    // The step is kept at least 1, so a zero or negative rowSubLimit cannot cause a division by
    // zero below.
    val step = rowSubLimit.coerceAtLeast(1)
    // The start is rounded down to a multiple of step, so small scrolls keep the same window. It
    // is then capped so that a full window still fits before the end. Scrolling 1400 gives row 20,
    // minus 8 is 12, snapped to 8. With 100 rows the cap is 76, so the window starts at 8.
    val visibleStart = (targetStartRow / step * step).coerceAtMost((size - windowCount).coerceAtLeast(0))
    // step extra rows are added to make up for the rounding down. In the example the end is 8 + 24
    // + 8 = 40, so rows 8 to 39 are built. The end never passes size.
    val visibleEnd = (visibleStart + windowCount + step).coerceAtMost(size)
    // Each row keeps its absolute index. Row y positions and alternate striping are computed from
    // that index, not from the position inside the window.
    return (visibleStart until visibleEnd).map { i -> IndexedValue(i, this[i]) }
}

/**
 * Fills the body box. It applies the body bounds and style, then adds the stat strip across the
 * top and the installed section panel below it. The strip is added first, so it comes before the
 * section in the child order.
 */
private fun renderInstalledContent(
    bodyBounds: (BoundsBuilder) -> Unit,
    prefix: String,
    state: CreatorPageState,
    cardStyle: CardStyle,
    uiWidth: Int,
    headerHeight: Int,
    statGap: Int,
    scale: Float,
    theme: Theme,
    props: ComponentProps,
    virtualContentHeight: Int,
    scrollable: Boolean,
    scrollMax: Float,
    bodyTop: Int,
    bodyHeight: Int,
    surfaceHeight: Int,
    visibleAppsRange: List<IndexedValue<App>>,
    root: ComponentScope
) {
    root.bounds(bodyBounds)
    // The body itself is transparent at z 7. Visible fills come from the surfaces and rows, which
    // sit at higher z values.
    root.style { styleEmptyBox(it) }
    root.semantics { styleRowsBody(cardStyle, it) }

    renderStatStrip(root, prefix, state, cardStyle, uiWidth, headerHeight, statGap, scale, theme) {
        // The stat strip spans the full width at the top, with headerHeight (86) as its height.
        layoutStatCellBounds(scale, uiWidth, headerHeight, it)
    }

    root.panel("$prefix-installed-section") {
        renderInstalledSurface(
            prefix, state, cardStyle, uiWidth, scale, theme, props, virtualContentHeight,
            scrollable, scrollMax, bodyTop, bodyHeight, surfaceHeight, visibleAppsRange, it
        )
    }
}

/**
 * Transparent container fill at z 7. Several containers below repeat the same pair.
 */
private fun styleEmptyBox(b: StyleBuilder) {
    b.background(TextValue.Factory.literal(Color.ColorPalette.transparent))
    b.zIndex(7)
}

private fun styleRowsBody(cardStyle: CardStyle, d: CardBuilder) {
    d.applySpec(cardStyle.createSpec("installed.body", ComponentKind.List), ComponentKind.List)
}

/**
 * Places the stat strip at the top left, across the full UI width. statHeight receives
 * headerHeight from the caller.
 */
private fun layoutStatCellBounds(scale: Float, uiWidth: Int, statHeight: Int, c: BoundsBuilder) {
    c.x(dimension(0, scale))
    c.y(dimension(0, scale))
    c.width(dimension(uiWidth, scale))
    c.height(dimension(statHeight, scale))
}

/**
 * Shows up to five stat cards. It uses state.stats when non-empty, or three computed fallbacks, so
 * the list is never empty here.
 */
private fun renderStatStrip(
    root: ComponentScope,
    prefix: String,
    state: CreatorPageState,
    cardStyle: CardStyle,
    uiWidth: Int,
    statHeight: Int,
    gap: Int,
    scale: Float,
    theme: Theme,
    layout: (BoundsBuilder) -> Unit
) {
    // The fallback counts come straight from state.mods. enabled passes true as the default to
    // resolveBoolean. updates counts a mod once even when it has both an update label and a
    // warning label.
    val stats = state.stats.takeIf { it.isNotEmpty() } ?: run {
        val installed = state.mods.size
        val enabled = state.mods.count { resolveBoolean(it.enabled, true) }
        val updates = state.mods.count { it.updateLabel != null || it.warningLabel != null }
        listOf(
            StatusEntry(
                id = "installed",
                label = "TOTAL",
                value = installed.toString(),
                detail = "mods installed",
                color = root.palette.muted
            ),
            StatusEntry(
                id = "enabled",
                label = "ENABLED",
                value = enabled.toString(),
                detail = "active",
                color = root.palette.success
            ),
            StatusEntry(
                id = "updates",
                label = "UPDATES",
                value = updates.toString(),
                detail = if (updates > 0) "need attention" else "all up to date",
                color = root.palette.secondary
            )
        )
    }
    // Only the first five entries are shown. Extra entries in state.stats are dropped.
    val statStats = stats.take(5)
    // The strip width minus the gaps is shared evenly. With width 1000, gap 10 and three stats
    // this is (1000 - 20) / 3 = 326. Cards are never narrower than 128, even if they then overflow
    // the strip. The coerceAtLeast(1) only guards the divisor.
    val statWidth = ((uiWidth - gap * (statStats.size - 1)) / statStats.size.coerceAtLeast(1))
        .coerceAtLeast(128)

    root.box("$prefix-stat-strip") {
        renderStatCards(layout, statStats, cardStyle, prefix, statWidth, statHeight, scale, theme, gap, it)
    }
}

/**
 * Applies the strip bounds to the box, then adds one card per stat. Each card id and spec path
 * uses stat.id, so two stats with the same id would produce the same component id.
 */
private fun renderStatCards(
    layout: (BoundsBuilder) -> Unit,
    statStats: List<StatusEntry>,
    cardStyle: CardStyle,
    prefix: String,
    statWidth: Int,
    statHeight: Int,
    scale: Float,
    theme: Theme,
    gap: Int,
    root: ComponentScope
) {
    root.bounds(layout)
    root.style { styleStatBox(it) }
    root.semantics { styleStatsBody(cardStyle, it) }
    for ((i, stat) in statStats.withIndex()) {
        root.addStatCard(
            "$prefix-stat-${stat.id}", stat,
            cardStyle.createSpec("stat.${stat.id}", ComponentKind.Card),
            statWidth, statHeight, scale, theme
        ) { layoutStatEntryBounds(i, statWidth, gap, scale, statHeight, it) }
    }
}

private fun styleStatBox(b: StyleBuilder) {
    b.background(TextValue.Factory.literal(Color.ColorPalette.transparent))
    b.zIndex(7)
}

private fun styleStatsBody(cardStyle: CardStyle, d: CardBuilder) {
    d.applySpec(cardStyle.createSpec("stats", ComponentKind.List), ComponentKind.List)
}

private fun layoutStatEntryBounds(
    i: Int,
    statWidth: Int,
    gap: Int,
    scale: Float,
    statHeight: Int,
    c: BoundsBuilder
) {
    // For the three-card example, the cards start at 0, 336 and 672.
    c.x(dimension(i * (statWidth + gap), scale))
    c.y(dimension(0, scale))
    c.width(dimension(statWidth, scale))
    c.height(dimension(statHeight, scale))
}

/**
 * Counts the mods that carry a warning label, then builds the title bar box holding the title, the
 * subtitle and the add-mod button.
 */
private fun renderInstalledHeader(
    root: ComponentScope,
    prefix: String,
    state: CreatorPageState,
    cardStyle: CardStyle,
    uiWidth: Int,
    scale: Float,
    theme: Theme
) {
    val warningCount = state.mods.count { it.warningLabel != null }

    root.box("$prefix-installed-header") {
        renderInstalledHeaderContent(prefix, cardStyle, scale, state, warningCount, theme, uiWidth, it)
    }
}

private fun renderInstalledHeaderContent(
    prefix: String,
    cardStyle: CardStyle,
    scale: Float,
    state: CreatorPageState,
    warningCount: Int,
    theme: Theme,
    uiWidth: Int,
    root: ComponentScope
) {
    // The title bar is 48 units tall and as wide as the section. Its fill is the theme header
    // colour at z 9, so it sits above the surface at z 8.
    root.bounds { layoutTitleBox(scale, uiWidth, it) }
    root.style { styleTitleText(theme, it) }
    root.semantics { styleTitleBody(cardStyle, it) }

    root.addTextBlock(
        "$prefix-installed-title", "Installed", 18, 12, 180, 24, TextStyle.Subtitle,
        root.palette.primary, cardStyle.createSpec("installed.title"), scale, 0
    )
    // This line reads as "N MODS · M WITH WARNINGS". It starts at x 206, past the 180-wide title
    // that begins at 18.
    root.addTextBlock(
        "$prefix-installed-sub", state.mods.size.toString() + " MODS \u00b7 " + warningCount + " WITH WARNINGS",
        206, 15, 300, 18, TextStyle.Meta,
        root.palette.secondary, cardStyle.createSpec("installed.sub"), scale, 0
    )

    root.addButton(
        "$prefix-add-mod",
        TextValue.Factory.literal("ADD MOD \u203a"),
        state.addModButton.action ?: state.actions.addMod,
        ButtonStyle2.PrimarySmall,
        size = ButtonSize.Normal,
        icon = Accessory.IconAccessory("asset.launcher.input.plus"),
        scale = scale,
        theme = theme,
        semantics = cardStyle.createSpec("add-mod", ComponentKind.Button),
        textSize = 12,
        labelId = "$prefix-add-mod-label",
        layout = { layoutAddModBounds(uiWidth, scale, it) }
    )
}

/**
 * The button is 140 wide and starts 158 from the right edge, leaving an 18-unit right margin. No
 * height is set here.
 */
private fun layoutAddModBounds(uiWidth: Int, scale: Float, c: BoundsBuilder) {
    c.x(dimension(uiWidth - 158, scale))
    c.y(dimension(0, scale))
    c.width(dimension(140, scale))
}

private fun styleTitleText(theme: Theme, b: StyleBuilder) {
    b.background(TextValue.Factory.literal(theme.frame.header))
    b.zIndex(9)
}

private fun styleTitleBody(cardStyle: CardStyle, d: CardBuilder) {
    d.applySpec(cardStyle.createSpec("installed.header", ComponentKind.List), ComponentKind.List)
}

/**
 * titleWidth receives the full uiWidth from the caller.
 */
private fun layoutTitleBox(scale: Float, titleWidth: Int, c: BoundsBuilder) {
    c.x(dimension(0, scale))
    c.y(dimension(0, scale))
    c.width(dimension(titleWidth, scale))
    c.height(dimension(48, scale))
}

/**
 * Lays out the toolbar row at y 62. Filter chips are placed left to right, the search field
 * follows them, and the sort control is pinned to the right edge. The search width therefore
 * depends on how many chips there are and how wide they are.
 */
private fun renderToolbar(
    root: ComponentScope,
    prefix: String,
    state: CreatorPageState,
    cardStyle: CardStyle,
    uiWidth: Int,
    scale: Float,
    theme: Theme
) {
    val filters = buildFilters(state)
    val filterGap = 8
    // filterX is the running left edge of the next chip. It starts at the 16-unit section margin
    // and advances by each chip width plus the 8 gap.
    var filterX = 16
    for (filter in filters) {
        // Chip widths come from a fixed table keyed by filter id, not from the label length.
        val width = filterChipWidth(filter)
        root.addFilterChip(
            "$prefix-filter-${filter.id}",
            filter,
            cardStyle,
            "filter"
        ) { layoutFilterBox(filterX, scale, width, it) }
        filterX += width + filterGap
    }

    // The search starts 18 units after the running chip edge. With an "installed" chip and a
    // "disabled" chip, filterX ends at 16 + 104 + 8 + 112 + 8 = 248, so the search starts at 266.
    val searchX = filterX + 4 + 14
    val sortWidth = 192
    // The search takes the space left after the sort box and a 44-unit margin, clamped to
    // 260..420. With width 1000 this is 1000 - 266 - 192 - 44 = 498, which is clamped to 420. On
    // narrow screens the 260 floor can make it overlap the sort control.
    val searchWidth = (uiWidth - searchX - sortWidth - 44).coerceIn(260, 420)
    root.addSearchField(
        "$prefix-search",
        state.searchQuery,
        state.searchPlaceholder,
        cardStyle,
        "search",
        ComponentSlots2(
            state.actions.searchChange,
            onSubmit = state.actions.searchSubmit
        ),
        state.searchFocus,
        searchWidth,
        36
    ) { layoutSearchBoxBounds(searchX, scale, searchWidth, it) }

    val sortDropdown = state.sortDropdown
    // Without a dropdown in state, a static text label takes the sort slot. It has the same x and
    // width, at y 70 and 20 tall instead of 62 and 36.
    if (sortDropdown != null) {
        root.addDropdown(
            "$prefix-sort",
            sortDropdown,
            cardStyle.createSpec("sort", ComponentKind.Select),
            sortWidth,
            36,
            scale,
            theme = theme
        ) { layoutSortBox(uiWidth, sortWidth, scale, it) }
    } else {
        root.addTextBlock(
            "$prefix-sort-fallback", "SORT  Name A-Z", uiWidth - sortWidth - 16, 70, sortWidth, 20, TextStyle.Meta,
            root.palette.secondary, cardStyle.createSpec("sort.fallback"), scale, 0
        )
    }
}

/**
 * The sort box is right-aligned with a 16-unit margin, on the same 62 baseline and 36 height as
 * the chips and the search field.
 */
private fun layoutSortBox(uiWidth: Int, sortWidth: Int, scale: Float, c: BoundsBuilder) {
    c.x(dimension(uiWidth - sortWidth - 16, scale))
    c.y(dimension(62, scale))
    c.width(dimension(sortWidth, scale))
    c.height(dimension(36, scale))
}

private fun layoutSearchBoxBounds(searchX: Int, scale: Float, searchWidth: Int, c: BoundsBuilder) {
    c.x(dimension(searchX, scale))
    c.y(dimension(62, scale))
    c.width(dimension(searchWidth, scale))
    c.height(dimension(36, scale))
}

private fun layoutFilterBox(filterX: Int, scale: Float, chipWidth: Int, c: BoundsBuilder) {
    c.x(dimension(filterX, scale))
    c.y(dimension(62, scale))
    c.width(dimension(chipWidth, scale))
    c.height(dimension(36, scale))
}

/**
 * The caller passes the section width minus 32. Column positions therefore come from
 * LayoutMetrics4 built on the same width the rows use.
 */
private fun renderTableHeader(
    root: ComponentScope,
    prefix: String,
    state: CreatorPageState,
    cardStyle: CardStyle,
    uiWidth: Int,
    scale: Float,
    theme: Theme
) {
    // Header labels use the same LayoutMetrics4 x positions as the row cells, so the columns line
    // up.
    val layout = LayoutMetrics4(uiWidth)
    root.box("$prefix-table-header") { renderTableColumns(prefix, uiWidth, scale, theme, layout, cardStyle, state, it) }
}

private fun renderTableColumns(
    prefix: String,
    uiWidth: Int,
    scale: Float,
    theme: Theme,
    layout: LayoutMetrics4,
    cardStyle: CardStyle,
    state: CreatorPageState,
    root: ComponentScope
) {
    root.bounds { layoutTableHeaderBounds(scale, uiWidth, it) }
    root.style { styleTableHeaderBox(it) }
    root.semantics { styleTableHeaderBody(cardStyle, it) }
    // The 52-unit height matches the header bounds.
    root.addSurface(
        "$prefix-table-header-surface",
        uiWidth,
        52,
        scale,
        theme.colors.control,
        theme.frame.border,
        10
    )

    // The select-all checkbox fires state.actions.selectAll and has no selected state of its own.
    root.checkbox("$prefix-table-select-all") {
        renderSelectAll(state, scale, theme, cardStyle, it)
    }

    // The header height is 52 and the label height is 24, so 14 centres the labels vertically.
    val headerY = 14
    root.addTextBlock(
        "$prefix-table-name", "NAME",
        layout.nameX, headerY, layout.nameWidth, 24,
        TextStyle.Button,
        root.palette.primary,
        cardStyle.createSpec("table.header.name"),
        scale, 0
    )

    root.addTextBlock(
        "$prefix-table-version", "VERSION",
        layout.versionX, headerY, VERSION_WIDTH, 24,
        TextStyle.Button,
        root.palette.primary,
        cardStyle.createSpec("table.header.version"),
        scale, 0
    )

    // The source, size and ON labels are shown only when detailColumns is non-empty. Rows still
    // draw their source tag and toggle either way.
    if (state.detailColumns.isNotEmpty()) {
        root.addTextBlock(
            "$prefix-table-source", "SOURCE",
            layout.sourceX, headerY, SOURCE_WIDTH, 24,
            TextStyle.Button,
            root.palette.primary,
            cardStyle.createSpec("table.header.source"),
            scale, 0
        )

        root.addTextBlock(
            "$prefix-table-size", "SIZE",
            layout.sizeX, headerY, SIZE_WIDTH, 24,
            TextStyle.Button,
            root.palette.primary,
            cardStyle.createSpec("table.header.size"),
            scale, 0
        )

        // The ON label starts 5 units to the right of the row toggle, which is placed at toggleX +
        // 13.
        root.addTextBlock(
            "$prefix-table-on", "ON",
            layout.toggleX + 18, headerY, 44, 24,
            TextStyle.Button,
            root.palette.primary,
            cardStyle.createSpec("table.header.enabled"),
            scale, 0
        )
    }
}

/**
 * x 16 matches the rows container margin, and y 104 places the header just above the rows, which
 * start at 160.
 */
private fun layoutTableHeaderBounds(scale: Float, uiWidth: Int, c: BoundsBuilder) {
    c.x(dimension(16, scale))
    c.y(dimension(104, scale))
    c.width(dimension(uiWidth, scale))
    c.height(dimension(52, scale))
}

private fun styleTableHeaderBox(b: StyleBuilder) {
    b.background(TextValue.Factory.literal(Color.ColorPalette.transparent))
    b.zIndex(9)
}

private fun styleTableHeaderBody(cardStyle: CardStyle, d: CardBuilder) {
    d.applySpec(cardStyle.createSpec("table.header", ComponentKind.List), ComponentKind.List)
}

private fun renderSelectAll(
    state: CreatorPageState,
    scale: Float,
    theme: Theme,
    cardStyle: CardStyle,
    root: ComponentScope
) {
    root.onClick(state.actions.selectAll)
    root.bounds { layoutSelectAllBounds(scale, it) }
    root.style { styleSelectAllText(theme, it) }
    root.semantics { styleSelectAllBody(cardStyle, it) }
}

/**
 * The 16-unit box is vertically centred in the 52-unit header: (52 - 16) / 2 = 18.
 */
private fun layoutSelectAllBounds(scale: Float, c: BoundsBuilder) {
    c.x(dimension(14, scale))
    c.y(dimension(18, scale))
    c.width(dimension(16, scale))
    c.height(dimension(16, scale))
}

/**
 * z 12 matches the row checkboxes and keeps the box above the header surface.
 */
private fun styleSelectAllText(theme: Theme, b: StyleBuilder) {
    b.background(TextValue.Factory.literal(theme.colors.control))
    b.zIndex(12)
}

private fun styleSelectAllBody(cardStyle: CardStyle, d: CardBuilder) {
    d.applySpec(
        cardStyle.createSpec(
            "table.header.select-all",
            ComponentKind.Toggle
        ),
        ComponentKind.Toggle
    )
}

/**
 * Builds one mod row as a box. It resolves the flags from app, computes the shared column metrics
 * and the name width, then delegates everything to renderModCard. The bounds lambda positions the
 * row in its parent, and rowWidth and rowHeight size the surface and centre the controls.
 */
fun ComponentScope.renderModRow(
    id: String,
    app: App,
    props: ComponentProps,
    rowWidth: Int,
    rowHeight: Int,
    scale: Float,
    theme: Theme,
    alternate: Boolean = false,
    showCheckbox: Boolean = true,
    menuIcon: String? = null,
    showToggle: Boolean = true,
    bounds: (BoundsBuilder) -> Unit
) {
    // A blank alert is treated the same as no alert, so no warning icon is drawn for whitespace
    // text.
    val alert = app.alert?.takeIf { it.isNotBlank() }
    val actions = app.actions
    // enabled and canToggle pass true as the default to resolveBoolean, and checked passes false.
    val enabled = resolveBoolean(app.enabled, true)
    val canToggle = resolveBoolean(app.canToggle, true)
    val checked = resolveBoolean(app.checked, false)
    // Row metrics take showCheckbox into account. Header metrics are built without it, so the two
    // only line up when the checkbox is shown.
    val layout = LayoutMetrics4(rowWidth, showCheckbox)
    // The name width goes through adjustWidthForText twice: first with the alert, then with
    // lockReason.
    val textWidth = adjustWidthForText(
        adjustWidthForText(layout.nameWidth, alert), app.lockReason
    )
    // An icon override takes precedence over the mod's own icon key.
    val iconSource = app.iconOverride ?: app.iconKey

    box(id) {
        renderModCard(
            actions,
            app,
            bounds,
            id,
            showCheckbox,
            props,
            iconSource,
            scale,
            theme,
            layout,
            textWidth,
            enabled,
            alert,
            showToggle,
            rowWidth,
            rowHeight,
            checked,
            alternate,
            canToggle,
            menuIcon,
            it
        )
    }
}

/**
 * Builds the row content in z order. The click area and opacity come first, then the surface, the
 * optional checkbox, the icon, the name with its lock and warning markers, the byline and badges,
 * the version and jar text, the source tag, the size text, the toggle and the menu. All x
 * positions come from layout. Vertical placement either centres on rowHeight or uses fixed offsets
 * that assume the 66 row height.
 */
private fun renderModCard(
    actions: StyleValues,
    app: App,
    bounds: (BoundsBuilder) -> Unit,
    prefix: String,
    showCheckbox: Boolean,
    props: ComponentProps,
    iconSource: String,
    scale: Float,
    theme: Theme,
    layout: LayoutMetrics4,
    textWidth: Int,
    enabled: Boolean,
    alert: String?,
    showToggle: Boolean,
    rowWidth: Int,
    rowHeight: Int,
    checked: Boolean,
    alternate: Boolean,
    canToggle: Boolean,
    menuIcon: String?,
    root: ComponentScope
) {
    // Clicking anywhere on the row that no child control handles fires the open action.
    root.onClick(actions.open)
    root.selected(app.checked)
    root.bounds(bounds)
    // A disabled row is drawn at 0.58 opacity, so every child is dimmed together.
    root.style { styleCardBgStyle(enabled, it) }
    root.semantics { styleCardBody(props, it) }

    root.box("$prefix-surface") {
        renderModSurface(rowWidth, scale, rowHeight, checked, theme, alternate, it)
    }

    if (showCheckbox) {
        root.checkbox("$prefix-check") {
            renderCheckbox(app, actions, layout, scale, rowHeight, checked, theme, props, it)
        }
    }

    // The icon tint and the placeholder fill come from the palette, keyed by the mod's accent
    // colour.
    val iconTint = root.palette.tint(app.accent)
    root.addImage(
        "$prefix-icon", iconSource, app.iconLabel,
        props.withPathPrefix("icon", ComponentKind.Card, iconSource),
        50, 50, scale, theme,
        placeholderColor = root.palette.iconFill,
        tint = iconTint,
        borderWidth = 1,
        fontSize = 12,
        grayscale = false,
        cornerRadius = 10.0f,
        layout = { layoutIconBounds(layout, scale, rowHeight, it) },
        content = { }
    )

    root.addTextBlock(
        "$prefix-name", app.name, layout.nameX, 10, textWidth, 28, TextStyle.Subtitle,
        if (enabled) root.palette.primary else root.palette.secondary,
        props.withPathPrefix("name"), scale, 0, Alignment.Start
    )

    // The lock badge is placed just after the measured name text, at x nameX + nameTextWidth, and
    // centred on the 28-tall name line.
    app.lockReason?.let { lockReason ->
        root.addLockBadge(
            "$prefix-managed-lock",
            lockReason,
            "$prefix-name",
            layout.nameX + nameTextWidth(app, textWidth),
            badgeCenterOffset(10, 28),
            rowWidth,
            props.withPathPrefix("managed-lock", ComponentKind.Badge),
            scale,
            theme
        )
    }

    if (alert != null) {
        val detail = app.alertDetail ?: formatIncompatible(app.alertKind.orEmpty())
        // When a lock badge is present at the same anchor, the warning icon is moved 26 units
        // right so the two do not overlap.
        val xOffset = if (app.lockReason != null) 26 else 0
        root.renderAlert(
            "$prefix-warning",
            detail,
            alert,
            prefix,
            "$prefix-name",
            layout.nameX + nameTextWidth(app, textWidth) + xOffset,
            badgeCenterOffset(10, 28),
            props.withPathPrefix("warning-icon", ComponentKind.Badge),
            scale,
            theme,
            rowWidth
        )
    }

    // The byline is 104 narrower than the name column, but never below 170.
    root.addTextBlock(
        "$prefix-byline", app.byline, layout.nameX, 34, (layout.nameWidth - 104).coerceAtLeast(170), 18,
        TextStyle.Meta, if (enabled) root.palette.muted else root.palette.secondary,
        props.withPathPrefix("byline"), scale, 0
    )

    // The update and warning badges sit on the byline line at fixed offsets of 166 and 278 from
    // nameX. Long bylines can reach under them. The warning badge ends 8 short of the source tag's
    // column where the row leaves it less than its 150.
    app.updateLabel?.let { text ->
        root.addBadge(
            "$prefix-update", text, theme.colors.accent,
            props.withPathPrefix("update", ComponentKind.Badge),
            layout.nameX + 166, 35, 104, 20, scale = scale
        )
    }
    app.warningLabel?.let { text ->
        root.addBadge(
            "$prefix-warn", text, theme.colors.accent,
            props.withPathPrefix("warning", ComponentKind.Badge),
            layout.nameX + 278, 35, minOf(150, layout.sourceX - 8 - layout.nameX - 278), 20, scale = scale
        )
    }

    root.addTextBlock(
        "$prefix-version", app.version, layout.versionX, 15, VERSION_WIDTH, 20,
        TextStyle.Label, root.palette.primary,
        props.withPathPrefix("version"), scale, 0, Alignment.Start
    )

    // The jar name is shown under the version only when present.
    app.jarName?.let { text ->
        root.addTextBlock(
            "$prefix-jar", text, layout.versionX, 38, 150, 18, TextStyle.Meta,
            root.palette.muted, props.withPathPrefix("jar"), scale, 0
        )
    }

    // The source is shown as a single tag. Its fill is the source colour at alpha 68, with the
    // same colour for the border and the text.
    val sourceLabel = sourceLabel(app)
    val sourceAccent = resolveSourceColor(app, root.palette)
    root.addTags(
        "$prefix-source",
        TagGroup(
            label = "content-source",
            tags = listOf(
                Tag2(
                    stableId(sourceLabel, "source"),
                    sourceLabel.uppercase(Locale.ROOT)
                )
            ),
            style = BadgeStyle(
                replaceAlpha(sourceAccent, 68),
                sourceAccent,
                sourceAccent,
                textStyle = TextStyle.Button,
                overflow = Overflow.ShrinkToFit,
                height = 32,
                paddingX = 16,
                maxVisible = 3,
                spacing = 0,
                icon = null,
                uppercase = false,
                wrap = false,
                fontSize = 10.0f
            )
        ),
        props.withPathPrefix("source", ComponentKind.List),
        layout.sourceWidth,
        32,
        scale,
        theme,
        12,
        layout = { layoutSourceBounds(layout, scale, rowHeight, it) }
    )

    // The size is vertically offset 25 from the row top, with no centring on rowHeight.
    app.sizeLabel?.let { text ->
        root.addTextBlock(
            "$prefix-size", text, layout.sizeX, 25, SIZE_WIDTH, 18, TextStyle.Meta,
            root.palette.muted, props.withPathPrefix("size"), scale, 0
        )
    }

    // Locked mods get no toggle at all. A mod that only has canToggle false still gets one, but it
    // is inert.
    if (showToggle && app.lockReason == null) {
        root.toggle("$prefix-toggle") {
            renderToggle(app, canToggle, actions, layout, scale, rowHeight, enabled, theme, props, it)
        }
    }

    // The menu button is shown only when the row has a menu action. Without a glyph it shows "..."
    // as text. With a glyph the label is empty and the glyph is the icon.
    actions.menu?.let { menuAction ->
        root.addButton(
            "$prefix-menu",
            TextValue.Factory.literal(if (menuIcon == null) "..." else ""),
            menuAction,
            ButtonStyle2.NeutralSmall,
            icon = menuIcon?.let { Accessory.GlyphAccessory(it, size = 16) },
            theme = theme,
            semantics = props.withPathPrefix("menu", ComponentKind.ContextMenu),
            textSize = 13,
            layout = { layoutMenuBounds(layout, scale, rowHeight, it) }
        )

        // The tooltip text follows the same choice as the button: the text hint for the "..."
        // button, or the icon hint for the glyph. A missing or blank hint adds no tooltip.
        val menuHint = if (menuIcon == null) app.menuHints.menu else app.menuHints.iconMenu
        menuHint?.takeIf { it.isNotBlank() }?.let { text ->
            root.addTooltip(
                "$prefix-menu-tooltip", text,
                anchorId = "$prefix-menu",
                anchor = Rect(layout.menuX, (rowHeight - 32) / 2, 32, 32),
                viewport = TooltipViewport(0, rowWidth),
                semantics = props.withPathPrefix("menu.tooltip", ComponentKind.Tooltip),
                scale = scale,
                theme = theme,
                maxWidth = 45
            )
        }
    }
}

/**
 * z 10 lifts the row box; within it the surface (z 0, first) lies under the row's texts and image
 * (z 0, after it) and its controls at 12, as a node's z orders it among its siblings.
 */
private fun styleCardBgStyle(enabled: Boolean, b: StyleBuilder) {
    b.background(TextValue.Factory.literal(Color.ColorPalette.transparent))
    b.opacity(TextValue.Factory.literal(if (enabled) 1f else 0.58f))
    b.zIndex(10)
}

private fun styleCardBody(props: ComponentProps, d: CardBuilder) {
    d.applySpec(props, ComponentKind.List)
}

private fun renderModSurface(
    rowWidth: Int,
    scale: Float,
    rowHeight: Int,
    checked: Boolean,
    theme: Theme,
    alternate: Boolean,
    root: ComponentScope
) {
    root.bounds { layoutSurfaceBounds(rowWidth, scale, rowHeight, it) }
    root.style { styleSurfaceFill(checked, theme, alternate, scale, it) }
}

private fun layoutSurfaceBounds(rowWidth: Int, scale: Float, rowHeight: Int, c: BoundsBuilder) {
    c.width(dimension(rowWidth, scale))
    c.height(dimension(rowHeight, scale))
}

/**
 * A checked row always uses the highlight colour, even on striped rows. Otherwise odd rows use the
 * Panel role, with the literal passed to resolve as its fallback, and even rows use the plain
 * surface.
 */
private fun styleSurfaceFill(
    checked: Boolean,
    theme: Theme,
    alternate: Boolean,
    scale: Float,
    b: StyleBuilder
) {
    b.background(
        TextValue.Factory.literal(
            if (checked) theme.frame.highlight else if (
                alternate
            ) b.palette.resolve(
                ColorRole2.Panel, 0xFF202020L
            ) else b.palette.surface
        )
    )
    b.border(b.palette.outline, 1)
    // The corner radius is multiplied by scale here, because radius takes a raw value rather than
    // a dimension.
    b.radius(8.0f * scale)
    b.zIndex(0)
}

private fun renderCheckbox(
    app: App,
    actions: StyleValues,
    layout: LayoutMetrics4,
    scale: Float,
    rowHeight: Int,
    checked: Boolean,
    theme: Theme,
    props: ComponentProps,
    root: ComponentScope
) {
    // The checkbox reflects app.checked directly. Its fill colour uses the resolved checked flag,
    // which falls back to false.
    root.selected(app.checked)
    // Without a dedicated check action, clicking the checkbox opens the mod, the same as clicking
    // the row.
    val check = actions.check ?: actions.open
    root.onClick(check)
    root.bounds { layoutCheckboxBox(layout, scale, rowHeight, it) }
    root.style { styleCheckboxText(checked, theme, it) }
    root.semantics { styleCheckboxBody(props, it) }
}

private fun layoutCheckboxBox(
    layout: LayoutMetrics4,
    scale: Float,
    rowHeight: Int,
    c: BoundsBuilder
) {
    c.x(dimension(layout.checkX, scale))
    // The 16-unit box is centred on the row. With rowHeight 66 this gives y 25.
    c.y(dimension((rowHeight - 16) / 2, scale))
    c.width(dimension(16, scale))
    c.height(dimension(16, scale))
}

private fun styleCheckboxText(checked: Boolean, theme: Theme, b: StyleBuilder) {
    b.background(TextValue.Factory.literal(if (checked) theme.colors.accent else theme.colors.control))
    b.zIndex(12)
}

private fun styleCheckboxBody(props: ComponentProps, d: CardBuilder) {
    d.applySpec(props.withPathPrefix("check", ComponentKind.Toggle), ComponentKind.Toggle)
}

private fun layoutIconBounds(
    layout: LayoutMetrics4,
    scale: Float,
    rowHeight: Int,
    c: BoundsBuilder
) {
    c.x(dimension(layout.iconX, scale))
    // The 50-unit icon is centred on the row: (66 - 50) / 2 = 8.
    c.y(dimension((rowHeight - 50) / 2, scale))
    c.width(dimension(50, scale))
    c.height(dimension(50, scale))
}

private fun layoutSourceBounds(
    layout: LayoutMetrics4,
    scale: Float,
    rowHeight: Int,
    c: BoundsBuilder
) {
    c.x(dimension(layout.sourceX, scale))
    // The 32-tall tag is centred on the row, at y 17 for a 66 row.
    c.y(dimension((rowHeight - 32) / 2, scale))
    c.width(dimension(layout.sourceWidth, scale))
    c.height(dimension(32, scale))
}

private fun renderToggle(
    app: App,
    canToggle: Boolean,
    actions: StyleValues,
    layout: LayoutMetrics4,
    scale: Float,
    rowHeight: Int,
    enabled: Boolean,
    theme: Theme,
    props: ComponentProps,
    root: ComponentScope
) {
    // The selected state uses the raw app.enabled value. The track colour uses the resolved
    // enabled flag, which falls back to true.
    root.selected(app.enabled)
    // When the mod cannot be toggled, noAction() replaces the toggle action. The switch is still
    // drawn in its current state.
    root.onClick(if (canToggle) actions.toggle else noAction())
    root.bounds { layoutToggleBounds(layout, scale, rowHeight, it) }
    root.style { styleToggleText(enabled, theme, it) }
    root.semantics { styleToggleBody(props, it) }
}

private fun layoutToggleBounds(
    layout: LayoutMetrics4,
    scale: Float,
    rowHeight: Int,
    c: BoundsBuilder
) {
    c.x(dimension(layout.toggleX + 13, scale))
    // The 22-tall switch is centred on the row, at y 22 for a 66 row, and sits 13 to the right of
    // toggleX.
    c.y(dimension((rowHeight - 22) / 2, scale))
    c.width(dimension(44, scale))
    c.height(dimension(22, scale))
}

private fun styleToggleText(enabled: Boolean, theme: Theme, b: StyleBuilder) {
    // Enabled uses the palette success colour, and disabled uses the theme's off-track colour.
    b.background(TextValue.Factory.literal(if (enabled) b.palette.success else theme.colors.trackOff))
    b.zIndex(12)
}

private fun styleToggleBody(props: ComponentProps, d: CardBuilder) {
    d.applySpec(props.withPathPrefix("toggle", ComponentKind.Toggle), ComponentKind.Toggle)
}

private fun layoutMenuBounds(
    layout: LayoutMetrics4,
    scale: Float,
    rowHeight: Int,
    c: BoundsBuilder
) {
    c.x(dimension(layout.menuX, scale))
    c.y(dimension((rowHeight - 32) / 2, scale))
    c.width(dimension(32, scale))
    c.height(dimension(32, scale))
}

/**
 * Only x, y and width are set, so the height is left to the button size. y 134 places it below the
 * 78 + 42 summary text.
 */
private fun layoutRefreshBounds(scale: Float, c: BoundsBuilder) {
    c.x(dimension(32, scale))
    c.y(dimension(134, scale))
    c.width(dimension(200, scale))
}

/**
 * A background texture replaces the solid panel fill, so the fill becomes transparent when
 * backgroundKey is present.
 */
private fun styleHeaderFill(backgroundKey: String?, theme: Theme, b: StyleBuilder) {
    b.background(TextValue.Factory.literal(if (backgroundKey != null) Color.ColorPalette.transparent else theme.colors.panel))
    b.zIndex(10)
}

private fun styleHeaderCard(
    props: ComponentProps,
    backgroundKey: String?,
    d: CardBuilder
) {
    // The texture key is carried into the card spec through a copy of props. The caller's props
    // object is not changed.
    d.applySpec(props.copy(selector = backgroundKey), ComponentKind.Card)
}

/**
 * Returns the filter chips. Caller-supplied filters are kept as given, with a "disabled" chip
 * appended only when none of them already has that id and at least one mod resolves to disabled.
 * Without caller filters, a selected "installed" chip with the total count is built, followed by
 * the disabled chip if needed.
 */
private fun buildFilters(state: CreatorPageState): List<SelectOption2> {
    val disabledCount = state.mods.count { !resolveBoolean(it.enabled, true) }
    if (state.filters.isNotEmpty()) {
        val disabledFilter = "disabled"
        val hasDisabled = state.filters.any { it.id == disabledFilter }
        return buildList {
            addAll(state.filters)
            if (!hasDisabled && disabledCount > 0) {
                add(SelectOption2(disabledFilter, "Disabled \u00b7 $disabledCount"))
            }
        }
    }

    return buildList {
        add(SelectOption2("installed", "Mods \u00b7 ${state.mods.size}", isSelected = true))
        if (disabledCount > 0) {
            add(SelectOption2("disabled", "Disabled \u00b7 $disabledCount"))
        }
    }
}

/**
 * Fixed chip widths by id. Any other id gets 136 regardless of its label length, so the toolbar
 * layout is deterministic.
 */
private fun filterChipWidth(filter: SelectOption2): Int = when (filter.id) {
    "installed" -> 104
    "shaders" -> 104
    "resource-packs" -> 152
    "disabled" -> 112
    else -> 136
}

/**
 * Fills the scroll container. An empty list shows the centred empty-state panel and returns early,
 * so no rows and no load-more line are added. Otherwise it adds only the windowed rows at their
 * absolute positions, then a footer line below the full list height.
 */
private fun renderModRows(
    state: CreatorPageState,
    prefix: String,
    cardStyle: CardStyle,
    uiWidth: Int,
    uiHeight: Int,
    scale: Float,
    theme: Theme,
    visibleAppsRange: List<IndexedValue<App>>,
    root: ComponentScope
) {
    if (state.mods.isEmpty()) {
        renderCenteredPanel(root, "$prefix-empty", state, cardStyle.createSpec("rows.empty", ComponentKind.Card), uiWidth - 32, uiHeight, scale, theme)
        return
    }

    for ((index, app) in visibleAppsRange) {
        // stableId receives the app id and a one-based row label, such as row-1 for index 0.
        val rowId = stableId(app.id, "row-${index + 1}")
        root.renderModRow(
            "$prefix-row-$rowId", app, cardStyle.createSpec("row.$rowId", ComponentKind.List),
            uiWidth - 32, ROW_HEIGHT, scale, theme,
            alternate = index % 2 == 1
        ) { layoutRowBounds(scale, index, uiWidth, it) }
    }

    // The footer y uses the full mod count, not the window, so it always sits 18 below the last
    // row. For 100 mods that is 7018, which is inside the 7056 virtual height.
    root.addTextBlock(
        "$prefix-load-more",
        "${state.mods.size} shown \u00b7 LOAD MORE",
        0,
        state.mods.size * (ROW_HEIGHT + ROW_SPACING) + 18,
        uiWidth - 32,
        24,
        TextStyle.Meta,
        root.palette.secondary,
        cardStyle.createSpec("load-more"),
        scale,
        0
    )
}

private fun layoutRowBounds(scale: Float, index: Int, uiWidth: Int, c: BoundsBuilder) {
    c.x(dimension(0, scale))
    // Row 12, for example, is placed at y 840, whichever rows are in the window.
    c.y(dimension(index * (ROW_HEIGHT + ROW_SPACING), scale))
    c.width(dimension(uiWidth - 32, scale))
    c.height(dimension(ROW_HEIGHT, scale))
}

/**
 * The rows container starts at y 160 with a 16 margin. The caller passes surfaceHeight as
 * uiHeight, so this height is the list viewport.
 */
private fun layoutRowsBounds(scale: Float, uiWidth: Int, uiHeight: Int, c: BoundsBuilder) {
    c.x(dimension(16, scale))
    c.y(dimension(160, scale))
    c.width(dimension(uiWidth - 32, scale))
    c.height(dimension(uiHeight, scale))
}

/**
 * Builds the installed section in a fixed order: section bounds, the rounded background surface,
 * the title header, the toolbar, the table header, the scrolling rows and finally the scrollbar.
 * Later children are added after the surface (z 0), so they lie above it, the toolbar's texts (z
 * 0) included, as a node's z orders it among its siblings. The scroll container's content height and offset are in scaled pixels, while its layout uses
 * unscaled units.
 */
private fun renderInstalledSurface(
    prefix: String,
    state: CreatorPageState,
    cardStyle: CardStyle,
    uiWidth: Int,
    scale: Float,
    theme: Theme,
    props: ComponentProps,
    virtualContentHeight: Int,
    scrollable: Boolean,
    scrollMax: Float,
    bodyTop: Int,
    bodyHeight: Int,
    surfaceHeight: Int,
    visibleAppsRange: List<IndexedValue<App>>,
    root: ComponentScope
) {
    root.bounds { layoutSurfaceWidth(scale, bodyTop, uiWidth, bodyHeight, it) }
    root.style { styleSurfaceBody(it) }
    root.semantics { styleInstalledSection(props, it) }
    root.box("$prefix-installed-surface") { renderSurfaceRows(uiWidth, scale, bodyHeight, it) }

    renderInstalledHeader(root, prefix, state, cardStyle, uiWidth, scale, theme)
    renderToolbar(root, prefix, state, cardStyle, uiWidth, scale, theme)
    // The table header is 32 narrower than the section, matching the row width and its 16 margin
    // on each side.
    renderTableHeader(root, prefix, state, cardStyle, uiWidth - 32, scale, theme)

    root.addScrollContainer(
        "$prefix-table-scroll",
        props.withPathPrefix("rows", ComponentKind.List),
        state.scrollBinding,
        56.0f * scale,
        70.0f * scale,
        contentHeight = virtualContentHeight * scale,
        scrollOffset = state.scrollOffset,
        bufferRows = 8,
        layout = { layoutRowsBounds(scale, uiWidth, surfaceHeight, it) },
        content = { renderModRows(state, prefix, cardStyle, uiWidth, surfaceHeight, scale, theme, visibleAppsRange, it) }
    )

    // The scrollbar shares the scroll binding with the container, whose name (its own less
    // "bar") leads the painter to it. It is visible only when the
    // content is taller than the viewport, and the thumb ratio is the viewport-to-content fraction
    // computed in renderInstalledBody.
    root.addScrollbar(
        "$prefix-table-scrollbar",
        ScrollThumbConfig(
            "scrollbar",
            state.scrollBinding,
            theme.scrollbar.styleId,
            visible = TextValue.Factory.literal(scrollable),
            thumbRatio = scrollMax,
            actions = ScrollbarActions(onScroll = state.actions.scroll)
        ),
        props.withPathPrefix("scrollbar", ComponentKind.Scrollbar, theme.scrollbar.styleId),
        theme,
        bounds = { layoutScrollbarBounds(uiWidth, scale, surfaceHeight, it) }
    )
}

private fun layoutSurfaceWidth(scale: Float, bodyTop: Int, uiWidth: Int, bodyHeight: Int, c: BoundsBuilder) {
    c.x(dimension(0, scale))
    c.y(dimension(bodyTop, scale))
    c.width(dimension(uiWidth, scale))
    c.height(dimension(bodyHeight, scale))
}

private fun styleSurfaceBody(b: StyleBuilder) {
    b.background(TextValue.Factory.literal(Color.ColorPalette.transparent))
    b.zIndex(7)
}

private fun styleInstalledSection(props: ComponentProps, d: CardBuilder) {
    d.applySpec(props.withPathPrefix("installed", ComponentKind.List), ComponentKind.List)
}

private fun renderSurfaceRows(uiWidth: Int, scale: Float, bodyHeight: Int, root: ComponentScope) {
    root.bounds { layoutSurfaceRowBounds(uiWidth, scale, bodyHeight, it) }
    root.style { styleSurfaceRowBody(scale, it) }
}

private fun layoutSurfaceRowBounds(uiWidth: Int, scale: Float, bodyHeight: Int, c: BoundsBuilder) {
    c.width(dimension(uiWidth, scale))
    c.height(dimension(bodyHeight, scale))
}

/**
 * Rounded section background. Its radius is multiplied by scale, like the row surfaces.
 */
private fun styleSurfaceRowBody(scale: Float, b: StyleBuilder) {
    b.background(TextValue.Factory.literal(b.palette.surface))
    b.border(b.palette.outline, 1)
    b.radius(12.0f * scale)
    b.zIndex(0)
}

/**
 * A 10-wide track inset 26 from the right edge, starting at y 148, 12 above the rows, and as tall
 * as the viewport.
 */
private fun layoutScrollbarBounds(uiWidth: Int, scale: Float, surfaceHeight: Int, c: BoundsBuilder) {
    c.x(dimension(uiWidth - 26, scale))
    c.y(dimension(148, scale))
    c.width(dimension(10, scale))
    c.height(dimension(surfaceHeight, scale))
}

/**
 * Builds the empty-state panel, centred in the given area. The caller passes the row width and the
 * viewport height.
 */
private fun renderCenteredPanel(
    root: ComponentScope,
    prefix: String,
    state: CreatorPageState,
    props: ComponentProps,
    uiWidth: Int,
    uiHeight: Int,
    scale: Float,
    theme: Theme
) {
    // The width is 48 less than the available space, capped at 520 and never below 320. For 968
    // this gives 520. For 300 it gives 320, which is wider than the area.
    val panelWidth = minOf(uiWidth - 48, 520).coerceAtLeast(320)
    val panelHeight = 196
    // The panel is centred and clamped to 0. For 968 by 508 the start is ((968 - 520) / 2, (508 -
    // 196) / 2) = (224, 156).
    val startX = ((uiWidth - panelWidth) / 2).coerceAtLeast(0)
    val startY = ((uiHeight - panelHeight) / 2).coerceAtLeast(0)
    val backgroundKey = backgroundTexture(theme)

    root.panel(prefix) {
        renderModHeader(backgroundKey, prefix, panelWidth, panelHeight, scale, theme, state, props, startX, startY, it)
    }
}

/**
 * Only the modrinth source, matched case-insensitively, gets the success colour. Every other
 * source uses the mod's accent colour.
 */
private fun resolveSourceColor(app: App, palette: Palette): Color =
    if (app.source.equals("modrinth", ignoreCase = true)) palette.success else app.accent

/**
 * Fills the empty-state panel with a title, a summary and a refresh button. A frame is drawn only
 * when the theme has no background texture.
 */
private fun renderModHeader(
    backgroundKey: String?,
    prefix: String,
    panelWidth: Int,
    panelHeight: Int,
    scale: Float,
    theme: Theme,
    state: CreatorPageState,
    props: ComponentProps,
    startX: Int,
    startY: Int,
    root: ComponentScope
) {
    root.bounds { layoutModHeaderBounds(startX, scale, startY, panelWidth, panelHeight, it) }
    root.style { styleHeaderFill(backgroundKey, theme, it) }
    root.semantics { styleHeaderCard(props, backgroundKey, it) }

    if (backgroundKey == null) {
        root.addFrame("$prefix-frame", panelWidth, panelHeight, 10, scale, theme.frame.border)
    }

    // The title is uppercased with Locale.ROOT and drawn with a contrast shadow from the palette,
    // so it stays readable over a texture.
    root.addTextBlock(
        "$prefix-title", state.emptyTitle.uppercase(Locale.ROOT),
        32, 30, panelWidth - 64, 36,
        TextStyle.Title, root.palette.primary,
        props.withPathPrefix("title"), scale, 0,
        shadow = contrastTextStyle(root.palette)
    )

    root.addTextBlock(
        "$prefix-summary", state.emptySummary,
        32, 78, panelWidth - 64, 42,
        TextStyle.Body, root.palette.secondary,
        props.withPathPrefix("summary"), scale, 0
    )

    root.addButton(
        "$prefix-refresh",
        TextValue.Factory.literal(state.refreshLabel),
        state.actions.refresh,
        ButtonStyle2.Green01,
        size = ButtonSize.Normal,
        scale = scale,
        theme = theme,
        semantics = props.withPathPrefix("refresh", ComponentKind.Button),
        textSize = 12,
        labelId = "$prefix-refresh-label",
        layout = { layoutRefreshBounds(scale, it) }
    )
}

private fun layoutModHeaderBounds(
    startX: Int,
    scale: Float,
    startY: Int,
    panelWidth: Int,
    panelHeight: Int,
    c: BoundsBuilder
) {
    c.x(dimension(startX, scale))
    c.y(dimension(startY, scale))
    c.width(dimension(panelWidth, scale))
    c.height(dimension(panelHeight, scale))
}

/**
 * Matching is case-insensitive for the three known ids, which get fixed labels. Any other source
 * keeps its text and only has its first character title-cased, so "local" becomes "Local".
 */
private fun sourceLabel(app: App): String = when (app.source.lowercase(Locale.ROOT)) {
    "custom" -> "Custom"
    "modrinth" -> "Modrinth"
    "dawn" -> "Managed"
    else -> app.source.replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() }
}

/**
 * The top byte is replaced with the alpha clamped to 0..255, and the low 24 RGB bits are kept. 68
 * becomes 0x44 in the top byte, and 300 is clamped to 255.
 */
private fun replaceAlpha(color: Color, alpha: Int): Color =
    Color((alpha.coerceIn(0, 255).toLong() shl 24) or (color.argb and 0xFFFFFFL))

/**
 * The measured name width plus 10 is capped at 28 under the available width, but is never below
 * 64, and the floor wins. A 120-wide name in a 300 column gives 130. In an 80 column the cap of 52
 * is raised to 64.
 */
private fun nameTextWidth(app: App, width: Int): Int =
    (TextMeasurer.measureWidth(app.name, TextStyle.Subtitle) + 10)
        .coerceAtMost(width - 28)
        .coerceAtLeast(64)
