/*
 * Turns TooltipContent into a measured card plan and then draws that plan as an overlay.
 * buildCardLayout first measures the content to choose a width, then walks the sections in a fixed
 * order (context label, header, entries, facts, footer), advancing one running top offset and
 * emitting positioned text, image and divider items. showTooltip places the card from an anchor
 * point, clamps it to the available width, and turns each plan item into an overlay node through
 * the small apply* builders. Each layer gets a z-index one or more above the inset it is given, so
 * the card, dividers, tiles and images stack in a fixed order.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.BorderStyle
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ColorRole2
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import kotlin.math.max
import kotlin.math.min

/**
 * Returns unscaled layout units; total width is contentWidth plus 14 on each side, and height is
 * the final top plus 10. Example: a lone one-line footer starts at top 10, adds 18, and gives a
 * height of 38.
 */
fun buildCardLayout(content: TooltipContent, scale: Float): PlanSection {
    // A zero, negative, NaN or infinite scale falls back to 1; this value only feeds text
    // measurement.
    val scaleVal = if (scale > 0f && scale.isFinite()) scale else 1f
    val wrapper = TextWrapper(scaleVal)
    val width = 312
    val minWidth = 192
    val padX = 14
    val padY = 10

    val entries = content.entries.filter { it.visible }
    // A fact is kept when either side has text, so a fact with only a label still gets a row.
    val facts = content.facts.filter { it.label.isNotBlank() || it.value.isNotBlank() }
    // The widest label sets one shared label column, so all fact values start at the same x; it is
    // 0 when there are no facts.
    val labelWidth = facts.maxOfOrNull {
        wrapper.countLines(it.label, 12f, TextStyle.Meta)
    } ?: 0
    val factGap = 12
    // 19 leaves a 6-unit gap after the 13-unit context icon drawn below.
    val iconWidth = if (content.contextIcon != null) 19 else 0

    // 46 is the 36-unit header icon plus a 10-unit gap; the same amount shifts the title right
    // during layout.
    val extraIconW = 46
    val extraIconSpace = if (content.header?.icon != null) extraIconW else 0
    // Width is measured from unwrapped text, and each section below may only raise it.
    var autoWidth = (content.header?.let {
        max(
            wrapper.countLines(it.title, 14f, TextStyle.Label),
            wrapper.countLines(it.subtitle, 12f, TextStyle.Meta),
        ) + extraIconSpace
    } ?: 0)
    if (content.contextLabel.isNotBlank()) {
        autoWidth = max(autoWidth, iconWidth + wrapper.countLines(content.contextLabel, 12f, TextStyle.Meta))
    }

    for (entry in entries) {
        // 28 covers the 20-unit avatar plus an 8-unit gap; an entry with neither name nor avatar
        // takes no indent.
        val avatarWidth = if (entry.name.isBlank() && entry.avatarUrl == null) 0 else 28
        if (entry.name.isNotBlank()) {
            // The meta text, with its 6-unit gap, counts only when it is non-blank.
            autoWidth = max(
                autoWidth,
                avatarWidth + wrapper.countLines(entry.name, 13f, TextStyle.Label) +
                    if (entry.meta.isBlank()) 0 else 6 + wrapper.countLines(entry.meta, 12f, TextStyle.Meta),
            )
        }
        // Each raw line is measured whole, so a long line pushes the width to the 312 cap and is
        // wrapped later.
        for (line in entry.lines) {
            autoWidth = max(autoWidth, avatarWidth + wrapper.countLines(line, 13f, TextStyle.Body))
        }
    }

    for (fact in facts) {
        autoWidth = max(autoWidth, labelWidth + factGap + wrapper.countLines(fact.value, 13f, TextStyle.Body))
    }

    if (content.footer.isNotBlank()) {
        autoWidth = max(autoWidth, wrapper.countLines(content.footer, 12f, TextStyle.Meta))
    }

    // Example: a measured 150 becomes 192 and 400 becomes 312, so the drawn card is always 220 to
    // 340 wide.
    val contentWidth = autoWidth.coerceIn(minWidth, width)
    val items = mutableListOf<PlanSection.Item>()
    // Counts sections placed so far; every section after the first is preceded by an 8-unit gap.
    var rowCount = 0
    var top = padY
    // The footer is left out because it draws its own divider.
    val hasBody = content.header != null || entries.isNotEmpty() || facts.isNotEmpty()

    if (content.contextLabel.isNotBlank()) {
        rowCount++
        if (rowCount > 1) top += 8

        val ctxX = padX
        val ctxIconSize = 13
        // This icon is marked enabled, so showTooltip draws it with Contain fit, a border and no
        // backing tile.
        if (content.contextIcon != null) {
            items.add(
                PlanSection.ToggleItem(
                    "context-icon", content.contextIcon, ctxX, top + 2, ctxIconSize, 0f, true,
                )
            )
        }
        // The label is not wrapped, so this always advances top by exactly 18.
        top += addTextRow(
            wrapper, items, top, "context", content.contextLabel,
            ctxX + iconWidth, contentWidth - iconWidth,
            12f, TextStyle.Meta, PlanSection.ButtonVariant.Secondary, 18, false,
        )

        // The divider sits 8 below the label and takes 1 unit; the next section's own 8-unit gap
        // follows it.
        if (hasBody) {
            top += 8
            items.add(PlanSection.HeaderItem("context-divider", top))
            top++
        }
    }

    val header = content.header
    if (header != null) {
        rowCount++
        if (rowCount > 1) top += 8
        // The header block is always 38 units tall; title and subtitle are placed from this anchor
        // instead of from returned heights.
        val headerTop = top
        var iconX = padX
        if (header.icon != null) {
            val iconSize = 36
            // This icon is not enabled, so it gets a surface tile behind it with radius 7 and
            // Cover fit.
            items.add(
                PlanSection.ToggleItem("header-icon", header.icon, padX, headerTop + 1, iconSize, 7f, false)
            )
            iconX += 46
        }
        // The title width shrinks by the 46 units the icon took.
        val titleW = contentWidth - (iconX - padX)

        val hasSubtitle = header.subtitle.isNotBlank()
        val titleLineHeight = 20
        // Without a subtitle the title is vertically centred in the header block
        top = headerTop + if (hasSubtitle) 0 else 9

        // The height returned here is ignored because header rows are single, unwrapped lines
        // inside the fixed 38-unit block.
        addTextRow(
            wrapper, items, top, "header-title", header.title,
            iconX, titleW,
            14f, TextStyle.Label, PlanSection.ButtonVariant.Primary, titleLineHeight, false,
        )

        if (hasSubtitle) {
            // The subtitle starts right below the 20-unit title row and ends exactly at the
            // 38-unit block height.
            top = headerTop + 20
            addTextRow(
                wrapper, items, top, "header-subtitle", header.subtitle,
                iconX, titleW,
                12f, TextStyle.Meta, PlanSection.ButtonVariant.Secondary, 18, false,
            )
        }

        top = headerTop + 38
    }

    for ((i, entry) in entries.withIndex()) {
        rowCount++
        if (rowCount > 1) top += 8

        val avatarWidth = if (entry.name.isBlank() && entry.avatarUrl == null) 0 else 28

        if (entry.name.isNotBlank() || entry.avatarUrl != null) {
            if (entry.avatarUrl != null) {
                items.add(
                    PlanSection.ToggleItem(
                        "entry-$i-avatar", entry.avatarUrl, padX, top, 20, 4f, false,
                    )
                )
            }
            // The name is capped at the space left after the avatar so meta can follow it on the
            // same row.
            val nameW = min(
                wrapper.countLines(entry.name, 13f, TextStyle.Label),
                contentWidth - avatarWidth,
            )
            addTextRow(
                wrapper, items, top, "entry-$i-name", entry.name,
                padX + avatarWidth, nameW,
                13f, TextStyle.Label, PlanSection.ButtonVariant.Primary, 20, false,
            )
            // Example: avatar 28 and name 100 put meta at padX plus 134, with contentWidth minus
            // 134 for its width.
            val nameEnd = avatarWidth + nameW + 6
            // Meta is dropped when the name already fills the row.
            if (entry.meta.isNotBlank() && nameEnd < contentWidth) {
                addTextRow(
                    wrapper, items, top, "entry-$i-meta", entry.meta,
                    padX + nameEnd, contentWidth - nameEnd,
                    12f, TextStyle.Meta, PlanSection.ButtonVariant.Meta, 20, false,
                )
            }
            // The name row takes 22 units, two more than its 20-unit line height, before any body
            // text.
            top += 22
        }

        // Blank lines are dropped here, but they still counted in the width pass above.
        val bodyLines = entry.lines.filter { it.isNotBlank() }
        if (bodyLines.isNotEmpty()) {
            top += addTextRow(
                wrapper, items, top, "entry-$i", bodyLines.joinToString("\n"),
                padX + avatarWidth, contentWidth - avatarWidth,
                13f, TextStyle.Body, PlanSection.ButtonVariant.Primary, 20, true,
            )
        }
    }

    if (facts.isNotEmpty()) {
        rowCount++
        if (rowCount > 1) top += 8
        // Values start 12 units after the label column.
        val fLabelWidth = labelWidth + factGap
        for ((i, fact) in facts.withIndex()) {
            // Facts after the first are separated by 3 units.
            if (i > 0) top += 3
            addTextRow(
                wrapper, items, top, "fact-$i-label", fact.label,
                padX, labelWidth,
                12f, TextStyle.Meta, PlanSection.ButtonVariant.Meta, 20, false,
            )
            // Only the value row advances top; its label shares the same top.
            top += addTextRow(
                wrapper, items, top, "fact-$i-value", fact.value,
                padX + fLabelWidth, contentWidth - fLabelWidth,
                13f, TextStyle.Body, PlanSection.ButtonVariant.Primary, 20, false,
            )
        }
    }

    if (content.footer.isNotBlank()) {
        rowCount++
        if (rowCount > 1) {
            // The footer divider sits directly at the current top with no 8-unit gap; 9 then
            // covers the 1-unit line and 8 units of space.
            items.add(PlanSection.HeaderItem("footer-divider", top))
            top += 9
        }
        top += addTextRow(
            wrapper, items, top, "footer", content.footer,
            padX, contentWidth,
            12f, TextStyle.Meta, PlanSection.ButtonVariant.Meta, 18, true,
        )
    }

    return PlanSection(contentWidth + padX * 2, top + padY, items)
}

