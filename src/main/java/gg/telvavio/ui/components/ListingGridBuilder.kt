/*
 * Renders a titled, scrollable four-column grid of item cards under a header row holding a search
 * bar, a summary line and select filters. renderListing sets up the outer group and hands the
 * header to renderGridSection, which builds filter entries and splits the row width between them
 * and the search bar. It then places cards in a scroll container inside a shell and adds a
 * scrollbar only when the grid is taller than the visible area. All figures are unscaled and pass
 * through dimension with scale.
 */
@file:JvmName("ListingGridBuilder")

package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme

fun renderListing(
    scope: ComponentScope,
    title: String,
    state: CosmeticsState,
    props: ComponentProps,
    leftInset: Int,
    topInset: Int,
    width: Int,
    height: Int,
    scale: Float,
    theme: Theme,
    filterProps: ComponentProps,
) {
    // Height reserved above the grid for the header; the grid shell and the scrollbar both start
    // at this offset.
    val cardHeight = 88
    val contentScope = createScope(props, scale, theme)
    scope.group(title) { listing ->
        listing.bounds { b ->
            b.left(dimension(leftInset, scale))
            b.top(dimension(topInset, scale))
            b.width(dimension(width, scale))
            b.height(dimension(height, scale))
        }
        listing.style { s ->
            s.background(TextValue.Factory.literal(Color.ColorPalette.transparent))
            s.radius(8)
        }
        listing.card { c ->
            c.applyTo(props, ComponentKind.List)
        }
        renderGridSection(listing, title, state, contentScope, width, scale, theme, filterProps)

        // The width loses 36 to side insets and 16 to gaps; four columns with three 16-wide
        // gutters mean width 800 gives contentWidth 748 and itemWidth (748 - 48) / 4 = 175. Both
        // are clamped to 1 so narrow widths never give zero or negative sizes.
        val contentWidth = (width - 36 - 8 - 8).coerceAtLeast(1)
        val itemWidth = ((contentWidth - 16 * 3) / 4).coerceAtLeast(1)
        // Visible grid height below the header and an 18 bottom margin, so height 600 gives 494.
        val scrollAreaHeight = height - cardHeight - 18
        val columns = 4
        // Sizes the grid by the larger of the reported total and the loaded items, so rows not yet
        // loaded still take up scroll space.
        val gridHeight = computeGridHeight(state.total.coerceAtLeast(state.items.size), columns)
        val overflow = gridHeight > scrollAreaHeight
        val innerSurface = resolveSubtitle(theme)
        val innerTransparent = transparentColor(theme)

        listing.group("$title-grid-shell") { gridShell ->
            gridShell.bounds { b ->
                b.left(dimension(18, scale))
                b.top(dimension(cardHeight, scale))
                b.width(dimension(contentWidth, scale))
                b.height(dimension(scrollAreaHeight, scale))
            }
            gridShell.style { s ->
                s.background(TextValue.Factory.literal(innerTransparent))
                s.radius(10)
            }
            gridShell.card { c ->
                c.applyTo(
                    props.childProps("gridShell", ComponentKind.Card).copy(tooltip = innerSurface),
                    ComponentKind.Card,
                )
            }

            // The full grid height goes in as viewportHeight while the bounds clip to
            // scrollAreaHeight; step, speed and position are multiplied by scale like every other
            // dimension.
            gridShell.scrollContainer(
                id = "$title-grid",
                state = props.childProps("grid", ComponentKind.List),
                value = state.value,
                scrollStep = (110f * scale),
                scrollSpeed = (330 * scale),
                viewportHeight = (gridHeight * scale),
                scrollInteractive = true,
                scrollPosition = (state.scrollPosition * scale),
                radius = 10,
                backgroundColor = TextValue.Factory.literal(Color.ColorPalette.transparent),
                bounds = { b ->
                    b.left(dimension(0, scale))
                    b.top(dimension(0, scale))
                    b.width(dimension(contentWidth, scale))
                    b.height(dimension(scrollAreaHeight, scale))
                },
            ) { scrollContainer ->
                for ((index, item) in state.items.withIndex()) {
                    // Placement uses the absolute index from startIndex, so a loaded page lands in
                    // its own rows: startIndex 8 and index 1 give item 9 at column 1, row 2, so x
                    // = 191 and y = 660 for itemWidth 175. The 330 row pitch is the 314 card plus
                    // a 16 gap, matching computeGridHeight.
                    val itemIndex = state.startIndex + index
                    val column = itemIndex % columns
                    val row = itemIndex / columns
                    renderCard(
                        scrollContainer,
                        "$title-item-${item.id}",
                        item,
                        props.childProps("item.${item.id}", ComponentKind.MarketplaceItem, item.label),
                        column * (itemWidth + 16),
                        row * 330,
                        itemWidth,
                        314,
                        scale,
                        theme,
                    )
                }
            }
        }

        // The scrollbar appears only when the grid overflows; its left edge sits 8 past the grid
        // but no further right than width minus 20, so width 800 gives min(774, 780) = 774.
        if (overflow) {
            listing.addScrollbar(
                "$title-scrollbar",
                ScrollThumbConfig(
                    id = "scrollbar",
                    state = state.value,
                    viewportScrollable = TextValue.Factory.literal(true),
                ),
                props.childProps("scrollbar", ComponentKind.Scrollbar, "scrollbar-thumb"),
                theme,
            ) { b ->
                b.left(dimension(minOf(18 + contentWidth + 8, width - 20), scale))
                b.top(dimension(cardHeight + 4, scale))
                b.width(dimension(10, scale))
                b.height(dimension(scrollAreaHeight - 8, scale))
            }
        }
    }
}

