/*
 * Builds the capes section of a UI: a card holding a tab navbar, an optional search bar, an
 * optional status line and a scrollable five-column grid of cape cards with optional tooltips. All
 * positions and sizes are computed in unscaled units and passed through scaled(..., scale) at each
 * bounds call. buildCapeSection stacks the navbar, status line and grid shell vertically and hands
 * the remaining space to capeGrid. capeGrid derives card geometry from computeColumnWidth and
 * computeCardHeight and places each CapeItem through capeCard. The state flags choose the status
 * text and decide whether cards respond to clicks.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.BorderStyle
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme

fun buildCapeSection(
    scope: ComponentScope,
    id: String,
    state: ComponentState,
    props: ComponentProps,
    x: Int,
    y: Int,
    width: Int,
    height: Int,
    scale: Float,
    theme: Theme,
    search: SearchState?,
    searchProps: ComponentProps,
) {
    scope.child(id) { section ->
        section.bounds { bounds ->
            bounds.x(scaled(x, scale))
            bounds.y(scaled(y, scale))
            bounds.width(scaled(width, scale))
            bounds.height(scaled(height, scale))
        }
        section.style { style ->
            style.fill(TextValue.literal(Color.transparent))
            style.zIndex(8)
        }
        section.card { card -> card.applyTo(props, ComponentKind.Card) }

        // The search bar takes half of the row when a search state is present
        val searchWidth = if (search != null) (width - 12) / 2 else 0
        // The 12 is the gap between the navbar and the search bar. For example, width 600 with
        // search gives searchWidth (600-12)/2 = 294 and navWidth 600-306 = 294. Without search,
        // the navbar gets the full 600.
        val navWidth = width - (if (searchWidth > 0) searchWidth + 12 else 0)
        // The fixed navbar height also sets the search bar height and the y offset of the status
        // line.
        val navHeight = 56

        // Chip ids are built from option.key, so keys must be distinct within state.options to
        // keep the ids distinct.
        section.tabs(
            "$id-navbar",
            state.options.map { option ->
                TabsChild(
                    option.key,
                    option.label,
                    option.iconSource,
                    option.selected,
                    option.tooltip,
                    id = "$id-chip-${option.key}",
                )
            },
            tabsProps(props, scale, theme).forTarget("navbar"),
            navWidth,
            0,
            12,
            true,
            selectedColor = tabColorFor(SectionTab.Capes, theme),
        )

        // The search != null check gives the smart cast. searchWidth is 0 when width is 13 or
        // less, so a section that narrow gets no search bar even with a search state.
        if (searchWidth > 0 && search != null) {
            // The search bar's x of width - searchWidth puts its right edge on the section's right
            // edge.
            section.searchBar(
                "${id.removeSuffix("-capes")}-search",
                search,
                searchProps,
                width - searchWidth,
                0,
                searchWidth,
                scale,
                theme,
                navHeight,
            )
        }

        // ── Status line ──
        val statusText = state.label?.takeIf { it.isNotBlank() }
            ?: when {
                // A non-blank label always wins. Otherwise loading beats updating, and the error
                // text appears only when neither visible nor expanded is set.
                state.visible -> "Loading capes\u2026"
                state.expanded -> "Updating cape\u2026"
                state.highlighted -> "Could not update cape. Try again."
                else -> null
            }
        // 32 reserves the 26-unit text height plus the 6-unit gap above it.
        val statusHeight = if (statusText != null) 32 else 0

        if (statusText != null) {
            // The text turns to the error color whenever highlighted is set, even if the text came
            // from state.label.
            section.text(
                "$id-status",
                statusText,
                0,
                navHeight + 6,
                width,
                26,
                TextStyle.Body,
                if (state.highlighted) section.colors.error else section.colors.mutedText,
                props.enrich("status"),
                scale,
                12,
                overflow = Overflow.Truncate,
                align = Alignment.Center,
            )
        }

        // ── Scrollable cape grid ──
        val gridTop = navHeight + statusHeight + 16
        val gridInset = 0
        val gridWidth = width - gridInset * 2
        // With the status line shown, gridTop is 56+32+16 = 104. A section 500 tall then gives
        // gridHeight 500-104-18 = 378. coerceAtLeast(1) keeps the height positive in very short
        // sections.
        val gridHeight = (height - gridTop - 18).coerceAtLeast(1)
        val shellSubtitle = gridShellSubtitle(theme)

        section.child("$id-grid-shell") { shell ->
            shell.bounds { bounds ->
                bounds.x(scaled(gridInset, scale))
                bounds.y(scaled(gridTop, scale))
                bounds.width(scaled(gridWidth, scale))
                bounds.height(scaled(gridHeight, scale))
            }
            shell.style { style ->
                style.fill(TextValue.literal(transparentColor(theme)))
                style.zIndex(10)
            }
            shell.card { card ->
                card.applyTo(
                    props.enrich("gridShell", ComponentKind.Card).copy(subtitle = shellSubtitle),
                    ComponentKind.Card,
                )
            }
            // capeGrid receives unscaled sizes and positions its content relative to the shell,
            // not the section.
            capeGrid(shell, "$id-grid", state, props.enrich("grid", ComponentKind.List), gridWidth, gridHeight, scale, theme)
        }
    }
}

/** Width of one card when five columns share the grid width, minimum 1. */
fun computeColumnWidth(gridWidth: Int): Int {
    // Subtracts 96 fixed units before dividing: 48 equals the four 12-unit gaps between columns
    // that capeGrid uses, and 16 equals its left inset. A gridWidth of 600 gives (600-96)/5 = 100.
    return ((gridWidth - 16 - 32 - 48) / 5).coerceAtLeast(1)
}