// Adds a text item at the given top and returns the height its lines take
private fun addTextRow(
    wrapper: TextWrapper,
    items: MutableList<PlanSection.Item>,
    top: Int,
    key: String,
    text: String,
    x: Int,
    width: Int,
    fontSize: Float,
    textStyle: TextStyle,
    variant: PlanSection.ButtonVariant,
    rowHeight: Int,
    wrap: Boolean,
): Int {
    // Without wrapping, the text is one line whatever its length, so the returned height is
    // exactly rowHeight.
    val lines = if (wrap) wrapper.wrapText(text, fontSize, textStyle, width) else listOf(text)
    items.add(
        PlanSection.TextItem(
            key, lines.joinToString("\n"), x, top, width, lines.size, rowHeight, fontSize, textStyle, variant,
        )
    )
    // Example: three wrapped lines at row height 20 return 60.
    return lines.size * rowHeight
}

/**
 * Primary uses the caller's colour; the other two variants read from the scope palette.
 */
private fun resolveTextColor(primary: Color, scope: ComponentScope, variant: PlanSection.ButtonVariant): Color {
    return when (variant) {
        PlanSection.ButtonVariant.Primary -> primary
        PlanSection.ButtonVariant.Secondary -> scope.palette().secondaryText()
        PlanSection.ButtonVariant.Meta -> scope.palette().mutedText()
    }
}

