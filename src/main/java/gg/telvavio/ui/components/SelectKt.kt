/*
 * Builds a select control: a field showing the current value and, when there are options, a search
 * field or a footer, a popup menu placed relative to that field. addSelectMenu works out colors,
 * text style and menu geometry from the theme and SelectData. It then fills the popup from top to
 * bottom with the search field, the option rows, the footer and the scrollbar. All geometry is
 * computed in unscaled units and only passes through scaled(…, scale) when written into bounds.
 * optionRows and footerRow both delegate to optionRow and differ only in path prefix, x offset and
 * top.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.IdFormat
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.ScrollMode
import gg.telvavio.ui.SourceKind
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.components.ComponentColors as ColorTokens
import gg.telvavio.ui.components.MenuPlacement as Placement
import gg.telvavio.ui.components.ScrollThumbConfig as ScrollbarData
import gg.telvavio.ui.components.SelectColors as TextColorTokens

/**
 * Every child element name is derived from name ("$name-options", "$name-search",
 * "$name-footer-…"), so name must be unique within the scope.
 */
fun ComponentScope.addSelectMenu(
    name: String,
    data: SelectData,
    baseProps: ComponentProps,
    fieldWidth: Int,
    fieldHeight: Int,
    offset: Int,
    menuGap: Int,
    scale: Float,
    theme: Theme,
    zShift: Int,
    layout: BoundsBuilder.() -> Unit,
) {
    val compact = isCompact(theme)
    val compactPath = selectInteractionPath(theme)
    // Only compact themes style the select through the shared interaction path.
    val interactionPath = if (compact) compactPath else null
    // With a non-compact theme, interactionPath is null and the props are relocated without a
    // shared interaction path.
    val props = baseProps.withRelocatedPath(data.id, ComponentKind.Select, interactionPath)
    // Option rows, the footer and the list styles use plainProps, so the field's subtitle never
    // reaches them.
    val plainProps = props.copy(subtitle = null)
    val rowHeight = 40
    val rowSpacing = 4
    // An auto background becomes null (no fill) when the interaction path styles the field;
    // otherwise it falls back to the theme's select background, then to the surface color. An
    // explicit background is used as given.
    val fieldBackground = if (data.background == ColorTokens.Defaults.auto) {
        if (interactionPath != null) {
            null
        } else {
            theme.controls.select.background ?: theme.colors.surface
        }
    } else {
        data.background
    }
    // The inherit token resolves to the theme's select text color; any other color is kept.
    val fieldTextColor = if (data.textColor == TextColorTokens.inherit) {
        theme.controls.select.textColor
    } else data.textColor
    // The Button style is chosen only for a compact theme whose data asks for Subtitle; every
    // other case renders Body.
    val textStyle = if (compact && data.labelStyle == TextStyle.Subtitle) TextStyle.Button else TextStyle.Body
    val optionStyle = if (compact && data.labelStyle == TextStyle.Subtitle) TextStyle.Body else TextStyle.Body

    field(name) {
        value(TextValue.literal(data.value))
        expanded(data.expanded)
        enabled(data.enabled)
        accessibilityLabel(data.accessibility.label)
        accessibilityDescription(data.accessibility.description)
        cursor(theme.controls.select.cursor)
        bounds(layout)
        card {
            if (fieldBackground != null) {
                fill(TextValue.literal(fieldBackground))
            }
            // The one-pixel border is drawn only without an interaction path, that is, only for
            // non-compact themes.
            if (interactionPath == null) {
                border(theme.controls.select.borderColor, 1)
            }
            foreground(TextValue.literal(fieldTextColor))
            zIndex(zShift)
        }
        style {
            applyStyle(props, ComponentKind.Select, textStyle)
            font(data.font)
            align(Alignment.Center)
            tint(null)
            overflow(Overflow.Truncate)
            maxLines(data.maxLines)
        }
        // The options menu is only built when there is something to show in it.
        if (data.options.isNotEmpty() || data.search != null || data.footer != null) {
            // Example: 10 options with maxVisibleOptions 5 give visibleCount 5, visibleHeight
            // 5*40+4*4=216, fullHeight 10*40+9*4=436, and scrolls is true.
            val visibleCount = data.options.size.coerceAtMost(data.maxVisibleOptions)
            val visibleHeight = listHeight(visibleCount, rowHeight, rowSpacing)
            val fullHeight = listHeight(data.options.size, rowHeight, rowSpacing)
            val scrolls = data.options.size > visibleCount
            val padding = 4
            val gap = adjustedGap(menuGap, compact)
            // When scrolling, 18 units (a 14-wide scrollbar plus padding) are taken from the row
            // width.
            val scrollbarSpace = if (scrolls) 14 + padding else 0
            val searchSpace = if (data.search == null) 0 else searchFieldHeight + 6
            val footerHeight = rowHeight
            // Example: with visibleHeight 216, no search and no footer, the menu is 216+8=224
            // high; a footer adds 6+40=46.
            val menuHeight = visibleHeight + searchSpace + (if (data.footer == null) 0 else 6 + footerHeight) + padding * 2
            // Example: fieldWidth 200 while scrolling gives 200-8-18=174; the value never drops
            // below 1.
            val rowWidth = (fieldWidth - padding * 2 - scrollbarSpace).coerceAtLeast(1)
            // Above yields a negative y so the menu ends gap units above the field; Auto is
            // resolved to Below first, so both start at fieldHeight + gap.
            val menuY = when (resolvePlacement(data.placement)) {
                Placement.Above -> -(menuHeight + gap)
                Placement.Below -> fieldHeight + gap
                Placement.Auto -> fieldHeight + gap
            }
            popup("$name-options") {
                // The popup is always built when there is content, but it is only shown while
                // data.expanded is true.
                visible(data.expanded)
                bounds {
                    x(scaled(0, scale))
                    y(scaled(menuY, scale))
                    width(scaled(fieldWidth, scale))
                    height(scaled(menuHeight, scale))
                }
                card {
                    if (interactionPath == null) {
                        fill(TextValue.literal(menuBackground(state)))
                        border(menuBorderColor(state), 1)
                        cornerRadius(menuCornerRadius(theme) * scale)
                    }
                    // The menu sits 8 above the field's zShift; the search field and scrollbar go
                    // 2 higher still, at zShift + 10.
                    zIndex(zShift + 8)
                }
                style {
                    applyStyle(
                        props.withPath("options", ComponentKind.ContextMenu, interactionPath)
                            .copy(hint = data.accessibility.description),
                        ComponentKind.ContextMenu,
                    )
                }
                // The search field spans the full inner width, not reduced by the scrollbar space,
                // and sits at the top padding.
                data.search?.let { search ->
                    searchField(
                        "$name-search",
                        search,
                        props.withPath("search", ComponentKind.Search, search.variant),
                        theme,
                        zShift + 10,
                    ) {
                        x(scaled(padding, scale))
                        y(scaled(padding, scale))
                        width(scaled(fieldWidth - padding * 2, scale))
                        height(scaled(searchFieldHeight, scale))
                    }
                }
                // The scroll area is used only when options outnumber visibleCount; its content
                // height is the full, unclipped list height.
                if (data.options.isNotEmpty() && scrolls) {
                    scrollArea("$name-options-scroll") {
                        bounds {
                            x(scaled(padding, scale))
                            y(scaled(padding + searchSpace, scale))
                            width(scaled(rowWidth, scale))
                            height(scaled(visibleHeight, scale))
                        }
                        scroll {
                            mode(ScrollMode.Scroll)
                            enabled(true)
                            scrollState(data.scrollState)
                        }
                        card {
                            zIndex(zShift + 8)
                        }
                        style {
                            applyStyle(plainProps.withPath("options.scroll", ComponentKind.List, null), ComponentKind.List)
                            // The scroll viewport's height is at least 48 scaled units and at
                            // most visibleHeight.
                            minHeight(48.0f * scale)
                            maxHeight(visibleHeight * scale)
                            contentHeight(fullHeight * scale)
                            clipContent(true)
                        }
                        optionRows(
                            name, data.options, plainProps, rowHeight, rowSpacing, rowWidth, scale, theme,
                            fieldTextColor, optionStyle, zShift, compact,
                        )
                    }
                } else if (data.options.isNotEmpty()) {
                    // All options fit here, so a plain list of the same bounds is used without
                    // scrolling.
                    addList("$name-options-scroll") {
                        bounds {
                            x(scaled(padding, scale))
                            y(scaled(padding + searchSpace, scale))
                            width(scaled(rowWidth, scale))
                            height(scaled(visibleHeight, scale))
                        }
                        card {
                            zIndex(zShift + 8)
                        }
                        style {
                            applyStyle(plainProps.withPath("options.scroll", ComponentKind.List, null), ComponentKind.List)
                        }
                        optionRows(
                            name, data.options, plainProps, rowHeight, rowSpacing, rowWidth, scale, theme,
                            fieldTextColor, optionStyle, zShift, compact,
                        )
                    }
                }
                // The footer sits below the search field and the visible options.
                data.footer?.let { footer ->
                    footerRow(
                        "$name-footer-${IdFormat.normalize(footer.id)}", footer, plainProps, footerHeight, rowWidth,
                        scale, theme, fieldTextColor, optionStyle, zShift,
                        padding + searchSpace + visibleHeight + 6, compact,
                    )
                }
                // Example: fieldWidth 200 puts the scrollbar at x 182; 5 visible of 10 options
                // gives thumbFraction 0.5. It uses the same data.scrollState as the scroll area.
                if (scrolls) {
                    scrollbar(
                        "$name-options-scrollbar",
                        ScrollbarData(
                            "${data.id}-options-scrollbar",
                            data.scrollState,
                            visible = TextValue.literal(true),
                            thumbFraction = visibleCount.toFloat() / data.options.size,
                            thumbSource = SourceKind.Asset,
                            horizontal = false,
                        ),
                        props.withPath("options.scrollbar", ComponentKind.Scrollbar, "scrollbar-thumb"),
                        theme,
                        zShift + 10,
                    ) {
                        x(scaled(fieldWidth - padding - 14, scale))
                        y(scaled(padding + searchSpace, scale))
                        width(scaled(14, scale))
                        height(scaled(visibleHeight, scale))
                    }
                }
            }
        }
    }
}

