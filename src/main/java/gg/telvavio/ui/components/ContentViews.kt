/*
 * Draws a list panel with optional crash and restart banners stacked above it, using unscaled
 * layout units that every placement multiplies by ctx.scale through dim. renderContent is the
 * entry point: it stacks the banners, then shows loading placeholders, an empty message, or a list
 * that only builds the rows in view. flattenRows turns groups into flat header and option rows
 * with absolute y offsets, and buildVisibleRows builds the rows that overlap the scroll window.
 * crashCardHeight and renderCrash share actionsFit, so the card's height and its layout agree when
 * both get the same width.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.Binding
import gg.telvavio.ui.BorderStyle
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.KeyFormatter
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.components.TextMeasurer as TextMetrics

/**
 * Builds the whole panel inside one node named base; width and height are unscaled units, and
 * build sets the node's own bounds.
 */
fun renderContent(
    scope: ComponentScope,
    base: String,
    state: ListPanel,
    ctx: ComponentScope2,
    width: Int,
    height: Int,
    build: BoundsBuilder.() -> Unit,
) {
    // All y, width and height values below are unscaled and pass through dim with this scale;
    // scrollPosition is the one value already in scaled pixels.
    val s = ctx.scale
    scope.node(base) {
        bounds(build)
        style { fill(Binding.literal(Color.transparent)); zIndex(9) }
        card { applyTo(ctx.asContent("content", ComponentKind.List), ComponentKind.List) }
        // Running top edge for the next block, so the crash card, the restart card and the list
        // stack in that order without overlapping.
        var offsetY = 0
        state.crash?.let { crash ->
            val cardHeight = crashCardHeight(crash, width)
            renderCrash(this, "$base-crash", crash, ctx, width) { y(dim(offsetY, s)); width(dim(width, s)); height(dim(cardHeight, s)) }
            // The 12-unit gap after the crash card keeps it apart from whatever follows.
            offsetY += cardHeight + 12
        }
        state.restart?.let { restart ->
            renderRestart(this, "$base-restart", restart, ctx, width) { y(dim(offsetY, s)); width(dim(width, s)); height(dim(76, s)) }
            // 76 for the restart card plus a 12-unit gap, the same spacing as the crash card.
            offsetY += 88
        }
        // Clamped to at least 1 so the later division in thumbRatio and the skeleton count never
        // work on zero or a negative height.
        val availableHeight = (height - offsetY).coerceAtLeast(1)
        state.dropZone?.takeIf { it.active }?.let { zone ->
            renderInfoCard("$base-drop", zone, ctx, width, availableHeight, offsetY)
        }
        // all() is true for an empty items list, so a panel with no groups at all also shows
        // placeholders while loading; the early return skips the list.
        if (state.items.all { it.options.isEmpty() } && state.loading) {
            // One placeholder per 76-unit stride, each 68 tall with an 8-unit gap; adding 8 counts
            // a last slot that fits without its trailing gap, e.g. availableHeight 400 gives 408 /
            // 76 = 5, and the result is kept within 1..8.
            val count = ((availableHeight + 8) / 76).coerceIn(1, 8)
            repeat(count) { index ->
                renderPanel("$base-loading-$index", ctx.withLayer("content.loading.$index"), width, 68, 8f) { y(dim(offsetY + index * 76, s)) }
            }
            return@node
        }
        // Only reached when not loading; a blank message falls through to an empty list instead of
        // showing text.
        if (state.items.all { it.options.isEmpty() } && state.emptyMessage.isNotBlank()) {
            addTextBlock("$base-empty", state.emptyMessage, 0, offsetY + 40, width, 28, TextStyle.Body, theme.textMuted, ctx.asContent("content.empty"), s, textAlign = Alignment.Center, align = Alignment2.Center)
            return@node
        }
        // Rows carry absolute y offsets inside the scroll content, starting at 0 for the first
        // group header.
        val rows = flattenRows(state.items)
        // The last row's bottom edge is the full content height, or 0 when there are no rows.
        val totalH = rows.lastOrNull()?.let { it.y + it.height } ?: 0
        // An 18-unit strip is kept free only when the content is taller than the space left below
        // the banners.
        val scrollbarWidth = if (totalH > availableHeight) 18 else 0
        // Rows are laid out in this narrower width so they do not sit under the scrollbar; kept at
        // least 1.
        val scrollViewWidth = (width - scrollbarWidth).coerceAtLeast(1)
        // Only rows near the visible scroll range are built.
        val start = (state.scrollPosition / s - 152).coerceAtLeast(0f)
        // The window reaches 152 units above and availableHeight plus 304 below the current
        // offset, so rows are already built just before they scroll into view; scrollPosition is
        // divided by s to compare in unscaled units.
        val end = state.scrollPosition / s + availableHeight + 304
        scrollView(
            "$base-scroll", ctx, "content.list", state.progress,
            contentHeight = totalH * s,
            scrollOffset = state.scrollPosition,
            zIndex = 9,
            bounds = { y(dim(offsetY, s)); width(dim(width, s)); height(dim(availableHeight, s)) },
        ) {
            // Rows outside [start, end] get no node at all, so the node count stays bounded
            // however many options the groups hold.
            buildVisibleRows(this, rows, start, end, base, ctx, scrollViewWidth, state, s)
        }
        if (scrollbarWidth > 0) {
            // thumbRatio is the visible share of the content, e.g. 400 / 1000 gives a thumb 0.4 of
            // the track; totalH is above availableHeight here, so the ratio is below 1.
            createScrollbar("$base-scrollbar", ScrollThumbConfig("content.scrollbar", state.progress, thumbRatio = availableHeight.toFloat() / totalH, variant = BorderStyle.Flat), ctx, "content.scrollbar", 12) {
                // The bar is 6 units wide and sits at width - 6, inside the 18-unit strip kept
                // free above.
                x(dim(width - 6, s)); y(dim(offsetY, s)); width(dim(6, s)); height(dim(availableHeight, s))
            }
        }
    }
}