/** Card height: art area proportional to the width plus room for the name label. */
fun computeCardHeight(cardWidth: Int): Int {
    // A card 100 wide gets 130 + 44 = 174. capeCard subtracts the same 44 to find the art height.
    return (cardWidth * 1.3F).toInt() + 44
}

private fun capeGrid(
    scope: ComponentScope,
    id: String,
    state: ComponentState,
    props: ComponentProps,
    width: Int,
    height: Int,
    scale: Float,
    theme: Theme,
) {
    val cardWidth = computeColumnWidth(width)
    val cardHeight = computeCardHeight(cardWidth)
    val rowHeight = cardHeight + 12
    // Ceiling division, so 12 items make (12+4)/5 = 3 rows, and no items make 0.
    val rows = (state.items.size + 5 - 1) / 5
    // Adds 16 padding at top and bottom and drops the trailing 12-unit row gap. Three rows of 186
    // give 32 + 558 - 12 = 578.
    val contentHeight = if (rows > 0) 32 + rows * rowHeight - 12 else 0

    // The scroll step is a third of a row and the page step is one full row. state.progress is
    // shared with the scrollbar built below.
    scope.scrollContainer(
        id,
        props,
        state.progress,
        rowHeight / 3.0F * scale,
        rowHeight * scale,
        contentHeight = contentHeight * scale,
        zIndex = 10,
        fill = TextValue.literal(Color.transparent),
        bounds = { bounds ->
            bounds.x(scaled(0, scale))
            bounds.y(scaled(0, scale))
            bounds.width(scaled(width, scale))
            bounds.height(scaled(height, scale))
        },
        children = { grid ->
            state.items.forEachIndexed { index, card ->
                val column = index % 5
                // Index 7 lands in column 2, row 1. With cardWidth 100 that places the card at x
                // 16+2*112 = 240 and y 16+186 = 202.
                val row = index / 5
                // Cards accept clicks only when animated is set and the section is neither loading
                // (visible) nor updating (expanded).
                capeCard(
                    grid,
                    "$id-card-${card.key}",
                    card,
                    state.animated && !state.expanded && !state.visible,
                    props.enrich("card.${card.key}", ComponentKind.MarketplaceItem, card.artKey),
                    16 + column * (cardWidth + 12),
                    16 + row * rowHeight,
                    cardWidth,
                    cardHeight,
                    width,
                    scale,
                    theme,
                )
            }
        },
    )

    // Scrollbar only when the rows do not fit into the visible height
    if (rows > ((height - 32 + 12) / rowHeight).coerceAtLeast(1)) {
        // The condition counts whole rows that fit. gridHeight 378 with rowHeight 186 gives
        // (378-20)/186 = 1, so three rows show the bar.
        scope.buildScrollbar(
            "$id-scrollbar",
            ScrollBarProps("scrollbar", state.progress, visible = TextValue.literal(true)),
            props.enrich("scrollbar", ComponentKind.Scrollbar, "scrollbar-thumb"),
            theme,
            14,
        ) { bounds ->
            bounds.x(scaled(width - 16, scale))
            bounds.y(scaled(12, scale))
            bounds.width(scaled(8, scale))
            // The bar is 8 wide, 16 in from the right edge, and leaves a 12-unit margin at both
            // ends.
            bounds.height(scaled(height - 24, scale))
        }
    }
}

