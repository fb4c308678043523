/*
 * Builds a scrollable overlay menu of applied items, where each row has a truncated label and a
 * remove button, with an optional clear button beneath the list. All offsets are written in
 * unscaled units, and each is converted through dimension(scale), so the numbers below assume
 * scale 1. The list is at most four rows tall. Longer lists get a scrollbar that shares one
 * scroll-offset binding with the scroll container. Every child path is derived from menuProps,
 * which places the menu on the overlay render layer.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BorderStyle
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.RenderLayer
import gg.telvavio.ui.ScrollMode
import gg.telvavio.ui.TextAlign
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.VerticalAlign

object AppliedMenuBuilder {
    /**
     * Rows are placed by their list index, so the order of model.items is the order on screen from
     * top to bottom.
     */
    @JvmStatic
    fun buildAppliedMenu(
        scope: ComponentScope,
        name: String,
        model: AppliedMenuModel,
        baseProps: ComponentProps,
        x: Int,
        y: Int,
        width: Int,
        scale: Float,
        theme: Theme,
    ) {
        val rowHeight = 42
        // Visible rows are clamped to 1..4. An empty list still reserves one 42-unit row for the
        // empty text. Six items give 4 rows, a listHeight of 168, and hasScroll true.
        val visibleRows = model.items.size.coerceIn(1, 4)
        val listHeight = visibleRows * rowHeight
        val hasScroll = model.items.size > visibleRows
        // Content loses 30 units of width when a scrollbar is shown and 16 otherwise, which keeps
        // rows clear of the scrollbar placed at width - 14.
        val contentWidth = width - if (hasScroll) 30 else 16
        // The container's offsetY and the scrollbar state both receive this same binding, so they
        // track one scroll position that starts at 0.
        val scrollOffsetY = TextValue.binding("cosmetics.applied.scrollY", 0f)

        // Every path below is built from this prefix, and the copy moves the menu onto the overlay
        // render layer.
        val menuProps = baseProps.withPathPrefix("applied.menu", ComponentKind.ContextMenu)
            .copy(RenderLayer.Overlay)

        scope.group(name) {
            layout {
                this.x = x.dimension(scale)
                this.y = y.dimension(scale)
                this.width = width.dimension(scale)
                // Outer height is the list plus 16 units of margin, or plus 64 when a clear icon
                // exists, to fit the divider and clear button. For example, 3 items with a clear
                // icon give 126 + 64 = 190.
                this.height = (listHeight + if (model.clearIcon != null) 64 else 16).dimension(scale)
            }
            style {
                fill(TextValue.literal(theme.palette.mutedBorder))
                stroke(colors.accent, 1)
                padding(12f * scale)
                // Priorities climb from 60 here to 65 on the remove icon as elements nest, so each
                // child carries a higher value than its container.
                priority(60)
            }
            card {
                applyTo(menuProps, ComponentKind.ContextMenu)
                leadingIcon(model.trailingIcon)
                tag(name)
            }
            container("$name-scroll") {
                layout {
                    this.x = 8.dimension(scale)
                    this.y = 8.dimension(scale)
                    this.width = contentWidth.dimension(scale)
                    this.height = listHeight.dimension(scale)
                }
                scroll {
                    mode = ScrollMode.Scroll
                    enabled = true
                    offsetY = scrollOffsetY
                }
                style {
                    priority(61)
                }
                card {
                    applyTo(menuProps.withPathPrefix("list", ComponentKind.List), ComponentKind.List)
                    // maxHeight spans every item rather than only the visible rows (6 items at
                    // scale 1 give 252), while the layout height above stays at listHeight.
                    maxHeight(model.items.size * rowHeight * scale)
                    minHeight(36f * scale)
                    scrollable = true
                }

                // With no items, one vertically centred text row shows emptyText in place of the
                // list, and the loop below adds nothing.
                if (model.items.isEmpty()) {
                    addTextBlock(
                        name = "$name-empty",
                        text = model.emptyText,
                        x = 10,
                        y = 0,
                        width = contentWidth - 20,
                        height = rowHeight,
                        style = TextStyle.Body,
                        color = colors.textColor,
                        props = menuProps.withPathPrefix("empty"),
                        scale = scale,
                        zIndex = 62,
                        verticalAlign = VerticalAlign.Center,
                    )
                }

                model.items.forEachIndexed { index, item ->
                    val rowId = IdFormatter.format(item.title, "applied")
                    // The 1-based index is part of the name, so two items whose titles format to
                    // the same id still get distinct node names.
                    val nodePrefix = "$name-item-${index + 1}-$rowId"
                    node(nodePrefix) {
                        layout {
                            // Rows sit at 42-unit steps but are 36 units tall, leaving a 6-unit
                            // gap between neighbours.
                            this.y = (index * rowHeight).dimension(scale)
                            this.width = contentWidth.dimension(scale)
                            this.height = (rowHeight - 6).dimension(scale)
                        }
                        style {
                            fill(TextValue.literal(colors.nameText))
                            stroke(colors.nameBorder, 1)
                            padding(8f * scale)
                            priority(62)
                        }
                        // A label width of contentWidth - 56 ends before the 32-unit remove button
                        // at contentWidth - 34, and longer subtitles are truncated.
                        addTextBlock(
                            name = "$nodePrefix-name",
                            text = item.subtitle,
                            x = 10,
                            y = 0,
                            width = contentWidth - 56,
                            height = rowHeight - 6,
                            style = TextStyle.Button,
                            color = colors.labelColor,
                            props = menuProps.withPathPrefix("${index + 1}-$rowId.name"),
                            scale = scale,
                            zIndex = 63,
                            overflow = Overflow.Truncate,
                            verticalAlign = VerticalAlign.Center,
                        )
                        node("$nodePrefix-remove") {
                            icon = item.icon
                            // The remove button keeps its place in every row but is visible only
                            // when the item has an icon.
                            visible = TextValue.literal(item.icon != null)
                            layout {
                                this.x = (contentWidth - 34).dimension(scale)
                                this.y = 2.dimension(scale)
                                this.width = 32.dimension(scale)
                                this.height = 32.dimension(scale)
                            }
                            style {
                                fill(TextValue.literal(fillColor(colors.accentColor, colors.surface, 0.7f)))
                                stroke(colors.accentColor, 1)
                                padding(6f * scale)
                                shadow(colors.shadow, 0.18f, 0.26f)
                                priority(64)
                            }
                            card {
                                applyTo(
                                    menuProps.withPathPrefix("${index + 1}-$rowId.remove", ComponentKind.Button),
                                    ComponentKind.Button,
                                )
                                // The tooltip is the menu title and the item subtitle joined by a
                                // colon and a space.
                                tooltip("${model.title}: ${item.subtitle}")
                                active = false
                            }
                            iconText("$nodePrefix-remove-icon") {
                                text = TextValue.literal("asset.launcher.ui.close")
                                layout {
                                    this.x = 8.dimension(scale)
                                    this.y = 8.dimension(scale)
                                    this.width = 16.dimension(scale)
                                    this.height = 16.dimension(scale)
                                }
                                style {
                                    imageFit(ImageFit.Contain)
                                    priority(65)
                                }
                                card {
                                    clipContent = false
                                    border(BorderStyle(colors.subtleColor, colors.subtleColor))
                                }
                            }
                        }
                    }
                }

            }

            if (hasScroll) {
                // Share of the list that fits in the visible rows
                val progress = 4f / model.items.size

                // Scrolling only happens with more than four items, so four rows are visible and 4
                // / size is the thumb ratio: 8 items give 0.5, and 10 give 0.4.
                scrollbar(
                    "$name-scrollbar",
                    ScrollbarState("$name-scrollbar", scrollOffsetY, thumbRatio = progress, thumbRound = false),
                    menuProps.withPathPrefix("scrollbar", ComponentKind.Scrollbar),
                    theme,
                    64,
                ) {
                    // The 6-unit track sits 14 units in from the right edge and spans the list's
                    // height from y 8.
                    this.x = (width - 14).dimension(scale)
                    this.y = 8.dimension(scale)
                    this.width = 6.dimension(scale)
                    this.height = listHeight.dimension(scale)
                }
            }
            // Copying clearIcon to a local lets it smart-cast to non-null inside the branch.
            val clearIcon = model.clearIcon
            if (clearIcon != null) {
                divider("$name-divider") {
                    layout {
                        this.x = 8.dimension(scale)
                        // The divider sits 15 units below the list and the clear button 23 units
                        // below it at 32 tall, so it ends at listHeight + 55, 9 units inside the
                        // 64-unit allowance.
                        this.y = (listHeight + 15).dimension(scale)
                        this.width = (width - 16).dimension(scale)
                        this.height = 1.dimension(scale)
                    }
                    style {
                        fill(TextValue.literal(colors.accent))
                        priority(61)
                    }
                }
                node("$name-clear") {
                    // The clear icon's nine-slice key is the handle the control carries and fires.
                    icon = Icon2(clearIcon.key)
                    // The clear button hides when the list is empty, but the divider and the
                    // reserved height remain.
                    visible = TextValue.literal(model.items.isNotEmpty())
                    layout {
                        this.x = 8.dimension(scale)
                        this.y = (listHeight + 23).dimension(scale)
                        this.width = (width - 16).dimension(scale)
                        this.height = 32.dimension(scale)
                    }
                    style {
                        fill(TextValue.literal(fillColor(colors.accentColor, colors.surface, 0.7f)))
                        stroke(colors.accentColor, 1)
                        padding(8f * scale)
                        shadow(colors.shadow, 0.18f, 0.26f)
                        priority(62)
                    }
                    card {
                        applyTo(menuProps.withPathPrefix("clear", ComponentKind.Button), ComponentKind.Button)
                        tooltip(model.clearLabel)
                        active = false
                    }
                    val clearName = "$name-clear-label"
                    // The label is centred, kept on one line, and 36 units narrower than the menu
                    // so it fits inside the button, which is width - 16 wide.
                    addTextBlock(
                        name = clearName,
                        text = model.clearLabel,
                        x = 10,
                        y = 0,
                        width = width - 36,
                        height = 32,
                        style = TextStyle.Button,
                        color = colors.subtleColor,
                        props = menuProps.withPathPrefix("clear.label"),
                        scale = scale,
                        zIndex = 63,
                        textAlign = TextAlign.Center,
                        verticalAlign = VerticalAlign.Center,
                        wrap = false,
                    )
                }
            }
        }
    }
}
