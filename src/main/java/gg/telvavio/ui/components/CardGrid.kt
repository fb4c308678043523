/*
 * Lays out a CardSection as a titled panel with a transparent sheet below the title, a scrolling
 * grid of server cards in one to three columns, and a scrollbar along the sheet's right edge.
 * showCardSection first works out all geometry in unscaled units, then scales each value through
 * dimension when it sets bounds. Each card's index becomes a column and row, and the card is drawn
 * through showServerCard, which hands everything to layoutProfileCard. The scrollbar is active
 * only when the grid's computed content height is taller than the visible grid.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.LayerKind as ComponentKind
import gg.telvavio.ui.Widget as ComponentKind2
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.ImageSource
import gg.telvavio.ui.Stage
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme

fun ComponentScope.showServerCard(
    name: String,
    server: ServerCard,
    props: ComponentProps = ComponentProps(layer = ComponentKind.Content, widget = ComponentKind2.Button),
    width: Int = 420,
    height: Int = 200,
    scale: Float = 1.0f,
    theme: Theme = Theme.default,
    gap: Int = 8,
    bounds: BoundsBuilder.() -> Unit = {},
) {
    // All arguments pass through unchanged, with this scope as the receiving scope.
    layoutProfileCard(this, name, server, props, width, height, scale, theme, gap, bounds)
}

fun showCardSection(
    scope: ComponentScope,
    name: String,
    section: CardSection,
    props: ComponentProps,
    width: Int,
    height: Int,
    scale: Float,
    theme: Theme,
    bounds: BoundsBuilder.() -> Unit,
) {
    // Later title, box and card paths all build on this path, which is moved under the section's
    // name with Shell as the fallback kind.
    val elementPath =
        props.withRelocatedPath(
            section.name,
            size = ComponentKind2.Shell,
        )
    // Kind and variant become Content and ContentStage only when the relocated path leaves them
    // null.
    val effectiveProps =
        elementPath.copy(
            layer = elementPath.layer ?: ComponentKind.Content,
            variant = elementPath.variant ?: Stage.ContentStage,
        )
    // The list and the scrollbar both get this scope as scope2.
    val headerScope =
        createScope(
            effectiveProps,
            scale,
            theme,
        )
    // Fixed layout constants in unscaled units; with padding at zero the grid starts at the
    // sheet's own origin.
    val padding = 0
    val gap = 20
    val cardHeight = 308
    val sheetX = 0
    val sheetY = 96
    val minColumnWidth = 300
    // The sheet sits below the header and leaves room on the right for the scrollbar.
    val sheetWidth = (width - sheetX - 16).coerceAtLeast(1)
    val sheetHeight = (height - sheetY).coerceAtLeast(1)
    val gridX = sheetX + padding
    val gridY = sheetY + padding
    // 18 more is taken off for the scrollbar, so a width of 1000 gives sheetWidth 984 and
    // gridWidth 966.
    val gridWidth = (sheetWidth - padding * 2 - 18).coerceAtLeast(1)
    val gridHeight = (sheetHeight - padding * 2).coerceAtLeast(1)
    // Every column needs minColumnWidth plus one gap: (966 + 20) / 320 gives 3 columns, while a
    // 566 grid gives 1; the result is clamped so zero becomes 1 and anything above 3 becomes 3.
    val columns = ((gridWidth + gap) / (minColumnWidth + gap)).coerceIn(1, 3)
    // Width left after the gaps is split evenly: (966 - 2 * 20) / 3 = 308.
    val cellWidth = ((gridWidth - gap * (columns - 1)) / columns).coerceAtLeast(1)
    // Ceiling division, so 7 cards in 3 columns need 3 rows; no cards still counts as 1 row.
    val rows = ((section.cards.size + columns - 1) / columns).coerceAtLeast(1)
    // Three rows give 3 * 308 + 2 * 20 + 14 = 978; an empty section uses gridHeight, so it never
    // overflows.
    val innerHeight =
        if (section.cards.isEmpty()) {
            gridHeight
        } else {
            rows * cardHeight + (rows - 1) * gap + 14
        }
    val overflows = innerHeight > gridHeight
    scope.section(name) {
        setBounds(bounds)
        style {
            background(TextValue.literal(Color.ColorPalette.transparent))
            cornerRadius(5)
        }
        // This uses elementPath without the kind and variant defaults that effectiveProps adds.
        this@section.card { applyTo(elementPath, ComponentKind2.Shell) }
        addTitleText(
            scope = this,
            id = "$name-title",
            text = section.label,
            props = effectiveProps.withPathPrefix("title"),
            padding = scale,
        )
        val innerName = "$name-content-box"
        // The sheet box is drawn before the list, so it sits behind the cards as their backdrop.
        box(innerName) {
            setBounds {
                left(dimension(sheetX, scale))
                top(dimension(sheetY, scale))
                width(dimension(sheetWidth, scale))
                height(dimension(sheetHeight, scale))
            }
            style {
                background(TextValue.literal(Color.ColorPalette.transparent))
                cornerRadius(6)
            }
            card {
                applyTo(
                    effectiveProps.withPathPrefix("content-box", ComponentKind2.Card),
                    ComponentKind2.Card,
                )
            }
        }
        // borderSize gets the total content height already multiplied by scale, unlike the bounds,
        // which are scaled through dimension.
        createList(
            name = "$name-body-scroll",
            scope2 = headerScope,
            pathPrefix = "body",
            spacing = section.spacing,
            borderSize = innerHeight * scale,
            paddingBottom = 8,
            bounds = {
                left(dimension(gridX, scale))
                top(dimension(gridY, scale))
                width(dimension(gridWidth, scale))
                height(dimension(gridHeight, scale))
            },
            elements = {
                section.cards.forEachIndexed { i, card ->
                    val column = i % columns
                    // Positions are relative to the list's origin: with 3 columns, card 4 lands at
                    // column 1, row 1, so left is 328 and top is 328.
                    val row = i / columns
                    showServerCard(
                        "$name-card-$i",
                        card,
                        effectiveProps.withPathPrefix("card.$i", ComponentKind2.Button),
                        cellWidth,
                        cardHeight,
                        scale,
                        theme,
                    ) {
                        left(dimension(column * (cellWidth + gap), scale))
                        top(dimension(row * (cardHeight + gap), scale))
                        width(dimension(cellWidth, scale))
                        height(dimension(cardHeight, scale))
                    }
                }
            },
        )
        // active is fixed when the panel is built, from overflows; the bar sits inside the 16
        // units kept free on the sheet's right, and its height never drops below 40.
        createScrollbar(
            name = "$name-body-scrollbar",
            config =
                ScrollThumbConfig(
                    prefix = "body.scrollbar",
                    snap = section.spacing,
                    active = TextValue.literal(overflows),
                    include = ImageSource.Asset,
                    placement = ScrollbarIcons(section.leading, section.trailing),
                ),
            scope2 = headerScope,
            namespace = "body.scrollbar",
            // Thin bar along the right edge of the sheet, inset vertically.
            bounds = {
                left(dimension(sheetX + sheetWidth - 12, scale))
                top(dimension(gridY + 10, scale))
                width(dimension(8, scale))
                height(dimension((gridHeight - 20).coerceAtLeast(40), scale))
            },
        )
    }
}