private fun capeCard(
    scope: ComponentScope,
    id: String,
    card: CapeItem,
    interactive: Boolean,
    props: ComponentProps,
    x: Int,
    y: Int,
    width: Int,
    height: Int,
    gridWidth: Int,
    scale: Float,
    theme: Theme,
) {
    val palette = theme.colors
    // Selection takes precedence over equipped for the accent. A null accent means the card keeps
    // the default border.
    val accent = if (card.isSelected) theme.accents.selected else if (card.equipped) scope.colors.accent else null
    val artHeight = height - 44
    // Unowned capes never get a click action, whatever the grid passed as interactive.
    val action = if (interactive && card.owned) card.onClick else null

    scope.button(id) { button ->
        button.onClick(action)
        // Enabled mirrors whether an action exists, so disabled cards also skip the hover tint
        // below.
        button.enabled(TextValue.literal(action != null))
        button.selected(TextValue.literal(card.isSelected || card.equipped))
        button.bounds { bounds ->
            bounds.x(scaled(x, scale))
            bounds.y(scaled(y, scale))
            bounds.width(scaled(width, scale))
            bounds.height(scaled(height, scale))
        }
        button.style { style ->
            style.fill(TextValue.literal(palette.cardFill))
            style.radius(12.0F * scale)
            // Accented cards get a 2-unit border in the accent color, and all others a 1-unit
            // border in the default color.
            style.border(accent ?: style.colors.border, if (accent != null) 2 else 1)
            style.clip(true)
            if (action != null) {
                style.interactionTint(style.colors.text, 0.04F, 0.08F)
            }
            style.zIndex(11)
        }
        button.card { decoration ->
            decoration.applyTo(props.copy(kind = ComponentKind.Button, subtitle = null), ComponentKind.Button)
            decoration.label(card.title)
        }

        // A card 174 tall has artHeight 130 and a background height of 106.
        val backgroundHeight = artHeight - 24
        // The mix weight is 0.42 when an accent colors the background and 0.62 when the surface
        // color does.
        button.cardBackground(
            id,
            width,
            height,
            backgroundHeight,
            mixColors(accent ?: button.colors.surface, palette.cardTint, if (accent != null) 0.42F else 0.62F),
            scale,
            theme,
            true,
        )

        val artKey = card.artKey
        // Real art needs both a non-none card and an art key. Anything else falls back to a
        // centered placeholder icon.
        if (!card.isNone && artKey != null) {
            button.image("$id-art") { art ->
                art.source(TextValue.literal(artKey))
                art.bounds { bounds ->
                    bounds.x(scaled(14, scale))
                    bounds.y(scaled(14, scale))
                    // The art keeps a 14-unit inset on every side of the art area, and its size
                    // never drops below 1.
                    bounds.width(scaled((width - 28).coerceAtLeast(1), scale))
                    bounds.height(scaled((artHeight - 28).coerceAtLeast(1), scale))
                }
                art.style { style ->
                    style.fit(ImageFit.Contain)
                    style.opacity(TextValue.literal(if (card.owned) 1.0F else 0.4F))
                    style.zIndex(12)
                }
                art.card { decoration ->
                    decoration.applyTo(props.enrich("art", ComponentKind.Card, artKey), ComponentKind.Card)
                    decoration.interactive(false)
                }
            }
        } else {
            // The icon is a third of the card width, clamped to 24..56. Width 100 gives 33, and
            // width 60 gives 20, which is raised to 24.
            val iconSize = (width / 3).coerceIn(24, 56)
            button.image("$id-art") { icon ->
                icon.source(
                    TextValue.literal(
                        if (card.isNone) "asset.launcher.ui.close" else "asset.launcher.cosmetics.sprite.cloaks",
                    ),
                )
                icon.bounds { bounds ->
                    bounds.x(scaled((width - iconSize) / 2, scale))
                    bounds.y(scaled((artHeight - iconSize) / 2, scale))
                    bounds.width(scaled(iconSize, scale))
                    bounds.height(scaled(iconSize, scale))
                }
                icon.style { style ->
                    style.fit(ImageFit.Contain)
                    // Owned cards get 0.6 opacity here. Unowned ones use the same 0.4 as unowned
                    // art.
                    style.opacity(TextValue.literal(if (card.owned) 0.6F else 0.4F))
                    style.zIndex(12)
                }
                icon.card { decoration ->
                    decoration.interactive(false)
                    decoration.border(BorderStyle(icon.colors.mutedText, icon.colors.mutedText))
                }
            }
        }

        // Lock icon for capes not owned, check mark for the equipped one
        val badgeIcon = if (!card.owned) {
            "asset.launcher.theme.dawn-ui.icon.lock"
        } else if (card.equipped) {
            "asset.launcher.ui.check"
        } else {
            null
        }
        // The lock badge takes precedence over the check mark. An owned but unequipped card shows
        // no badge.
        if (badgeIcon != null) {
            button.image("$id-badge") { badge ->
                badge.source(TextValue.literal(badgeIcon))
                badge.bounds { bounds ->
                    bounds.x(scaled(width - 18 - 10, scale))
                    // The badge is 18 square, sitting 10 units from the top and right edges.
                    bounds.y(scaled(10, scale))
                    bounds.width(scaled(18, scale))
                    bounds.height(scaled(18, scale))
                }
                badge.style { style ->
                    style.fit(ImageFit.Contain)
                    style.zIndex(15)
                }
                badge.card { decoration ->
                    decoration.applyTo(
                        props.enrich(if (card.owned) "equipped" else "locked", ComponentKind.Badge),
                        ComponentKind.Badge,
                    )
                    decoration.interactive(false)
                    // The badge color follows ownership, matching the equipped/locked key passed
                    // to enrich above.
                    val color = if (card.owned) badge.colors.accent else badge.colors.mutedText
                    decoration.border(BorderStyle(color, color))
                }
            }
        }

        // The name sits in the 44 units below the art, 6 units down, 32 tall, with a 10-unit inset
        // on each side.
        button.text(
            "$id-name",
            card.title,
            10,
            artHeight + 6,
            width - 20,
            32,
            TextStyle.Button,
            if (card.owned) button.colors.text else button.colors.mutedText,
            props.enrich("name"),
            scale,
            13,
            TextAlignment.Center,
            Overflow.Truncate,
            align = Alignment.Center,
        )
    }

    // A tooltip needs a non-blank title or a non-blank description. Otherwise the card has none.
    if (card.tooltipTitle.isBlank() && card.description.isNullOrBlank()) {
        return
    }
    // The tooltip is added to the grid scope, not the button. It is anchored to the card's
    // unscaled rectangle, kept within 0..gridWidth, and drawn at zIndex 50, above the cards.
    scope.tooltip(
        "$id-tooltip",
        card.tooltipTitle,
        card.description,
        id,
        TooltipAnchor(x, y, width, height),
        TooltipClamp(0, gridWidth),
        style = TooltipStyle(TextStyle.Body, color = scope.colors.tooltipText, isWrapped = true),
        size = TooltipSize(maxWidth = 320),
        props = props.enrich("tooltip", ComponentKind.Tooltip),
        scale = scale,
        theme = theme,
        zIndex = 50,
    )
}