fun showTooltip(
    scope: ComponentScope,
    key: String,
    content: TooltipContent,
    id: String,
    anchorX: Int,
    anchorY: Int,
    maxWidth: Int,
    style: ComponentProps,
    scale: Float,
    theme: Theme,
    inset: Int,
) {
    // Hidden content builds no plan and adds no overlay.
    if (content.hidden) return
    val plan = buildCardLayout(content, scale)
    // The left edge sits 14 before the anchor, is kept 8 from the right edge, then at least 8 from
    // the left. Example: anchor 500, maxWidth 400 and card width 340 give 52.
    val markerOffset = 14
    val edgePad = 8
    // Keeps the card inside the available width
    val drawnLeft = (anchorX - markerOffset).coerceAtMost(maxWidth - edgePad - plan.marginLeft).coerceAtLeast(edgePad)
    // The card starts 6 units below the anchor.
    val drawnTop = anchorY + 6
    val boxKey = "$key-box"
    // Each colour role falls back to the given literal when the theme does not resolve it.
    val border = theme.drawn().resolve(ColorRole2.Shell, 0xFF303030)
    val outline = theme.drawn().resolve(ColorRole2.TagOutline, 0xFF686868)
    val fg = theme.scheme().primaryText()

    // Nodes are added in plan order, so later items draw after earlier ones when z-index is equal.
    scope.overlay(key) { box ->
        box.setId(id)
        box.bounds { dim -> applyBoxBounds(drawnLeft, scale, drawnTop, plan, dim) }
        // The overlay itself is transparent; the visible card is the inner panel.
        box.style { props -> applyTileStyle(inset, props) }
        box.configure { card -> applyBoxBackground(style, card) }
        // The panel is added before any item so it forms the card's surface beneath dividers,
        // images and text.
        box.panel(boxKey) { child -> applyBoxStyle(scale, plan, border, outline, inset, child) }
        for (item in plan.items) {
            when (item) {
                is PlanSection.HeaderItem -> {
                    box.rect("$key-${item.key}") { row -> applyRowStyle(scale, item, plan, outline, inset, row) }
                }
                is PlanSection.ToggleItem -> {
                    // Only items that are not enabled get a backing tile, which shares the image's
                    // square.
                    if (!item.enabled) {
                        box.rect("$key-${item.key}-tile") { tile -> applyIconStyle(item, scale, inset, tile) }
                    }
                    box.image("$key-${item.key}") { image -> applyIconNode(item, scale, inset, style, image) }
                }
                is PlanSection.TextItem -> {
                    // The key suffix depends on whether the style is Label. When item.left is 1
                    // the text is truncated and centred vertically; otherwise it uses default
                    // overflow and top alignment.
                    box.addTextBlock(
                        "$key-${item.key}${if (item.style == TextStyle.Label) "-tooltip-headline" else "-tooltip-copy"}",
                        item.description, item.width, item.height,
                        item.top.coerceAtLeast(1), item.left * item.right,
                        item.style, resolveTextColor(fg, scope, item.variant),
                        style.withPathPrefix(item.key),
                        scale, inset + 3, textAlign = Alignment.Start,
                        overflow = if (item.left == 1) Overflow.Truncate else Overflow.Default,
                        verticalAlignment = if (item.left == 1) Alignment2.Center else Alignment2.Top,
                        lineHeight = item.right.toFloat(),
                        wrap = false,
                        fontSize = item.weight,
                    )
                }
            }
        }
    }
}

