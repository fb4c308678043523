/*
 * Draws a table of share links into a component scope: a rounded card with a header band, a rule
 * under it, and a clipped list of rows. The row list shows skeleton rows while loading, a centered
 * message when there are no links, or one row per link otherwise. Column x positions are computed
 * once from the table width and reused by the header cells, row cells, icons and tooltip anchors,
 * so header and rows stay aligned. All geometry is in unscaled units and goes through scaled with
 * one factor; layers stack rows, rules, buttons and icons below the header band.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.ButtonIcon
import gg.telvavio.ui.Tone as ButtonStyle
import gg.telvavio.ui.ColorRole
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.KeyFormatter
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.VerticalAlignment

fun renderShareLinks(
    root: ComponentScope,
    component: String,
    state: ShareLinksState,
    layout: ComponentScope2,
    width: Int,
    height: Int,
) {
    // One scale factor is read once and applied to every size, offset, corner radius and font size
    // below, so the whole table resizes together.
    val scale = layout.scale()
    // Width is floored at 1 so the later arithmetic works on a positive table width.
    val tableWidth = width.coerceAtLeast(1)
    // The floor of 45 is one unit more than HEADER_HEIGHT, so the row list below the header always
    // gets a height of at least 1.
    val tableHeight = height.coerceAtLeast(45)
    // Columns are placed right to left, starting from the actions column.
    val actionsX = tableWidth - 86
    // For width 600: actionsX is 514 and expiresX is 414; the floor of 170 keeps the expires
    // column from moving further left on narrow tables.
    val expiresX = (actionsX - 100).coerceAtLeast(170)
    // Continuing width 600, usesX is 336; at width 300 the floors apply instead (actionsX 214,
    // expiresX 170, usesX 102).
    val usesX = (expiresX - 78).coerceAtLeast(102)
    // The link button fills the space left of the uses column, capped between 64 and 110: 310
    // becomes 110 at width 600, and 76 stays 76 at width 300.
    val linkButtonWidth = (usesX - 26).coerceIn(64, 110)
    // Centers the 40-wide remove button in the actions column: at width 600 this is 514 + (86 -
    // 40) / 2 = 537.
    val actionButtonX = actionsX + (tableWidth - actionsX - 40) / 2
    root.add(component) { table ->
        table.bounds {
            it.setWidth(scaled(tableWidth, scale))
            it.setHeight(scaled(tableHeight, scale))
        }
        table.style {
            it.background(TextValue.literal(it.palette.surface()))
            it.border(it.palette.outline(), 1)
            it.cornerRadius(12f * scale)
        }
        table.card {
            it.applyTo(layout.createSpec("share.links.table", ComponentKind.Card), ComponentKind.Card)
        }
        // The header group sits at layer 21, above the rows, and shares the table's corner radius
        // so it matches the rounded top edge.
        table.group("$component-header") { header ->
            header.bounds {
                it.setWidth(scaled(tableWidth, scale))
                it.setHeight(scaled(HEADER_HEIGHT, scale))
            }
            header.style {
                it.background(TextValue.literal(layout.host().theme().headerSurface()))
                it.cornerRadius(12f * scale)
                it.layer(21)
            }
            // The label height comes from clampTabHeight, and centerOffset places it inside the
            // 44-unit header band.
            val headerHeight = clampTabHeight(HEADER_HEIGHT)
            val headerY = centerOffset(HEADER_HEIGHT, headerHeight)
            // The link header starts at the 14-unit left padding and ends 22 units before the uses
            // column; the uses and expires cells each stop 5 units short of the next column, and
            // actions spans to the table edge and is centered.
            renderHeaderCell(component, header, layout, headerY, headerHeight, scale, "link", state.linkHeader, 14, usesX - 22)
            renderHeaderCell(component, header, layout, headerY, headerHeight, scale, "uses", state.usesHeader, usesX, expiresX - usesX - 5)
            renderHeaderCell(component, header, layout, headerY, headerHeight, scale, "expires", state.expiresHeader, expiresX, actionsX - expiresX - 5)
            renderHeaderCell(component, header, layout, headerY, headerHeight, scale, "actions", state.actionsHeader, actionsX, tableWidth - actionsX, Alignment.Center)
        }
        // The 3-unit rule runs from 41 to 44, the bottom of the header band, just above where the
        // rows start; layer 22 keeps it over the header.
        table.add("$component-header-rule") { rule ->
            rule.bounds {
                it.setOffsetY(scaled(41, scale))
                it.setWidth(scaled(tableWidth, scale))
                it.setHeight(scaled(3, scale))
            }
            rule.style {
                it.background(TextValue.literal(it.palette.outlineStrong()))
                it.layer(22)
            }
        }
        // Rows start at HEADER_HEIGHT and take the remaining height; clipping hides rows that
        // extend past the table bottom.
        table.list("$component-rows") { rows ->
            rows.bounds {
                it.setOffsetY(scaled(HEADER_HEIGHT, scale))
                it.setWidth(scaled(tableWidth, scale))
                it.setHeight(scaled(tableHeight - HEADER_HEIGHT, scale))
            }
            rows.style {
                it.clip(true)
                it.layer(14)
            }
            // While loading, four fixed placeholder rows take the place of real data, so the table
            // keeps its shape before links arrive.
            if (state.isLoading) {
                repeat(4) { index ->
                    rows.add("$component-skeleton-row-$index") { row ->
                        row.bounds {
                            it.setOffsetY(scaled(index * ROW_HEIGHT, scale))
                            it.setWidth(scaled(tableWidth, scale))
                            it.setHeight(scaled(ROW_HEIGHT, scale))
                        }
                        row.style {
                            // Odd rows use the Panel color with the given fallback and even rows
                            // the plain surface, giving alternating stripes.
                            it.background(TextValue.literal(if (index % 2 == 1) it.palette.color(ColorRole.Panel, 0xFF202020L) else it.palette.surface()))
                        }
                        // Each placeholder sits where the matching real cell would be, using the
                        // same column x values and the link button width.
                        row.buildSection("$component-skeleton-link-$index", layout, 14, 20, linkButtonWidth, 24)
                        row.buildSection("$component-skeleton-uses-$index", layout, usesX, 25, 62, 18)
                        row.buildSection("$component-skeleton-expires-$index", layout, expiresX, 25, 66, 18)
                        row.buildSection("$component-skeleton-action-$index", layout, actionButtonX, 14, 40, 40)
                    }
                }
            } else if (state.links.isEmpty()) {
                // The empty message keeps a 20-unit margin on each side, with its width floored at
                // 1 for very narrow tables.
                rows.label(
                    "$component-empty",
                    state.emptyText,
                    20,
                    24,
                    (tableWidth - 40).coerceAtLeast(1),
                    40,
                    TextStyle.Body,
                    rows.palette.textSubtle(),
                    layout.createSpec("share.links.empty"),
                    scale,
                    17,
                    Alignment.Center,
                    verticalAlign = VerticalAlignment.Center,
                )
            } else {
                // Each row's key is built from the link id rather than the index, so keys follow a
                // link when rows reorder; keys are distinct only when ids are.
                state.links.forEachIndexed { index, link: ShareLinkRow ->
                    val rowKey = "$component-row-${KeyFormatter.format(link.id)}"
                    rows.add(rowKey) { row ->
                        row.bounds {
                            // Rows stack at fixed 68-unit steps, so the row at index 3 starts at
                            // 204.
                            it.setOffsetY(scaled(index * ROW_HEIGHT, scale))
                            it.setWidth(scaled(tableWidth, scale))
                            it.setHeight(scaled(ROW_HEIGHT, scale))
                        }
                        row.style {
                            it.background(TextValue.literal(if (index % 2 == 1) it.palette.color(ColorRole.Panel, 0xFF202020L) else it.palette.surface()))
                            it.layer(15)
                        }
                        row.card {
                            it.applyTo(layout.createSpec("share.links.row", ComponentKind.Card), ComponentKind.Card)
                        }

                        // After a copy, the button shows the copied label in place of the URL.
                        val copyText = if (link.isCopied) link.copiedLabel else link.url
                        // Wide buttons draw their text as a separate label next to the icon.
                        val showLabel = linkButtonWidth >= 88

                        row.button("$rowKey-copy") { copy ->
                            copy.text(TextValue.literal(if (showLabel) "" else copyText))
                            // canCopy controls whether the button is enabled; copyAction runs on
                            // click.
                            copy.enabled(TextValue.literal(link.canCopy))
                            copy.onClick(link.copyAction)
                            copy.variant(ButtonStyle.Neutral)
                            copy.bounds {
                                it.setOffsetX(scaled(14, scale))
                                it.setOffsetY(scaled(16, scale))
                                it.setWidth(scaled(linkButtonWidth, scale))
                                it.setHeight(scaled(36, scale))
                            }
                            copy.style {
                                it.cornerRadius(18f * scale)
                                it.border(it.palette.outline(), 1)
                                it.tint(TextValue.literal(it.palette.textMuted()))
                                it.layer(17)
                            }
                            copy.card {
                                it.applyTo(layout.createSpec("share.links.copy", ComponentKind.Button), ComponentKind.Button, TextStyle.Button)
                                it.horizontalAlign(Alignment.Center)
                                it.verticalAlign(VerticalAlignment.Center)
                                it.overflow(Overflow.Truncate)
                                it.fontSize(14f * scale)
                                it.content(copyText)
                            }
                            if (showLabel) {
                                // The label width leaves 12 units of left padding, 12 of right
                                // padding, 18 for the icon and a 4-unit gap: 110 - 12 - 12 - 18 -
                                // 4 = 64 at the widest button.
                                copy.label(
                                    "$rowKey-copy-label",
                                    copyText,
                                    12,
                                    0,
                                    linkButtonWidth - 12 - 12 - 18 - 4,
                                    36,
                                    TextStyle.Button,
                                    if (link.isCopied) copy.palette.success() else copy.palette.textMuted(),
                                    layout.createSpec("share.links.copy.label"),
                                    scale,
                                    18,
                                    Alignment.Center,
                                    Overflow.Truncate,
                                    verticalAlign = VerticalAlignment.Center,
                                    interactive = false,
                                    fontSize = 14f,
                                )
                            }
                            // A check once copied; otherwise the copy icon only on the highlighted row.
                            val iconPath = if (showLabel && link.canCopy) {
                                // Icons exist only when the label is shown and copying is
                                // possible: a check after copying, the copy icon on the
                                // highlighted link, otherwise none.
                                if (link.isCopied) {
                                    "asset.launcher.ui.check"
                                } else if (state.highlightedLinkId == link.id) {
                                    "asset.launcher.ui.copy"
                                } else {
                                    null
                                }
                            } else {
                                null
                            }
                            if (iconPath != null) {
                                copy.image("$rowKey-copy-icon") { image ->
                                    image.source(TextValue.literal(iconPath))
                                    image.bounds {
                                        // The icon is placed 12 units in from the button's right
                                        // edge (x = 80 for a 110-wide button); y = 9 centers the
                                        // 18-unit icon in the 36-unit button.
                                        it.setOffsetX(scaled(linkButtonWidth - 12 - 18, scale))
                                        it.setOffsetY(scaled(9, scale))
                                        it.setWidth(scaled(18, scale))
                                        it.setHeight(scaled(18, scale))
                                    }
                                    image.style {
                                        it.fit(ImageFit.Contain)
                                        it.layer(18)
                                        // The icon tint follows the label color, success after
                                        // copying and muted otherwise.
                                        it.tint(TextValue.literal(if (link.isCopied) it.palette.success() else it.palette.textMuted()))
                                    }
                                    image.card {
                                        // The icon's spec receives the chosen asset path, and
                                        // focusable(false) keeps keyboard focus on the button
                                        // itself.
                                        it.applyTo(layout.createSpec("share.links.copy.icon", icon = iconPath))
                                        it.focusable(false)
                                    }
                                }
                            }
                        }

                        // The uses text fills its column up to 5 units before the expires column
                        // (414 - 336 - 5 = 73 at width 600) and is truncated beyond that.
                        row.label(
                            "$rowKey-uses",
                            link.uses,
                            usesX,
                            18,
                            expiresX - usesX - 5,
                            32,
                            TextStyle.Button,
                            row.palette.textMuted(),
                            layout.createSpec("share.links.uses"),
                            scale,
                            17,
                            overflow = Overflow.Truncate,
                            verticalAlign = VerticalAlignment.Center,
                            fontSize = 14f,
                        )
                        // The expires text is sized the same way against the actions column (514 -
                        // 414 - 5 = 95 at width 600).
                        row.label(
                            "$rowKey-expires",
                            link.expires,
                            expiresX,
                            18,
                            actionsX - expiresX - 5,
                            32,
                            TextStyle.Button,
                            row.palette.textMuted(),
                            layout.createSpec("share.links.expires"),
                            scale,
                            17,
                            overflow = Overflow.Truncate,
                            verticalAlign = VerticalAlignment.Center,
                            fontSize = 14f,
                        )

                        // The remove button appears only for links that have a remove action; it
                        // has no visible text, so removeLabel supplies its accessible label.
                        if (link.removeAction != null) {
                            row.actionButton(
                                "$rowKey-remove",
                                TextValue.literal(""),
                                link.removeAction,
                                layout,
                                "share.links.remove",
                                ButtonStyle.Danger,
                                accessibleLabel = TextValue.literal(link.removeLabel),
                                size = ButtonSize.Normal,
                                icon = ButtonIcon.Asset("asset.launcher.ui.trash"),
                                height = 40,
                                layer = 18,
                                bounds = {
                                    it.setOffsetX(scaled(actionButtonX, scale))
                                    it.setOffsetY(scaled(14, scale))
                                    it.setWidth(scaled(40, scale))
                                },
                            )
                        }

                        // A blank copy tooltip adds no tooltip; the anchor rectangle repeats the
                        // copy button's offset and size so the tooltip lines up with it.
                        if (link.copyTooltip.isNotBlank()) {
                            row.tooltip(
                                "$rowKey-copy-tooltip",
                                TextValue.literal(link.copyTooltip),
                                anchor = "$rowKey-copy",
                                anchorRect = AnchorRect(14, 16, linkButtonWidth, 36),
                                limits = TooltipLimits(0, tableWidth),
                                placement = TooltipPlacement.Default,
                                style = tooltipStyle(row.palette).copy(background = row.palette.raisedSurface()),
                                spec = layout.createSpec("share.links.copy.tooltip", ComponentKind.Tooltip),
                                scale = scale,
                                host = layout.host(),
                            )
                        }
                        // The expires tooltip also receives actionsX - 4 as an extra limit, four
                        // units left of the actions column.
                        if (link.expiresTooltip.isNotBlank()) {
                            row.tooltip(
                                "$rowKey-expires-tooltip",
                                TextValue.literal(link.expiresTooltip),
                                anchor = "$rowKey-expires",
                                anchorRect = AnchorRect(expiresX, 18, actionsX - expiresX - 5, 32),
                                limits = TooltipLimits(0, tableWidth, actionsX - 4),
                                placement = TooltipPlacement.Default,
                                style = tooltipStyle(row.palette).copy(background = row.palette.raisedSurface()),
                                spec = layout.createSpec("share.links.expires.tooltip", ComponentKind.Tooltip),
                                scale = scale,
                                host = layout.host(),
                            )
                        }
                        // This tooltip uses the same check as the remove button, so it is added
                        // only when its anchor exists.
                        if (link.removeAction != null) {
                            row.tooltip(
                                "$rowKey-remove-tooltip",
                                TextValue.literal(link.removeTooltip),
                                anchor = "$rowKey-remove",
                                anchorRect = AnchorRect(actionButtonX, 14, 40, 40),
                                limits = TooltipLimits(0, tableWidth),
                                placement = TooltipPlacement.Default,
                                style = tooltipStyle(row.palette).copy(background = row.palette.raisedSurface()),
                                spec = layout.createSpec("share.links.remove.tooltip", ComponentKind.Tooltip),
                                scale = scale,
                                host = layout.host(),
                            )
                        }

                        // The 1-unit rule sits at offset 67, the last unit of the 68-unit row;
                        // layer 16 keeps it over the row background and under the buttons at 17.
                        row.add("$rowKey-rule") { rule ->
                            rule.bounds {
                                it.setOffsetY(scaled(67, scale))
                                it.setWidth(scaled(tableWidth, scale))
                                it.setHeight(scaled(1, scale))
                            }
                            rule.style {
                                it.background(TextValue.literal(it.palette.outline()))
                                it.layer(16)
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Adds one header label whose key forms both the component key and the spec name
 * share.links.header.<key>; width is floored at 1 so the narrow-table floors on the columns cannot
 * give a zero or negative width, and text is left-aligned unless an alignment is passed.
 */
private fun renderHeaderCell(
    component: String,
    header: ComponentScope,
    layout: ComponentScope2,
    y: Int,
    height: Int,
    scale: Float,
    key: String,
    text: String,
    x: Int,
    width: Int,
    horizontal: Alignment = Alignment.Start,
) {
    header.label(
        "$component-header-$key",
        text,
        x,
        y,
        width.coerceAtLeast(1),
        height,
        TextStyle.Button,
        headerTextColor(header.palette),
        layout.createSpec("share.links.header.$key"),
        scale,
        22,
        horizontal,
        Overflow.Truncate,
        verticalAlign = VerticalAlignment.Center,
        secondaryColor = headerSecondaryColor(header.palette),
        fontSize = 15f,
    )
}

/**
 * Used both for the header band height and for the y offset where the rows start, so the two
 * always meet.
 */
private const val HEADER_HEIGHT = 44
/**
 * Each row's height and vertical step; the row rule's offset of 67 and the button offsets inside
 * the row assume this value.
 */
private const val ROW_HEIGHT = 68