/**
 * Draws one clickable group header: a chevron, the title, then the count just after the title.
 */
fun renderGroupHeader(scope: ComponentScope, base: String, section: GroupSection, ctx: ComponentScope2, width: Int, build: BoundsBuilder.() -> Unit) {
    val s = ctx.scale
    // Both widths are measured at 16f, the font size the text blocks below use, plus 4 units of
    // slack so the text is not clipped.
    val textW = TextMetrics.measureSemiBold(section.title, 16f) + 4
    val countText = section.count.toString()
    val countW = TextMetrics.measureMedium(countText, 16f) + 4
    scope.node(base) {
        onClick(section.onClick)
        bounds(build)
        style {
            fill(Binding.literal(Color.transparent))
            radius(8f * s)
            shadow(theme.textPrimary, 0.04f, 0.08f)
            zIndex(10)
        }
        card { applyTo(ctx.asContent("content.group.${section.key}", ComponentKind.Button), ComponentKind.Button); text(section.title) }
        slot("$base-chevron") {
            // The chevron points right when the group is collapsed and down when it is open,
            // following section.collapsed.
            icon(Binding.literal(if (section.collapsed) "asset.launcher.ui.chevron-right" else "asset.launcher.ui.chevron-down"))
            bounds { x(dim(10, s)); y(dim(12, s)); width(dim(20, s)); height(dim(20, s)) }
            style { fit(ImageFit.Contain); tint(Binding.literal(theme.textSecondary)); zIndex(11) }
            card { applyTo(ctx.asContent("content.group.${section.key}.chevron")); visible(false) }
        }
        addTextBlock("$base-label", section.title, 40, 9, textW, 26, TextStyle.Subtitle, theme.textPrimary, ctx.asContent("content.group.${section.key}.label"), s, zIndex = 11, overflow = Overflow.Truncate, align = Alignment2.Center, fontSize = 16f)
        // The count starts 8 units after the measured title, so it follows the title however long
        // it is.
        addTextBlock("$base-count", countText, 40 + textW + 8, 9, countW, 26, TextStyle.Subtitle, theme.accent, ctx.asContent("content.group.${section.key}.count"), s, zIndex = 11, align = Alignment2.Center, fontSize = 16f)
    }
}

/**
 * Draws the restart banner: a warning-tinted card with an icon, title and subtitle on the left and
 * up to two buttons on the right.
 */
