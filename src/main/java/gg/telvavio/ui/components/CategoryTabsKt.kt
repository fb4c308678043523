/*
 * Builds a container holding wrapping rows of category tabs, sized from a height that comes from
 * the same wrapping. buildContainer sizes its bounds through applyTabSizing, which calls
 * measureHeight, and measureHeight wraps the items made by buildCategoryItems. buildContainer then
 * wraps those items again through buildTabs, so both passes must use the same items per row and
 * gap.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextValue

/**
 * Every tab's contentId starts with the container name: name "skins" and label "capes" give
 * "skins-category-capes".
 */
private fun buildCategoryItems(name: String, buttons: List<ButtonParams>): List<ButtonConfig2> {
    return buttons.map { button ->
        ButtonConfig2(
            label = button.label,
            iconKey = button.iconKey,
            style = button.style,
            compact = button.compact,
            // The "all" category carries no tooltip.
            tooltip = if (button.label != "all") button.tooltip else null,
            contentId = "$name-category-${button.label}",
        )
    }
}

// First row takes 56, every further wrapped row adds 52.
fun measureHeight(buttons: List<ButtonParams>, itemsPerRow: Int, scale: Float): Int {
    // This uses the same gap of 8 as buildTabs. If the two differ, the counted rows may not match
    // the rows that are drawn.
    val rows = wrapTabs(buildCategoryItems("", buttons), itemsPerRow, false, scale, padding = 8)
    // Three wrapped rows give 56 + 2 * 52 = 160, before scaling.
    return 56 + ((rows.size - 1) * 52)
}

fun ComponentScope.buildContainer(
    name: String,
    buttons: List<ButtonParams>,
    componentScope: ComponentScope2,
    itemsPerRow: Int,
    leftInset: Int,
    color: Color,
) {
    a("$name-category-container") {
        d { buildNavbar(componentScope, it) }
        a { applyTabSizing(leftInset, componentScope, itemsPerRow, buttons, it) }
        c { applyTransparentBackground(it) }
        buildTabs(
            "$name-category-tabs",
            buildCategoryItems(name, buttons),
            componentScope,
            itemsPerRow,
            0,
            12,
            false,
            true,
            color,
            padding = 8,
        )
    }
}

private fun buildNavbar(componentScope: ComponentScope2, card: CardBuilder) {
    card.applyTo(
        componentScope.createSpec(
            id = "navbar.section-tabs",
            kind = ComponentKind.Shell,
        ),
        ComponentKind.Shell,
    )
}

private fun applyTabSizing(
    leftInset: Int,
    componentScope: ComponentScope2,
    visibleCategoriesPerRow: Int,
    buttons: List<ButtonParams>,
    bounds: BoundsBuilder,
) {
    bounds.b(leftInset.dimension(componentScope.scale))
    bounds.c(visibleCategoriesPerRow.dimension(componentScope.scale))
    // The unscaled height from measureHeight is converted with the same scale as the inset and the
    // per-row count.
    bounds.d(measureHeight(buttons, visibleCategoriesPerRow, componentScope.scale).dimension(componentScope.scale))
}

private fun applyTransparentBackground(style: StyleBuilder) {
    style.a(TextValue.literal(Color.ColorPalette.transparent))
}