/**
 * Each option row is laid out at x optionInset(compact) and y index*(rowHeight+rowSpacing) inside the list, e.g.
 * index 2 with 40 and 4 gives 88. Its path is "option.<id>" and its element name uses the
 * normalized id.
 */
private fun ComponentScope.optionRows(
    name: String,
    options: List<SelectOption>,
    props: ComponentProps,
    rowHeight: Int,
    rowSpacing: Int,
    rowWidth: Int,
    scale: Float,
    theme: Theme,
    textColor: Color,
    textStyle: TextStyle,
    zShift: Int,
    compact: Boolean,
) {
    options.forEachIndexed { index, option ->
        val inset = optionInset(compact)
        optionRow(
            "$name-option-${IdFormat.normalize(option.id)}",
            option.label,
            option.icon,
            option.disabled,
            option.visible,
            props,
            "option.${option.id}",
            inset,
            index * (rowHeight + rowSpacing),
            rowWidth,
            rowHeight,
            scale,
            theme,
            zShift,
        )
    }
}

/**
 * Renders one footer entry through optionRow at x 4 and the caller's top, under the path
 * "footer.<id>".
 */
private fun ComponentScope.footerRow(
    name: String,
    option: SelectOption,
    props: ComponentProps,
    rowHeight: Int,
    rowWidth: Int,
    scale: Float,
    theme: Theme,
    textColor: Color,
    textStyle: TextStyle,
    zShift: Int,
    top: Int,
    compact: Boolean,
) {
    optionRow(
        name,
        option.label,
        option.icon,
        option.disabled,
        option.visible,
        props,
        "footer.${option.id}",
        4,
        top,
        rowWidth,
        rowHeight,
        scale,
        theme,
        zShift,
    )
}

// Auto placement opens the menu below the field.
private fun resolvePlacement(placement: Placement): Placement = when (placement) {
    Placement.Above, Placement.Below -> placement
    Placement.Auto -> Placement.Below
}

// Height of the search field at the top of the options menu.
private val searchFieldHeight = ButtonSize.Normal.height

/**
 * Delegates entirely to isCompactTheme.
 */
private fun isCompact(theme: Theme): Boolean = isCompactTheme(theme)

// Total height of a stack of items with spacing between them.
private fun listHeight(itemCount: Int, itemHeight: Int, spacing: Int): Int {
    // No items means no height; otherwise n*h+(n-1)*s, e.g. 3 items of 40 with spacing 4 give 128.
    if (itemCount == 0) {
        return 0
    }
    return itemCount * itemHeight + (itemCount - 1).coerceAtLeast(0) * spacing
}

// Extra inset for option rows: none in compact layouts.
private fun optionInset(compact: Boolean): Int = if (compact) 0 else 2

// Compact layouts tighten the default gap of 6 to 4.
private fun adjustedGap(gap: Int, compact: Boolean): Int = if (compact && gap == 6) 4 else gap