fun renderRestart(scope: ComponentScope, base: String, action: CardItem, ctx: ComponentScope2, width: Int, build: BoundsBuilder.() -> Unit) {
    val s = ctx.scale
    val edge = 16
    val color = scope.theme.warning
    // trailingText, when present, becomes the restart button's label and also disables both
    // buttons below; otherwise tooltip is the label.
    val restartLabel = action.trailingText ?: action.tooltip.orEmpty()
    val textW = measureChipWidth(restartLabel, 0) + 8
    val hasBody = action.body.isNotBlank()
    // A selected body button gets 18 more units for its check accessory; without a body no width
    // is set aside for it.
    val labelW = if (hasBody) measureChipWidth(action.body, if (action.selected) 18 else 0) + 8 else 0
    val rightActions = textW + if (hasBody) 10 + labelW else 0
    val textLeft = 54
    // Title width is what remains after the 54-unit left inset, both 16-unit edges and the
    // buttons, e.g. width 800 and a 100-unit restart button with no body give 800 - 54 - 16 - 100
    // - 16 = 614; kept at least 1.
    val labelMax = (width - textLeft - edge - rightActions - edge).coerceAtLeast(1)

    scope.node(base) {
        bounds(build)
        style { fill(Binding.literal(replaceAlpha(color, 24))); radius(8f * s); zIndex(11) }
        card { applyTo(ctx.asContent("restart", ComponentKind.Card), ComponentKind.Card) }
        slot("$base-icon") {
            icon(Binding.literal("asset.launcher.ui.refresh-ccw"))
            bounds { x(dim(edge, s)); y(dim(26, s)); width(dim(24, s)); height(dim(24, s)) }
            style { fit(ImageFit.Contain); zIndex(12) }
            card { applyTo(ctx.asContent("restart.icon", source = "asset.launcher.ui.refresh-ccw")); visible(false); colors(ColorSet(color, color)) }
        }
        // With no subtitle the title sits at y 26, near the middle of the 76-unit card; otherwise
        // it moves up to 12 to leave room for the detail at 37.
        addTextBlock("$base-label", action.title, textLeft, if (action.subtitle.isBlank()) 26 else 12, labelMax, 23, TextStyle.Button, theme.textPrimary, ctx.asContent("restart.label"), s, zIndex = 12, overflow = Overflow.Truncate, lineHeight = 21f, fontSize = 16f)
        if (action.subtitle.isNotBlank()) addTextBlock("$base-detail", action.subtitle, textLeft, 37, labelMax, 30, TextStyle.Body, theme.textSecondary, ctx.asContent("restart.detail"), s, zIndex = 12, overflow = Overflow.Truncate, lineHeight = 18f, fontSize = 14f)
        // The restart button is right-aligned against the 16-unit edge; the body button is placed
        // to its left from this same x.
        val right = width - edge - textW
        if (hasBody) {
            // This button ends 10 units before the restart button; its handler is passed only when
            // there is no trailingText, matching its enabled flag.
            nodeButton(
                "$base-when-empty", Binding.literal(action.body), action.emptyAction.takeIf { action.trailingText == null }, ctx, "restart.when-empty", ButtonStyle2.Neutral,
                selected = Binding.literal(action.selected),
                enabled = Binding.literal(action.emptyAction != null && action.trailingText == null),
                buttonSize = ButtonSize.Row,
                accessory = if (action.selected) ListItemAccessory.LabelAccessory("asset.launcher.ui.check") else null,
                height = 38,
                showLabel = true,
                zIndex = 13,
                overflow = Overflow.Truncate,
                bounds = { x(dim(right - 10 - labelW, s)); y(dim(19, s)); width(dim(labelW, s)) },
            )
        }
        nodeButton(
            "$base-restart", Binding.literal(restartLabel), action.restartAction.takeIf { action.trailingText == null }, ctx, "restart.restart", ButtonStyle2.Primary,
            enabled = Binding.literal(action.restartAction != null && action.trailingText == null),
            buttonSize = ButtonSize.Row,
            height = 38,
            showLabel = true,
            zIndex = 13,
            overflow = Overflow.Truncate,
            bounds = { x(dim(right, s)); y(dim(19, s)); width(dim(textW, s)) },
        )
    }
}

/**
 * 104 when the actions fit on the title row, 156 when they drop to a second row at y 104 below it.
 */
fun crashCardHeight(crash: DismissAction, width: Int): Int = if (actionsFit(crash, width)) 104 else 156

/**
 * Sums the first three actions' chip widths plus 8 each, with 10 between buttons, e.g. chips of
 * 80, 90 and 100 give 294 + 20 = 314; no actions give 0.
 */
private fun actionsWidth(crash: DismissAction): Int =
    crash.actions.take(3).sumOf { measureChipWidth(it.label, 0) + 8 } + (crash.actions.take(3).size - 1).coerceAtLeast(0) * 10

/**
 * Actions share the title row only if at least 380 units stay free for text after the actions and
 * the dismiss area.
 */
private fun actionsFit(crash: DismissAction, width: Int): Boolean {
    val textReserve = 380
    // No actions always fits; e.g. width 700, actions 314 and a dismiss area of 44 leave -38, so
    // the card grows to 156.
    return crash.actions.take(3).isEmpty() || width - actionsWidth(crash) - iconsWidth(crash) - textReserve >= 0
}

/**
 * 44 units are kept on the right for the dismiss button only when crash.label is set.
 */