/**
 * Every layout unit is converted through dimension with the caller's scale.
 */
private fun applyBoxBounds(
    drawnLeft: Int, scale: Float, drawnTop: Int,
    plan: PlanSection,
    b: BoundsBuilder,
) {
    b.x(dimension(drawnLeft, scale))
    b.y(dimension(drawnTop, scale))
    b.width(dimension(plan.marginLeft, scale))
    b.height(dimension(plan.marginTop, scale))
}

private fun applyTileStyle(inset: Int, tile: StyleBuilder) {
    tile.background(TextValue.Factory.literal(Color.ColorPalette.transparent))
    tile.zIndex(inset)
}

private fun applyBoxBackground(style: ComponentProps, card: CardBuilder) {
    card.applyTo(style, ComponentKind.Tooltip)
}

/**
 * The panel fills the overlay from its origin at the same plan size.
 */
private fun applyBoxFrame(scale: Float, plan: PlanSection, b: BoundsBuilder) {
    b.x(dimension(0, scale))
    b.y(dimension(0, scale))
    b.width(dimension(plan.marginLeft, scale))
    b.height(dimension(plan.marginTop, scale))
}

private fun applyBoxStyle(
    scale: Float,
    plan: PlanSection, border: Color, outline: Color,
    inset: Int, child: ComponentScope,
) {
    child.bounds { dim -> applyBoxFrame(scale, plan, dim) }
    child.style { props -> applyBoxPaint(border, outline, scale, inset, props) }
}

