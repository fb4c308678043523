/*
 * Lays out a bar of tab or filter items, either as one horizontally scrolling row or wrapped onto
 * several rows, and builds its component tree. Measuring helpers turn each item into a slot width.
 * wrapRows or the distribution step in buildFilterBar groups those widths into rows, and
 * buildTabRows walks the rows in order, taking items one by one to place each tab, its icon, label
 * and count badge. All geometry is kept in unscaled integers and converted through
 * dimension(scale) only when bounds are set. The row builder fills a shared spans list with
 * non-blank badges, and the tag loop afterwards draws only the spans present by the time it runs.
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
import gg.telvavio.ui.ScrollBuilder
import gg.telvavio.ui.ScrollMode
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Typography
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max

fun ComponentScope.buildNavbar(name: String, items: List<NavItem>, style: ComponentScope2, width: Int, color: Color = style.settings.colors.primary) {
    // Each NavItem's icon becomes the suffix, and its tooltip falls back to "<name>-<title>". The
    // bar is built with itemGap 0 and the defaults of one unwrapped row without count badges.
    buildFilterBar(name, items.map { EditorStyle(it.title, it.subtitle, it.icon, it.bold, suffix = it.hint, tooltip = it.tooltip ?: name + "-" + it.title, visible = it.enabled) }, style, width, 0, color = color)
}

private fun toTabItem(item: ButtonConfig2): EditorStyle {
    // The fields are mapped by position. The modifier becomes the border style, which later
    // overrides the tab tint and the label and icon colours.
    return EditorStyle(item.id, item.text, item.style, item.enabled, item.tooltip, item.subtext, item.hint, border = item.modifier)
}

private fun measureTextWidth(text: String, scale: Float): Int {
    // The scale argument is a font size, and callers pass the resolved fontScale here. The heading
    // measurement is widened by 6 percent.
    val measured = TextMeasurer.measureHeading(text, scale) * 1.06f
    // characters beyond printable ASCII get extra room
    val wideChars = text.count { it > '~' }
    // For example, if "Home" measures 40 at font size 16, it becomes 42.4, with no wide
    // characters, then ceil gives 43, plus 2 gives 45.
    return ceil(measured + wideChars * 0.06f * scale).toInt() + 2
}

fun labelFontSize(scale: Float): Float {
    return Typography.fontSize(TextStyle.Label, 16.0f, scale)
}

private fun resolveFontSize(scale: Float, fontSize: Float?): Float {
    // An explicit fontSize always wins over the typography-derived label size.
    return fontSize ?: labelFontSize(scale)
}

private fun scaledSize(scale: Float, size: Float): Float {
    // Floors the product and never returns less than 1. For example, size 13 at scale 1.5 gives
    // 19.5, floored to 19.
    return floor(size * scale).coerceAtLeast(1.0f)
}

private fun minItemWidth(item: EditorStyle, fontScale: Float): Int {
    // The count text comes from prefix, with "0" shown when it is absent. The slot is at least 30
    // wide, so a short count such as "12" measuring 14 still gets 30.
    val count = item.prefix ?: "0"
    return max(30, measureTextWidth(count, fontScale) + 16)
}

fun itemWidth(item: EditorStyle, showIcon: Boolean, fontScale: Float): Int {
    // The width is just the measured label, without icon or count space.
    return measureTextWidth(item.label, fontScale)
}

fun itemWidthWithIcon(item: EditorStyle, showIcon: Boolean, fontScale: Float): Int {
    // For example, an item with a suffix, a label of 45 and a count slot of 30, with icons shown,
    // gives 28 + 45 + 10 + 30 = 113.
    return (if (item.suffix != null) 28 else 0) + itemWidth(item, showIcon, fontScale) + (if (showIcon) 10 + minItemWidth(item, fontScale) else 0)
}

fun tabWidth(item: ButtonConfig2, showIcon: Boolean = true, scale: Float = 1.0f, padding: Int = 18): Int {
    // The scale is first converted to a label font size, so tabWidth matches the slot widths used
    // in buildFilterBar when no explicit fontSize is given.
    return rowWidth(toTabItem(item), showIcon, labelFontSize(scale), padding)
}

private fun rowWidth(item: EditorStyle, showIcon: Boolean, fontScale: Float, padding: Int): Int {
    // With counts shown, a slot is at least 172 wide. For example, label 45 + count 30 + suffix 28
    // + 8 + padding 36 = 147, raised to 172. Without counts, the same item is 45 + 28 + 36 = 109.
    return if (showIcon) max(172, measureTextWidth(item.label, fontScale) + minItemWidth(item, fontScale) + (if (item.suffix != null) 28 else 0) + 8 + padding * 2) else measureTextWidth(item.label, fontScale) + (if (item.suffix != null) 28 else 0) + padding * 2
}

fun rowsHeight(items: List<ButtonConfig2>,
               width: Int,
               showIcons: Boolean = true,
               wrapped: Boolean = false,
               scale: Float = 1.0f,
               fontSize: Float? = null,
               padding: Int = 18): Int {
    // One row is 56 high and each extra wrapped row adds 52, so three rows give 160. The 52
    // matches the row pitch used in setTabItemInsets and the tag placement.
    return 56 + (if (wrapped) (wrapTabs(items, width, showIcons, scale, fontSize, padding).size - 1) * 52 else 0)
}

fun totalItemsWidth(items: List<EditorStyle>,
                    showIcons: Boolean = false,
                    scale: Float = 1.0f,
                    padding: Int = 18): Int {
    val fontScale = labelFontSize(scale)
    var sum = 0
    for (item in items) {
        sum += rowWidth(item, showIcons, fontScale, padding)
    }
    // Adds 6 between neighbouring items plus a margin of 10. An empty list gives 10.
    return sum + (items.size - 1).coerceAtLeast(0) * 6 + 10
}

fun wrapTabs(items: List<ButtonConfig2>,
             width: Int,
             showIcons: Boolean,
             scale: Float = 1.0f,
             fontSize: Float? = null,
             padding: Int = 18): List<List<Int>> {
    return wrapRows(items.map(::toTabItem), width, showIcons, resolveFontSize(scale, fontSize), padding)
}

fun wrapItems(items: List<EditorStyle>, width: Int, showIcons: Boolean, scale: Float = 1.0f, fontSize: Float? = null, padding: Int = 18): List<List<Int>> {
    return wrapRows(items, width, showIcons, resolveFontSize(scale, fontSize), padding)
}

private fun wrapRows(items: List<EditorStyle>,
                     width: Int,
                     showIcons: Boolean,
                     fontScale: Float,
                     padding: Int): List<List<Int>> {
    // The usable width leaves 5 on each side, matching the group offset in setGroupInsets. It
    // never drops below 1, so clamping each slot always leaves it a positive width.
    val max = (width - 10).coerceAtLeast(1)
    val gap = 6
    // Starts with one empty row, so an empty item list still yields a single, empty row and a
    // height of 56.
    val rows = mutableListOf<MutableList<Int>>(ArrayList())
    var col = 0
    for (item in items) {
        // An oversized item is clamped to the full width, so it occupies one row by itself instead
        // of overflowing it.
        val w = rowWidth(item, showIcons, fontScale, padding).coerceAtMost(max)
        // A row breaks only once it already holds an item, so every item is placed. For example,
        // with max 390 and three slots of 172, the second slot fits (172 + 6 + 172 = 350) and the
        // third would reach 528, giving [[172, 172], [172]].
        if (rows.last().isNotEmpty() && col + gap + w > max) {
            rows.add(ArrayList())
            col = 0
        }
        if (rows.last().isNotEmpty()) {
            col += gap
        }
        rows.last().add(w)
        col += w
    }
    // The result holds slot widths, not indices. Callers recover items by walking the flattened
    // rows in the same order as the input list.
    return rows
}

fun ComponentScope.buildTabs(name: String,
                             items: List<ButtonConfig2>,
                             style: ComponentScope2,
                             width: Int,
                             itemGap: Int,
                             rowGap: Int = 8,
                             showIcons: Boolean = true,
                             wrapped: Boolean = false,
                             color: Color = style.settings.colors.primary,
                             distribute: Boolean = true,
                             inset: Int = 0,
                             fontSize: Float? = null,
                             padding: Int = 18) {
    buildFilterBar(name, items.map(::toTabItem), style, width, itemGap, rowGap, showIcons, wrapped, color, inset, distribute, fontSize, padding)
}

fun ComponentScope.buildFilterBar(name: String,
                                  items: List<EditorStyle>,
                                  style: ComponentScope2,
                                  width: Int,
                                  itemGap: Int,
                                  rowGap: Int = 8,
                                  showIcons: Boolean = false,
                                  wrapped: Boolean = false,
                                  color: Color = style.settings.colors.primary,
                                  inset: Int = 0,
                                  distribute: Boolean = true,
                                  fontSize: Float? = null,
                                  padding: Int = 18) {
    val scale = style.scale
    val fontScale = resolveFontSize(scale, fontSize)
    // With the suffix stripped, generated item names read "<base>-filter-<item>" instead of
    // repeating the bar suffix.
    val baseName = name.removeSuffix("-filter-navbar")
    val max = (width - 10).coerceAtLeast(1)
    // This is the total of the fixed 6-unit gaps between neighbouring items in a single row.
    val gap = (items.size - 1).coerceAtLeast(0) * 6
    val widths = items.map { rowWidth(it, showIcons, fontScale, padding) }
    // Free space is never negative, so a row that already overflows keeps its natural widths and
    // relies on scrolling.
    val free = (max - gap - widths.sum()).coerceAtLeast(0)
    // When distributing, the free space is split evenly and the remainder goes one unit each to
    // the first items. For example, free 178 over three items gives 60, 59, 59. An empty list
    // never enters the lambda, so no division by zero occurs.
    val rows: List<List<Int>> = if (wrapped) wrapRows(items, width, showIcons, fontScale, padding) else listOf(widths.mapIndexed { index, value ->
        if (!distribute) value else value + free / items.size + (if (index < free % items.size) 1 else 0)
    })
    val widthList = rows.flatten()
    val height = 56 + (rows.size - 1) * 52
    // The first bold item is the active one, and index 0 is used when no item is bold.
    val activeIndex = items.indexOfFirst { it.bold }.coerceAtLeast(0)
    // scroll position that brings the active tab into view
    val scrollOffset = (widthList.take(activeIndex + 1).sum() + activeIndex * 6 - max).coerceIn(0, (widthList.sum() + gap - max).coerceAtLeast(0))
    val spans = ArrayList<TextSpan>()
    child(name) {
        buildTabRows(wrapped, name, widthList, gap, max, spans, inset, scale, itemGap, width, height, rowGap, style, rows, distribute, items, baseName, showIcons, fontScale, padding, color, scrollOffset, this)
    }
}

private fun buildTabRows(
        wrapped: Boolean,
        name: String,
        widthList: List<Int>,
        gap: Int,
        max: Int,
        spans: MutableList<TextSpan>,
        inset: Int,
        scale: Float,
        itemGap: Int,
        width: Int,
        height: Int,
        rowGap: Int,
        style: ComponentScope2,
        rows: List<List<Int>>,
        distribute: Boolean,
        items: List<EditorStyle>,
        baseName: String,
        showIcons: Boolean,
        fontScale: Float,
        padding: Int,
        color: Color,
        scrollOffset: Int,
        childScope: ComponentScope) {
    // The outer container uses inset as its left, itemGap as its top, the full width and the
    // computed height.
    childScope.bounds { setNavbarInsets(inset, scale, itemGap, width, height, this) }
    childScope.style { styleLabelText(scale, rowGap, this) }
    childScope.card { styleTabCollection(style, this) }
    // The same row builder fills either the plain wrapped container or the scroll container, so
    // both variants place items identically.
    val builder: (ComponentScope) -> Unit = { rowsScope ->
        rowsScope.bounds { setGroupInsets(scale, max, height, this) }
        rowsScope.style { styleGroupBackground(rowGap, this) }
        var itemIndex = 0
        rows.forEachIndexed { rowIndex, rowWidths ->
            var x = if (!wrapped && distribute) 0 else ((max - rowWidths.sum() - (rowWidths.size - 1).coerceAtLeast(0) * 6) / 2).coerceAtLeast(0)
            for (slotWidth in rowWidths) {
                // itemIndex runs across all rows, so the total number of slots must equal the
                // number of items.
                val item = items[itemIndex++]
                // The tooltip, when present, replaces the generated name. The tag loop uses the
                // same rule so that tag names line up with item names.
                val itemName = item.tooltip ?: baseName + "-filter-" + item.name
                val xx = x
                val minW = if (showIcons) minItemWidth(item, fontScale) else 0
                // Inside a slot of 172 with padding 18, avail is 136. A content width of 113 gives
                // ix 29, labelX 57, labelW 29 + 113 - 57 - 40 = 45, and textX 112.
                val avail = slotWidth - padding * 2
                val full = itemWidthWithIcon(item, showIcons, fontScale).coerceAtMost(avail)
                val ix = padding + (avail - full) / 2
                val labelX = ix + (if (item.suffix != null) 28 else 0)
                val labelW = (ix + full - labelX - (if (showIcons) 10 + minW else 0)).coerceAtLeast(1)
                val textX = labelX + labelW + 10
                // The item's own border colour overrides the bar colour for that tab's fill and
                // border.
                val tint = item.border?.color ?: color
                rowsScope.child(itemName) {
                    buildTabItem(item, itemName, showIcons, xx, scale, rowIndex, slotWidth, tint, rowGap, style, ix, labelX, labelW, fontScale, textX, minW, color, this)
                }
                val badge = item.badge
                // Null or blank badges produce no tag.
                if (badge != null && badge.isNotBlank()) {
                    spans.add(TextSpan(item, badge, xx, rowIndex, slotWidth))
                }
                // Advances by the slot width plus the same fixed gap of 6 that wrapRows assumes.
                x += slotWidth + 6
            }
        }
    }
    if (wrapped) {
        childScope.child(name + "-rows", builder)
    } else {
        // The scroll offset is handed on to buildScrollArea, which scrolls the row sideways by it.
        childScope.scroll(name + "-scroll") { buildScrollArea(builder, scrollOffset, scale, style, this) }
    }
    // Tags are drawn only when nothing scrolls, that is, when the bar is wrapped or the single row
    // fits within max.
    if (wrapped || widthList.sum() + gap <= max) {
        for (span in spans) {
            // A tag is at least 32 wide, even for a very short badge.
            val minWidth = measureWidth(span.value).toFloat().coerceAtLeast(32.0f)
            // The tag's right edge is the group offset 5 plus the slot's start and width, scaled,
            // plus 8, kept 4 inside the bar. For example, at scale 1 with start 20, width 172 and
            // bar width 400, this gives 205.
            val centerX = ((5 + span.start + span.width) * scale + 8.0f).coerceAtMost(width * scale - 4.0f)
            val tagName = (span.item.tooltip ?: baseName + "-filter-" + span.item.name) + "-tag"
            val tagText = span.value
            val palette = if (span.item.visible) span.item.palette else null
            val tagX = centerX - minWidth
            // Places the tag 7 scaled units above the top of its row.
            val tagY = (5 + span.index * 52) * scale - 7.0f
            // A hidden item shows no palette, and its tag is enabled only when the item is both
            // enabled and visible.
            childScope.addTitleBar(tagName, tagText, palette, tagX, tagY, minWidth, style.createSpec("tabs." + span.item.name), rowGap + 6, span.item.enabled && span.item.visible)
        }
    }
}

private fun setNavbarInsets(inset: Int,
                            scale: Float,
                            itemGap: Int,
                            width: Int,
                            height: Int,
                            bounds: BoundsBuilder) {
    // These bounds, like all others in the layout, convert unscaled integers through
    // dimension(scale).
    bounds.left(inset.dimension(scale))
    bounds.top(itemGap.dimension(scale))
    bounds.width(width.dimension(scale))
    bounds.height(height.dimension(scale))
}

private fun setGroupInsets(scale: Float,
                           max: Int,
                           height: Int,
                           bounds: BoundsBuilder) {
    bounds.left(5.dimension(scale))
    bounds.top(5.dimension(scale))
    bounds.width(max.dimension(scale))
    // The height is reduced by 10, matching the 5-unit top offset plus the same margin below.
    bounds.height((height - 10).dimension(scale))
}

private fun setCountLabelInsets(scale: Float,
                                width: Int,
                                bounds: BoundsBuilder) {
    // No left bound is set here, and the negative top lifts the count label slightly above its
    // badge.
    bounds.top((-6).dimension(scale))
    bounds.width(width.dimension(scale))
    bounds.height(38.dimension(scale))
}

private fun setIconInsets(x: Int,
                          scale: Float,
                          bounds: BoundsBuilder) {
    bounds.left(x.dimension(scale))
    bounds.top(12.dimension(scale))
    bounds.width(22.dimension(scale))
    bounds.height(22.dimension(scale))
}

private fun setTabRootInsets(x: Int,
                             scale: Float,
                             labelW: Int,
                             bounds: BoundsBuilder) {
    bounds.left(x.dimension(scale))
    bounds.top(0.dimension(scale))
    bounds.width(labelW.dimension(scale))
    bounds.height(46.dimension(scale))
}

private fun setTabItemInsets(x: Int,
                             scale: Float,
                             rowIndex: Int,
                             full: Int,
                             bounds: BoundsBuilder) {
    bounds.left(x.dimension(scale))
    // Rows are stacked at a pitch of 52 and each tab is 46 tall, leaving a gap of 6 between rows.
    bounds.top((rowIndex * 52).dimension(scale))
    bounds.width(full.dimension(scale))
    bounds.height(46.dimension(scale))
}

private fun setCountBadgeInsets(x: Int,
                                scale: Float,
                                minW: Int,
                                bounds: BoundsBuilder) {
    bounds.left(x.dimension(scale))
    bounds.top(10.dimension(scale))
    bounds.width(minW.dimension(scale))
    bounds.height(26.dimension(scale))
}

private fun setScrollOptions(y: Int,
                             scale: Float,
                             scroll: ScrollBuilder) {
    scroll.mode(ScrollMode.Scroll)
    scroll.clipped(true)
    // The row scrolls sideways, so the offset passed in, scaled, is the container's x offset.
    scroll.horizontal(true)
    scroll.maxHeight(TextValue.Factory.literal(y * scale))
}

private fun buildScrollArea(builder: (ComponentScope) -> Unit,
                            y: Int,
                            scale: Float,
                            style: ComponentScope2,
                            card: ComponentScope) {
    // The scroll options and scrollbar styling are applied before the builder adds the rows.
    card.scrollOptions { setScrollOptions(y, scale, this) }
    card.card { styleScrollbar(style, this) }
    builder(card)
}

private fun styleScrollbar(style: ComponentScope2, card: CardBuilder) {
    card.applyTo(style.createSpec("collection-tabs.scroll", ComponentKind.Scrollbar), ComponentKind.Scrollbar)
}

private fun styleTabCollection(style: ComponentScope2, card: CardBuilder) {
    card.applyTo(style.createSpec("collection-tabs", ComponentKind.SegmentedTab), ComponentKind.SegmentedTab)
}

private fun buildTabItem(item: EditorStyle,
                         itemName: String,
                         showIcons: Boolean,
                         x: Int,
                         scale: Float,
                         rowIndex: Int,
                         full: Int,
                         tint: Color,
                         rowGap: Int,
                         style: ComponentScope2,
                         ix: Int,
                         labelX: Int,
                         labelW: Int,
                         fontScale: Float,
                         textX: Int,
                         minW: Int,
                         color: Color,
                         card: ComponentScope) {
    card.onClick(if (item.visible) item.palette else null)
    card.visible(TextValue.Factory.literal(item.visible))
    card.bold(TextValue.Factory.literal(item.bold))
    card.bounds { setTabItemInsets(x, scale, rowIndex, full, this) }
    card.style { styleTabBackground(item, tint, scale, rowGap, this) }
    card.card { styleTabText(style, item, showIcons, this) }
    val string = item.suffix
    if (string != null) {
        card.image(itemName + "-icon") { buildTabIcon(string, scale, ix, rowGap, style, item, this) }
    }
    card.label(itemName + "-label") { buildTabLabel(item, labelX, scale, labelW, rowGap, style, fontScale, this) }
    if (showIcons) {
        card.child(itemName + "-count") { buildCountBadge(itemName, textX, scale, minW, item, color, rowGap, style, fontScale, this) }
    }
}

private fun styleTabBackground(item: EditorStyle,
                               tint: Color,
                               scale: Float,
                               rowGap: Int,
                               style: StyleBuilder) {
    // An active tab gets a 65 percent blend of its tint with the theme border and a 2-unit tint
    // border. An inactive tab is transparent with no border.
    style.value(TextValue.Factory.literal(if (item.bold) blend(tint, style.theme.border, 0.65f) else Color.transparent))
    style.border(if (item.bold) tint else Color.transparent, if (item.bold) 2 else 0)
    style.fontSize(9.0f * scale)
    style.shadow(style.theme.primary, 0.05f, 0.08f)
    // rowGap serves only as a radius base throughout: +1 for the group, +2 for tabs, +3 for icons,
    // labels and badges, +4 for count text, and +6 for tags.
    style.radius(rowGap + 2)
}

private fun styleTabText(style: ComponentScope2,
                         item: EditorStyle,
                         showIcons: Boolean,
                         card: CardBuilder) {
    card.applyTo(style.createSpec("tabs." + item.name, ComponentKind.SegmentedTab), ComponentKind.SegmentedTab)
    // With counts shown, the text reads like "Home (0)" when the prefix is absent.
    card.text(if (showIcons) item.label + " (" + (item.prefix ?: "0") + ")" else item.label)
}

private fun buildTabIcon(text: String,
                         scale: Float,
                         iconX: Int,
                         rowGap: Int,
                         style: ComponentScope2,
                         item: EditorStyle,
                         icon: ComponentScope) {
    icon.text(TextValue.Factory.literal(text))
    icon.bounds { setIconInsets(iconX, scale, this) }
    icon.style { styleIconBox(rowGap, this) }
    icon.card { styleTabIcon(style, item, text, this) }
}

private fun styleIconBox(radius: Int, style: StyleBuilder) {
    style.fit(ImageFit.Contain)
    style.radius(radius + 3)
}

private fun styleTabIcon(style: ComponentScope2,
                         item: EditorStyle,
                         text: String,
                         card: CardBuilder) {
    card.applyTo(style.createSpec("tabs." + item.name + ".icon", ComponentKind.Card, text), ComponentKind.Card)
    // The icon is non-interactive. Without a border style, its border uses primary for the active
    // tab and secondary otherwise.
    card.interactive(false)
    val iconColor = if (item.bold) card.theme.primary else card.theme.secondary
    card.border(item.border?.borderStyle ?: BorderStyle(iconColor, iconColor))
}

private fun buildTabLabel(item: EditorStyle,
                          labelX: Int,
                          scale: Float,
                          labelW: Int,
                          rowGap: Int,
                          style: ComponentScope2,
                          fontScale: Float,
                          label: ComponentScope) {
    label.content(TextValue.Factory.literal(item.label))
    label.bounds { setTabRootInsets(labelX, scale, labelW, this) }
    val boxStyle = item.border
    // With a border style, an active label takes its border colour and an inactive label takes its
    // background colour. If there is no style or that colour is null, the label uses primary when
    // active and secondary otherwise.
    val labelColor = (if (boxStyle != null) (if (item.bold) boxStyle.border else boxStyle.background) else null)
            ?: if (item.bold) label.theme.primary else label.theme.secondary
    label.style { styleTabLabelColor(labelColor, rowGap, this) }
    label.card { styleTabLabel(style, item, scale, fontScale, this) }
}

private fun styleTabLabelColor(color: Color, rowGap: Int, style: StyleBuilder) {
    style.color(TextValue.Factory.literal(color))
    style.radius(rowGap + 3)
}

private fun styleTabLabel(style: ComponentScope2,
                          item: EditorStyle,
                          scale: Float,
                          fontScale: Float,
                          card: CardBuilder) {
    card.applyTo(style.createSpec("tabs." + item.name + ".label"), textStyle = TextStyle.Button)
    card.align(Alignment.Center)
    card.verticalAlign(Alignment2.Center)
    card.overflow(Overflow.Truncate)
    card.height(24.0f * scale)
    // The width is the floored product of scale and font size, at least 1.
    card.width(scaledSize(scale, fontScale))
}

private fun styleLabelText(scale: Float, rowGap: Int, style: StyleBuilder) {
    style.value(TextValue.Factory.literal(style.theme.label))
    style.border(style.theme.accent, 1)
    style.fontSize(12.0f * scale)
    style.radius(rowGap)
}

private fun styleGroupBackground(rowGap: Int, style: StyleBuilder) {
    style.value(TextValue.Factory.literal(Color.transparent))
    style.radius(rowGap + 1)
}

private fun buildCountBadge(name: String,
                            x: Int,
                            scale: Float,
                            minW: Int,
                            item: EditorStyle,
                            color: Color,
                            rowGap: Int,
                            style: ComponentScope2,
                            fontScale: Float,
                            container: ComponentScope) {
    container.bounds { setCountBadgeInsets(x, scale, minW, this) }
    container.style { styleCountBadge(item, color, rowGap, scale, this) }
    container.label(name + "-count-label") { buildCountLabel(item, scale, minW, rowGap, style, fontScale, this) }
}

private fun styleCountBadge(item: EditorStyle,
                            color: Color,
                            rowGap: Int,
                            scale: Float,
                            style: StyleBuilder) {
    // The active tab's count badge is filled with the bar colour, and the others with the theme's
    // raised surface, which their secondary-coloured counts read on.
    style.background(TextValue.Factory.literal(if (item.bold) color else style.theme.surfaceRaised))
    style.fontSize(7.0f * scale)
    style.radius(rowGap + 3)
}

private fun buildCountLabel(item: EditorStyle,
                            scale: Float,
                            minW: Int,
                            rowGap: Int,
                            style: ComponentScope2,
                            fontScale: Float,
                            countLabel: ComponentScope) {
    // The count shows "0" when the item has no prefix, the same fallback minItemWidth measures.
    val string = item.prefix ?: "0"
    countLabel.content(TextValue.Factory.literal(string))
    countLabel.bounds { setCountLabelInsets(scale, minW, this) }
    countLabel.style { styleCountLabelText(item, rowGap, this) }
    countLabel.card { styleCountLabelBox(style, item, scale, fontScale, this) }
}

private fun styleCountLabelText(item: EditorStyle,
                                rowGap: Int,
                                style: StyleBuilder) {
    // The active count text uses the AccentInk role colour, and inactive counts use secondary.
    style.color(TextValue.Factory.literal(if (item.bold) style.theme.colorOf(ColorRole2.AccentInk, 4278190080L) else style.theme.secondary))
    style.radius(rowGap + 4)
}

private fun styleCountLabelBox(style: ComponentScope2,
                               item: EditorStyle,
                               scale: Float,
                               fontScale: Float,
                               card: CardBuilder) {
    card.applyTo(style.createSpec("tabs." + item.name + ".count"), textStyle = TextStyle.Button)
    card.align(Alignment.Center)
    card.verticalAlign(Alignment2.Center)
    card.height(24.0f * scale)
    card.width(scaledSize(scale, fontScale))
}