private fun iconsWidth(crash: DismissAction): Int = if (crash.icon != null) 44 else 0

/**
 * Draws the crash banner: icon, title, an optional avatar with label, a detail line, up to three
 * action buttons and an optional dismiss button with a tooltip.
 */
fun renderCrash(scope: ComponentScope, base: String, crash: DismissAction, ctx: ComponentScope2, width: Int, build: BoundsBuilder.() -> Unit) {
    val s = ctx.scale
    val color = scope.theme.fail
    val textPad = 20
    // Uses the same check as crashCardHeight, so the layout chosen here matches the card height
    // already used above.
    val compactActions = actionsFit(crash, width)
    val actionsW = actionsWidth(crash)
    val iconsW = iconsWidth(crash)
    // Right limit of the content area, left of the dismiss area and the 20-unit padding.
    val contentW = width - textPad - iconsW
    val textLeft = 64
    // When actions share the title row, the text stops 20 units before them; otherwise the text
    // may use the whole content width.
    val textRight = if (compactActions && crash.actions.take(3).isNotEmpty()) contentW - actionsW - textPad else width - textPad - iconsW

    scope.node(base) {
        bounds(build)
        style { fill(Binding.literal(replaceAlpha(color, 26))); border(replaceAlpha(color, 110), 1); radius(12f * s); zIndex(11) }
        card { applyTo(ctx.asContent("crash", ComponentKind.Card), ComponentKind.Card) }
        slot("$base-icon") {
            icon(Binding.literal("asset.launcher.ui.alert-circle"))
            bounds { x(dim(22, s)); y(dim(20, s)); width(dim(26, s)); height(dim(26, s)) }
            style { fit(ImageFit.Contain); zIndex(12) }
            card { applyTo(ctx.asContent("crash.icon", source = "asset.launcher.ui.alert-circle")); visible(false); colors(ColorSet(color, color)) }
        }
        addTextBlock("$base-title", crash.title, textLeft, 18, (textRight - textLeft).coerceAtLeast(1), 24, TextStyle.Button, theme.textPrimary, ctx.asContent("crash.title"), s, zIndex = 12, overflow = Overflow.Truncate, lineHeight = 22f, fontSize = 16f)
        var detailX = textLeft
        crash.badge?.let { mod ->
            val label = listOf(mod.name, mod.tag).filter { it.isNotBlank() }.joinToString(" ")
            // The label may take at most half the text span, but that cap is never below 40 units,
            // so a narrow card still shows some label.
            val labelW = (TextMetrics.measureSemiBold(label, 14f) + 6).coerceAtMost(((textRight - textLeft) / 2).coerceAtLeast(40))
            dimensionsAvatar(
                "$base-mod-icon", mod.url, mod.initial, ctx.asContent("crash.mod.icon", ComponentKind.Card, mod.url), 24, 24, s, ctx.resources,
                background = theme.surface,
                foreground = theme.textPrimary,
                textStyle = TextStyle.Meta,
                initialsLength = 3,
                fontSize = 18,
                borderWidth = 1,
                zIndex = 12,
                circular = false,
                cornerRadius = 6f,
                bounds = { x(dim(textLeft, s)); y(dim(54, s)); width(dim(24, s)); height(dim(24, s)) },
            )
            addTextBlock("$base-mod", label, textLeft + 32, 54, labelW, 24, TextStyle.Subtitle, theme.textPrimary, ctx.asContent("crash.mod"), s, zIndex = 12, overflow = Overflow.Truncate, align = Alignment2.Center, fontSize = 14f)
            // The detail text then starts 10 units after the avatar label instead of at textLeft.
            detailX = textLeft + 32 + labelW + 10
        }
        addTextBlock("$base-detail", crash.description, detailX, 54, (textRight - detailX).coerceAtLeast(1), 24, TextStyle.Body, theme.textSecondary, ctx.asContent("crash.detail"), s, zIndex = 12, overflow = Overflow.Truncate, align = Alignment2.Center, fontSize = 14f)
        // Compact actions start at contentW - actionsW, so the last one ends at contentW;
        // otherwise they start under the text on their own row.
        var actionX = if (compactActions) contentW - actionsW else textLeft
        // 33 centres the 38-unit buttons in the 104-unit card; 104 puts them on the second row of
        // the 156-unit card.
        val actionY = if (compactActions) 33 else 104
        crash.actions.take(3).forEach { action ->
            val buttonW = measureChipWidth(action.label, 0) + 8
            // Each button's enabled flag follows whether action.icon, passed as its third
            // argument, is non-null.
            nodeButton(
                "$base-action-${KeyFormatter.format(action.id)}", Binding.literal(action.label), action.icon, ctx, "crash.action.${action.id}", action.action,
                enabled = Binding.literal(action.icon != null),
                buttonSize = ButtonSize.Row,
                height = 38,
                showLabel = true,
                zIndex = 13,
                overflow = Overflow.Truncate,
                bounds = { x(dim(actionX, s)); y(dim(actionY, s)); width(dim(buttonW, s)) },
            )
            // Steps by the same chip width plus 8 and 10-unit gap that actionsWidth sums, so the
            // buttons fill exactly the space it reserved.
            actionX += buttonW + 10
        }
        crash.icon?.let { dismiss ->
            val dismissX = width - 46
            nodeButton(
                "$base-dismiss", Binding.literal(""), dismiss, ctx, "crash.dismiss", ButtonStyle2.Neutral,
                buttonSize = ButtonSize.Row,
                accessory = ListItemAccessory.IconAccessory("asset.launcher.ui.close", size = 16),
                height = 32,
                zIndex = 14,
                bounds = { x(dim(dismissX, s)); y(dim(14, s)); width(dim(32, s)) },
            )
            // The tooltip is anchored to the same 32-unit square as the dismiss button and may be
            // placed anywhere within the card's width.
            buildTooltip(
                "$base-dismiss-tooltip", Binding.literal(crash.label),
                anchorId = "$base-dismiss",
                anchor = Bounds(dismissX, 14, 32, 32),
                area = TooltipBounds(0, width, padding = 8, offset = 4),
                position = Position.Auto,
                descriptor = ctx.asContent("crash.dismiss.tooltip", ComponentKind.Tooltip),
                scale = s,
                resources = ctx.resources,
            )
        }
    }
}