/**
 * The corner radius grows with scale; the border stays 1 at any scale.
 */
private fun applyBoxPaint(border: Color, outline: Color, scale: Float, inset: Int, box: StyleBuilder) {
    box.background(TextValue.Factory.literal(border))
    box.border(outline, 1)
    box.radius(8f * scale)
    box.zIndex(inset + 1)
}

private fun applyRowStyle(
    scale: Float, item: PlanSection.HeaderItem,
    plan: PlanSection, outline: Color, inset: Int, row: ComponentScope,
) {
    row.bounds { dim -> applyRowFrame(scale, item, plan, dim) }
    row.style { props -> applyRowPaint(outline, inset, props) }
}

/**
 * The divider starts 14 in and is 28 shorter, matching the card's horizontal padding on both
 * sides.
 */
private fun applyRowFrame(scale: Float, item: PlanSection.HeaderItem, plan: PlanSection, b: BoundsBuilder) {
    b.x(dimension(14, scale))
    b.y(dimension(item.height, scale))
    b.width(dimension(plan.marginLeft - 28, scale))
    b.height(dimension(1, scale))
}

private fun applyRowPaint(outline: Color, inset: Int, row: StyleBuilder) {
    row.background(TextValue.Factory.literal(outline))
    row.zIndex(inset + 2)
}

/**
 * Icons never take input; enabled ones also get a border in the palette's secondary text colour.
 */
private fun applyIconAction(style: ComponentProps, item: PlanSection.ToggleItem, card: CardBuilder) {
    card.applyTo(style.withPathPrefix(item.key, subtitle = item.description))
    card.interactive(false)
    if (item.enabled) {
        val color = card.palette().secondaryText()
        card.border(BorderStyle(color, color))
    }
}

/**
 * The tile uses the same square as the image frame, so it sits exactly behind the picture.
 */
private fun applyIconFrame(item: PlanSection.ToggleItem, scale: Float, b: BoundsBuilder) {
    b.x(dimension(item.width, scale))
    b.y(dimension(item.height, scale))
    b.width(dimension(item.top, scale))
    b.height(dimension(item.top, scale))
}

private fun applyIconStyle(
    item: PlanSection.ToggleItem,
    scale: Float, inset: Int, child: ComponentScope,
) {
    child.bounds { dim -> applyIconFrame(item, scale, dim) }
    child.style { props -> applyIconPaint(item, scale, inset, props) }
}

private fun applyIconNode(
    item: PlanSection.ToggleItem, scale: Float,
    inset: Int, style: ComponentProps, child: ComponentScope,
) {
    child.source(TextValue.Factory.literal(item.description))
    child.bounds { dim -> applyImageFrame(item, scale, dim) }
    child.style { props -> applyImagePaint(item, scale, inset, props) }
    child.configure { card -> applyIconAction(style, item, card) }
}

/**
 * The tile takes the item's corner radius and sits one z-level below the image.
 */
private fun applyIconPaint(item: PlanSection.ToggleItem, scale: Float, inset: Int, image: StyleBuilder) {
    image.background(TextValue.Factory.literal(image.palette().surface()))
    image.radius(item.weight * scale)
    image.zIndex(inset + 2)
}

private fun applyImageFrame(item: PlanSection.ToggleItem, scale: Float, b: BoundsBuilder) {
    b.x(dimension(item.width, scale))
    b.y(dimension(item.height, scale))
    b.width(dimension(item.top, scale))
    b.height(dimension(item.top, scale))
}

/**
 * A zero weight, as on the context icon, leaves the image without rounding.
 */
private fun applyImagePaint(item: PlanSection.ToggleItem, scale: Float, inset: Int, image: StyleBuilder) {
    image.fit(if (item.enabled) ImageFit.Contain else ImageFit.Cover)
    if (item.weight > 0f) image.radius(item.weight * scale)
    image.zIndex(inset + 3)
}
