/*
 * Builds a horizontally scrolling tab bar: one tabs container, sized by the caller's onSelect
 * bounds block, laid out as a row with the given gap and start and end padding, holding one button
 * per item in list order. Each button fills the row's height, takes its width from the item's
 * style, and uses the selected or neutral variant according to the item's selected flag.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.ScrollMode
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.dp
import gg.telvavio.ui.fill

fun ComponentScope.segmentedTabs(
    prefix: String,
    items: List<SegmentedTabItem>,
    props: ComponentProps,
    theme: Theme,
    gap: Number,
    startPad: Number,
    endPad: Number,
    spacing: Int,
    onSelect: BoundsBuilder.() -> Unit,
) {
    val tabProps = props.withRelocatedPath(prefix, ComponentKind.SegmentedTab)
    // These reference values come from Theme.default, not from theme, and comparing an item's
    // variant against them decides below whether it is kept or replaced.
    val selected = Theme.default.buttons.segmentedTab.selected
    val neutral = Theme.default.buttons.segmentedTab.neutral
    tabs(prefix) {
        bounds(onSelect)
        scroll {
            mode(ScrollMode.Row)
            this.gap(gap.toFloat())
            padding(startPad, endPad)
        }
        card { applyTo(tabProps, ComponentKind.SegmentedTab) }
        style { padding(spacing) }
        // Each button's id and props path join prefix with the item key, so keys must be unique
        // within items; an empty list leaves only the container.
        items.forEach { tab ->
            button(
                id = "$prefix-${tab.key}",
                label = TextValue.literal(tab.label),
                icon = tab.icon,
                // Variants left at the default theme's values follow the given theme instead.
                visual = if (tab.selected) {
                    if (tab.selectedVariant == selected) theme.buttons.segmentedTab.selected else tab.selectedVariant
                } else {
                    if (tab.neutralVariant == neutral) theme.buttons.segmentedTab.neutral else tab.neutralVariant
                },
                enabled = TextValue.literal(true),
                theme = theme,
                props = tabProps.withPathPrefix(tab.key, ComponentKind.SegmentedTab),
                tabIndex = spacing + 1,
                bounds = {
                    left(0.dp)
                    top(0.dp)
                    width(tab.style)
                    height(fill())
                },
            )
        }
    }
}
