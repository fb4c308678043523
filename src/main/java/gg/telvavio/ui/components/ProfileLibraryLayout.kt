/*
 * The profile library's body as ProfileListBuilder.buildLayout hands it over: the title, the
 * edition tabs, the filter chips with their counts, the profile cards (CardRenderer's renderCard,
 * or renderSkeleton rows while the browser loads, or the filter's empty state), then the shared
 * packs and the instructions that match the query.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Dimension
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue

/** Lays out a profile browser's body. */
object ProfileLibraryLayout {
    private const val CARD_HEIGHT = 64
    private const val ROW_GAP = 12

    /**
     * Builds the body of [state] into [scope] as node `<path>`, [width] by [height]: [profiles]
     * as cards in [columns] columns, [chips] as the filter row, [discover] and [instructions]
     * under them; [onBind] runs for each card with its index and top, [onBounds] places the body.
     */
    @Suppress("LongParameterList")
    fun layoutLibraryBody(
        scope: ComponentScope,
        title: String,
        state: BrowserState,
        profiles: List<PlanRow>,
        chips: List<ButtonConfig2>,
        content: ComponentScope2,
        width: Int,
        height: Int,
        columns: Int,
        onBind: ((ComponentScope, Int, Int) -> Unit)?,
        discover: List<ShareCardData>,
        instructions: List<ComponentModel2>,
        onBounds: (BoundsBuilder) -> Unit,
    ) {
        val key = state.path
        val theme = content.theme
        val props = content.createSpec()
        scope.section(key) {
            bounds {
                width(Dimension.Pixels(width.toFloat()))
                height(Dimension.Pixels(height.toFloat()))
                onBounds(this)
            }
            addTextBlock("$key-title", title, 24, 16, width - 48, 36, TextStyle.Title, theme.text, props.withPathPrefix("title"), 1f)
            // The edition tabs, then the filter chips, on one row under the title.
            var x = 24
            for (tab in state.editionTabs) {
                val tabKey = "$key-edition-${tab.edition?.name?.lowercase() ?: "all"}"
                button(tabKey) {
                    text(tab.label)
                    onClick(tab.action)
                    selected(tab.selected)
                    variant(if (tab.selected) theme.buttons.segmentedTab.selected else theme.buttons.segmentedTab.neutral)
                    bounds { at(x, 64, 96, 36) }
                    card { applyTo(props.withPathPrefix("edition"), ComponentKind.SegmentedTab) }
                }
                x += 104
            }
            if (state.editionTabs.isNotEmpty()) x += 16
            for (chip in chips) {
                val chipWidth = measureChipWidthPlain("${chip.text}  ${chip.tooltip.orEmpty()}".trimEnd(), 0) + 28
                button("$key-filter-${chip.id}") {
                    text("${chip.text}  ${chip.tooltip.orEmpty()}".trimEnd())
                    onClick(chip.style)
                    selected(chip.active)
                    variant(if (chip.active) theme.buttons.segmentedTab.selected else theme.buttons.segmentedTab.neutral)
                    bounds { at(x, 64, chipWidth, 36) }
                    card { applyTo(props.withPathPrefix("filter"), ComponentKind.Badge) }
                }
                x += chipWidth + 8
            }
            val columnCount = columns.coerceAtLeast(1)
            val cardWidth = ((width - 48 - (columnCount - 1) * 16) / columnCount).coerceAtLeast(1)
            var y = 116
            fun place(index: Int) = Pair(24 + (index % columnCount) * (cardWidth + 16), y + (index / columnCount) * (CARD_HEIGHT + ROW_GAP))
            val rows = if (state.status == BrowserLoadState.Loading) 3 else profiles.size
            when {
                state.status == BrowserLoadState.Loading -> for (index in 0 until rows) {
                    val (cx, cy) = place(index)
                    renderSkeleton("$key-skeleton-$index", props, index, cardWidth, CARD_HEIGHT) { at(cx, cy, null, null) }
                }
                profiles.isEmpty() -> {
                    val active = chips.firstOrNull { it.active }?.id ?: "all"
                    val empty = ProfileFilters.emptyStates(state.query)[active] ?: ProfileFilters.emptyStates(state.query)["all"]!!
                    addTextBlock("$key-empty-title", empty.title, 24, y, width - 48, 28, TextStyle.Subtitle, theme.text, props.withPathPrefix("empty"), 1f)
                    addTextBlock("$key-empty-summary", empty.summary, 24, y + 30, width - 48, 22, TextStyle.Body, theme.textMuted, props.withPathPrefix("empty"), 1f)
                }
                else -> for ((index, row) in profiles.withIndex()) {
                    val (cx, cy) = place(index)
                    renderCard("$key-card-${row.card.key}", row.card, props.withPathPrefix("card"), panelWidth = cardWidth, cardHeight = CARD_HEIGHT, rowIndex = index) {
                        at(cx, cy, null, null)
                    }
                    onBind?.invoke(this, index, cy)
                }
            }
            y += ((rows + columnCount - 1) / columnCount).coerceAtLeast(1) * (CARD_HEIGHT + ROW_GAP) + 12
            // The shared packs and instructions that match the query and the chosen filter.
            if (discover.isNotEmpty() || instructions.isNotEmpty()) {
                addTextBlock("$key-discover-title", "Shared with you", 24, y, width - 48, 28, TextStyle.Subtitle, theme.text, props.withPathPrefix("discover"), 1f)
                y += 36
            }
            for (entry in discover) {
                child("$key-shared-${entry.id}") {
                    onClick(entry.action)
                    bounds { at(24, y, width - 48, 44) }
                    addTextBlock("$key-shared-${entry.id}-title", "${entry.title} · ${entry.badge}", 0, 0, width - 48, 22, TextStyle.Body, theme.text, props.withPathPrefix("shared"), 1f)
                    addTextBlock("$key-shared-${entry.id}-owner", listOf(entry.subtitle, entry.detail, entry.owner.name).filter { it.isNotBlank() }.joinToString(" · "), 0, 22, width - 48, 20, TextStyle.Meta, theme.textMuted, props.withPathPrefix("shared"), 1f)
                }
                y += 52
            }
            for ((index, instruction) in instructions.withIndex()) {
                addTextBlock("$key-instruction-$index", "${instruction.title}: ${instruction.description}", 24, y, width - 48, 22, TextStyle.Body, theme.textMuted, props.withPathPrefix("instruction"), 1f)
                y += 28
            }
        }
    }

    /** Places a node at ([x], [y]), [w] by [h] when given. */
    private fun BoundsBuilder.at(x: Int, y: Int, w: Int?, h: Int?) {
        x(Dimension.Pixels(x.toFloat()))
        y(Dimension.Pixels(y.toFloat()))
        w?.let { width(Dimension.Pixels(it.toFloat())) }
        h?.let { height(Dimension.Pixels(it.toFloat())) }
    }
}