private fun renderGridSection(
    scope: ComponentScope,
    title: String,
    state: CosmeticsState,
    contentScope: ComponentScope2,
    width: Int,
    scale: Float,
    theme: Theme,
    props: ComponentProps,
) {
    val filters = buildFilterEntries(title, state.filters, contentScope)
    val requestedFiltersWidth = computeFiltersWidth(filters)
    val y = 0
    // Header width between the two 18 insets; with rarity and sort filters, the requested 270 +
    // 320 + 12 = 602 is capped to 0.66 of 764, which is 504, leaving the search bar 764 - 504 - 12
    // = 248.
    val availableWidth = width - 18 - 18
    // Filters take at most two thirds of the row; the search bar gets the rest.
    val filtersWidth = minOf(requestedFiltersWidth, (availableWidth * 0.66f).toInt())
    val searchWidth = availableWidth - filtersWidth - (if (filters.isEmpty()) 0 else 12)
    scope.addSearchBar(
        "${title.removeSuffix("-registry")}-search",
        state,
        props,
        18,
        y,
        searchWidth,
        scale,
        theme,
    )
    // The summary sits below the 40-high search and filter row plus an 8 gap.
    scope.addTextBlock(
        "$title-summary",
        state.summary,
        18,
        y + 40 + 8,
        width - 18 - 18,
        24,
        TextStyle.Body,
        theme.textMuted,
        contentScope.createSpec("summary"),
        scale,
        overflow = Overflow.Truncate,
        lineHeight = 18f,
    )
    var filterX = 18 + searchWidth + 12
    for (entry in filters) {
        // Each filter gets a share of filtersWidth minus its gaps in proportion to its width, by
        // integer division: 492 * 270 / 590 = 225 and 492 * 320 / 590 = 266.
        val filterWidth = ((filtersWidth - (filters.size - 1) * 12) * entry.width / filters.sumOf { it.width })
            .coerceAtLeast(1)
        renderFilter(
            scope,
            entry.name,
            entry.options,
            entry.props,
            filterX,
            y,
            filterWidth,
            40,
            scale,
            theme,
            18,
        )
        filterX += filterWidth + 12
    }
}

private fun buildFilterEntries(
    title: String,
    filters: FilterSet,
    scope: ComponentScope2,
): MutableList<GridColumn> {
    // Only the rarity and sort filters produce entries, in that order; their fixed widths 270 and
    // 320 later act as proportional weights.
    val entries = mutableListOf<GridColumn>()
    filters.rarityFilter?.let {
        entries += GridColumn(
            "$title-filter-rarity",
            it,
            scope.createSpec("filter.rarity", ComponentKind.Select),
            270,
        )
    }
    filters.sortFilter?.let {
        entries += GridColumn(
            "$title-filter-sort",
            it,
            scope.createSpec("filter.sort", ComponentKind.Select),
            320,
        )
    }
    return entries
}

private fun computeFiltersWidth(filters: List<GridColumn>): Int =
    if (filters.isEmpty()) 0 else filters.sumOf { it.width } + (filters.size - 1) * 12

private fun renderFilter(
    scope: ComponentScope,
    title: String,
    options: SelectBox,
    props: ComponentProps,
    left: Int,
    top: Int,
    width: Int,
    height: Int,
    scale: Float,
    theme: Theme,
    rowHeight: Int,
) {
    scope.addSelectDropdown(
        title,
        options,
        props,
        width,
        height,
        32,
        4,
        scale,
        theme,
        rowHeight,
    ) { val b = this
        b.left(dimension(left, scale))
        b.top(dimension(top, scale))
        b.width(dimension(width, scale))
        b.height(dimension(height, scale))
    }
}

private fun computeGridHeight(total: Int, columns: Int): Int {
    // Rows round up and the trailing 16 gap is dropped: 10 items in 4 columns give 3 * 330 - 16 =
    // 974, which overflows a 494 scroll area; zero or negative totals give 0.
    if (total <= 0) return 0
    val rows = (total + columns - 1) / columns
    val cardHeightWithYPadding = 314 + 16
    return rows * cardHeightWithYPadding - 16
}