/**
 * Keeps the low 24 RGB bits and replaces the alpha byte with alpha clamped to 0..255, e.g.
 * 0x80FF0000 with alpha 24 gives 0x18FF0000.
 */
private fun replaceAlpha(color: Color, alpha: Int): Color = Color((alpha.coerceIn(0, 255).toLong() shl 24) or (color.argb and 0xFFFFFFL))

/**
 * Lays out groups top to bottom: a 48-unit header step, a 76-unit step per option when the group
 * is open, then 8 units before the next group.
 */
private fun flattenRows(groups: List<FilterGroup>): List<ListRow> {
    var y = 0
    val entries = mutableListOf<ListRow>()
    groups.forEachIndexed { groupIndex, group ->
        val groupKey = group.section.key.ifBlank { "group-$groupIndex" }.let { KeyFormatter.format(it) }
        entries.add(ListRow.TextElement(y, groupKey, group))
        y += 48
        // A collapsed group adds only its header, e.g. a collapsed group at 0 puts the next header
        // at 56, while one with two open options puts rows at 48 and 124 and the next header at
        // 208.
        if (!group.section.collapsed) {
            group.options.forEachIndexed { rowIndex, option ->
                val optionKey = option.item.key.ifBlank { "row-$rowIndex" }.let { KeyFormatter.format(it) }
                entries.add(ListRow.BoxElement(y, "$groupKey-$optionKey", group, option, rowIndex))
                y += 76
            }
        }
        y += 8
    }
    return entries
}

/**
 * Builds only the rows overlapping [start, end]; headers draw 44 units tall and options 68, inside
 * their 48 and 76 steps.
 */
private fun buildVisibleRows(scope: ComponentScope, rows: List<ListRow>, start: Float, end: Float, base: String, ctx: ComponentScope2, width: Int, state: ListPanel, s: Float) {
    // Uses the same unscaled units as flattenRows: a row is kept if its bottom reaches start and
    // its top is no lower than end.
    rows.filter { it.y + it.height >= start && it.y <= end }.forEach { row ->
        when (row) {
            is ListRow.TextElement -> renderGroupHeader(scope, "$base-group-${row.id}", row.group.section, ctx, width) { y(dim(row.y, s)); width(dim(width, s)); height(dim(44, s)) }
            is ListRow.BoxElement -> scope.renderRow(
                "$base-row-${row.id}",
                when {
                    // Read-only mode always wins; otherwise unlocked options use editableView and
                    // locked ones pass their item as is.
                    state.readOnly -> readOnlyView(row.option.item)
                    !row.option.locked -> editableView(row.option.item)
                    else -> row.option.item
                },
                ctx, width, 68, row.y,
                alternate = row.spacing % 2 == 1,
                highlighted = false,
                option = row.option,
                locked = !state.readOnly && row.option.locked,
                interactive = !state.readOnly,
                radius = 8f,
            )
        }
    }
}
