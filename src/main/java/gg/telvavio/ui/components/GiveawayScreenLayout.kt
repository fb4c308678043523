/*
 * Lays out and draws a giveaway screen: a title, a row of tabs, a vertically scrolling column of
 * section cards, an optional live-chat panel to the right of that column and an optional
 * celebration strip. statusOf picks the active tab, and sectionsFor turns it into an ordered list
 * of sections. layoutFor measures those sections into placements and a scroll height in unscaled
 * units. renderGiveaway then draws every placement, multiplying each coordinate by the density
 * only when it is converted to a dimension. The remaining public helpers (cards, pills, pager
 * buttons, code fields, button widths) are shared drawing pieces that take the same x, y, width,
 * height and compact scale.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonIcon
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentKind2
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.KeyFormatter
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.Size
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Chooses the tab used for both the section list and the layout, so the two always agree. An ended
 * event keeps its own status. An event that is not ended but reports Live is mapped to Past. Every
 * other status is passed through unchanged.
 */
fun statusOf(event: RaffleEvent): GiveawayTab = when {
    event.isEnded -> event.status
    event.status == GiveawayTab.Live -> GiveawayTab.Past
    else -> event.status
}

/**
 * Gives the ordered sections for the chosen tab. Order matters: layoutFor stacks the sections in
 * this order and pairs Prizes with the Winners section that directly follows it. A section is
 * listed only when its data is present, so the renderers can count on non-empty lists and non-null
 * texts.
 */
fun sectionsFor(event: RaffleEvent): List<GiveawaySection> {
    // Prepared once because both the Prizes and the Past branches fall back to it; it is null when
    // the event has no empty text.
    val empty = GiveawaySection.Empty.takeIf { event.emptyText != null }
    return when (statusOf(event)) {
        // Scheduled live events show the callout, steps and prize grid. Any other live state shows
        // wins, the prize row and winners. The hero appears in both cases, and Prizes and
        // PrizeGrid never appear together.
        GiveawayTab.Live -> listOfNotNull(
            GiveawaySection.Callout.takeIf { event.eventStatus == EventStatus.Scheduled && event.callout != null },
            GiveawaySection.Hero,
            GiveawaySection.Wins.takeIf { event.eventStatus != EventStatus.Scheduled && event.wins.isNotEmpty() },
            GiveawaySection.Steps.takeIf { event.eventStatus == EventStatus.Scheduled && event.steps.isNotEmpty() },
            GiveawaySection.PrizeGrid.takeIf { event.eventStatus == EventStatus.Scheduled && event.prizes.isNotEmpty() },
            GiveawaySection.Prizes.takeIf { event.eventStatus != EventStatus.Scheduled && event.prizes.isNotEmpty() },
            GiveawaySection.Winners.takeIf { event.eventStatus != EventStatus.Scheduled && event.winners.isNotEmpty() },
        )

        // Falls back only when neither list has entries: the prizes-specific empty card wins, then
        // the generic one. If both texts are null, the result is an empty list. For example, with
        // no prizes, emptyPrizesText null and emptyText set, the result is [Empty].
        GiveawayTab.Prizes -> listOfNotNull(
            GiveawaySection.Ready.takeIf { event.unclaimedPrizes.isNotEmpty() },
            GiveawaySection.Claimed.takeIf { event.claimedPrizes.isNotEmpty() },
        ).ifEmpty { listOfNotNull(GiveawaySection.PrizesEmpty.takeIf { event.emptyPrizesText != null } ?: empty) }

        // With no past wins and an empty text, only the empty card is shown, even if a note
        // exists. Otherwise this can still be an empty list when there is neither a note nor any
        // wins.
        GiveawayTab.Past -> {
            val noGiveaway = GiveawaySection.NoGiveaway.takeIf { !event.isEnded && event.pastNote != null }
            val past = GiveawaySection.Past.takeIf { event.pastWins.isNotEmpty() }
            if (past == null && empty != null) listOf(empty) else listOfNotNull(noGiveaway, past)
        }
    }
}

/**
 * Places the sections top to bottom in unscaled units and returns the tab, the reserved header
 * height, the column widths, the placements and the scroll height. compact is only passed on to
 * the hero and past-section measurers.
 */
fun layoutFor(
    event: RaffleEvent,
    width: Int,
    height: Int,
    compact: Float = 1f,
): LayoutResult {
    val tab = statusOf(event)
    // Vertical space above the scroll area when a title or tabs are present. The tabs sit at top
    // 96 with height 46, ending at 142 and leaving a 16 gap before 158.
    val tabs = if (event.title.isBlank() && event.tabs.isEmpty()) 0 else 158
    // The chat column is reserved only on the Live tab with chat state. It takes 28% of the width,
    // kept within 280..360. For example, width 1280 gives 358.4, rounded to 358.
    val chatWidth = if (tab == GiveawayTab.Live && event.chat != null) (width * 0.28f).roundToInt().coerceIn(280, 360) else 0
    // Subtracts the chat column and its 16 gap, but never goes below 480, even when that overflows
    // the given width. For example, 1280 - (358 + 16) = 906, while width 600 with chat gives 304,
    // raised to 480.
    val contentWidth = (width - if (chatWidth > 0) chatWidth + 16 else 0).coerceAtLeast(480)
    val sections = sectionsFor(event)
    // Prizes and winners share a row when there is room for two columns.
    val columns = sections.contains(GiveawaySection.Prizes) && sections.contains(GiveawaySection.Winners) && contentWidth >= 720
    // Width of each of the two columns, with a 16 gap between them. For example, (906 - 16) / 2 =
    // 445.
    val half = (contentWidth - 16) / 2
    // Running vertical offset for the next section. It always includes the trailing 16 gap after
    // the last placed section.
    var rows = 0
    val items = mutableListOf<SectionPlacement>()
    sections.forEach { section ->
        val unit = if (columns && (section == GiveawaySection.Prizes || section == GiveawaySection.Winners)) half else contentWidth
        // Only Callout, NoGiveaway and the two empty cards have fixed heights. The other heights
        // come from the counts of their lists and the content width.
        var sectionHeight = when (section) {
            GiveawaySection.Callout -> 48
            GiveawaySection.Hero -> measureCardHeight(event, contentWidth, compact)
            GiveawaySection.Wins -> measureRowsHeight(event.wins.size, contentWidth)
            GiveawaySection.Steps -> measureStackedRows(event.steps.size, contentWidth)
            GiveawaySection.PrizeGrid -> measureGridHeight(event.prizes.size, contentWidth)
            GiveawaySection.Prizes -> measureRewardRow(event.prizes.size)
            GiveawaySection.Winners -> measureWinnersHeight(event.winners.size)
            // renderList draws the rows (and the more button's block) on a 64 step under the heading.
            GiveawaySection.Ready -> listRowTop(event.unclaimedPrizes.size + if (event.moreIcon != null) 1 else 0, false)
            GiveawaySection.Claimed -> claimedListHeight(event.claimedPrizes.size, event.claimedNote != null)
            GiveawaySection.PrizesEmpty,
            GiveawaySection.Empty,
                -> 220

            GiveawaySection.NoGiveaway -> 64
            GiveawaySection.Past -> totalHeight(event, contentWidth, compact)
        }
        // Prizes was added just before Winners (sectionsFor lists them next to each other), so the
        // last item is the prize placement. Both are set to the taller height. For example, prizes
        // at offset 300 with height 200 and winners at 260 give both 260, and the next offset is
        // 300 + 260 + 16 = 576.
        if (columns && section == GiveawaySection.Winners) {
            val prize = items.removeAt(items.lastIndex)
            sectionHeight = maxOf(prize.height, sectionHeight)
            items += prize.copy(height = sectionHeight)
            // Winners takes the right column, at x = half + 16, and the same vertical offset as
            // the prize row. The second constructor value is the horizontal offset and the third
            // the vertical one; renderers read them back as row and column.
            items += SectionPlacement(section, half + 16, prize.column, unit, sectionHeight)
            rows = prize.column + sectionHeight + 16
        } else {
            // Full-width sections start at x 0 and at the running offset.
            items += SectionPlacement(section, 0, rows, unit, sectionHeight)
            rows += sectionHeight + 16
        }
    }
    // Floor of 1 keeps the viewport positive when the height is smaller than the header.
    val viewportHeight = (height - tabs).coerceAtLeast(1)
    // The scroll height drops the last trailing gap, adds 24 of bottom padding and is at least the
    // viewport, so the content always fills it. For example, rows 576 gives 584, and with height
    // 900 and tabs 158 it becomes 742. The fourth value, contentWidth + 16, is the first x past
    // the content column and its gap.
    return LayoutResult(
        tab,
        tabs,
        contentWidth,
        contentWidth + 16,
        chatWidth,
        height,
        items,
        (rows - 16 + 24).coerceAtLeast(viewportHeight),
    )
}

/**
 * Entry point. It computes the layout with the density as its compact factor and draws the screen
 * inside a child of this scope named by content. All child ids are built from that content string.
 */
fun ComponentScope.renderGiveaway(
    content: String,
    event: RaffleEvent,
    props: ComponentScope2,
    width: Int,
    height: Int,
    bindings: BoundsBuilder.() -> Unit,
) {
    val density = props.density
    val inheritedTheme = props.theme
    val shell = props.asContent(event.id, ComponentKind.Shell)
    val layout = layoutFor(event, width, height, density)
    child(content) {
        renderScrollableBody(event, content, shell, density, layout, props, width, height, bindings, inheritedTheme, this)
    }
}

/**
 * Draws into the given child scope. The full-size transparent root is at layer 8, the scroll area
 * at layer 9, cards at 10 and up, and tabs at 12.
 */
private fun renderScrollableBody(
    event: RaffleEvent,
    content: String,
    shell: ComponentProps,
    density: Float,
    layout: LayoutResult,
    props: ComponentScope2,
    width: Int,
    height: Int,
    bindings: BoundsBuilder.() -> Unit,
    inheritedTheme: Theme,
    scope: ComponentScope,
) {
    // The caller's bindings run after the width and height are set.
    scope.bounds {
        this.width(dimension(width, density))
        this.height(dimension(height, density))
        bindings()
    }
    scope.style {
        background(TextValue.literal(Color.transparent))
        layer(8)
    }
    scope.meta {
        bindProps(shell, ComponentKind.Shell)
    }

    // The title and tabs are drawn only when present. Their space is still reserved by layoutFor's
    // 158 whenever either one is present.
    if (event.title.isNotBlank()) {
        addTitleText(
            scope,
            "$content-workspace-title",
            event.title,
            shell.withPathPrefix("title"),
            density,
        )
    }

    if (event.tabs.isNotEmpty()) {
        renderTabs(scope, "$content-tabs", event, layout.tab, props, width, density)
    }

    val wheel = event.content

    // The scroll area starts below the reserved header and spans the content column and the
    // viewport height. Its content height is scaled here because layoutFor returns unscaled units.
    scope.scrollArea(
        "$content-scroll",
        shell.withPathPrefix("scroll", ComponentKind.List),
        wheel,
        64f * density,
        120f * density,
        contentHeight = layout.contentHeight * density,
        zIndex = 9,
        background = TextValue.literal(Color.transparent),
        bounds = {
            left(dimension(0, density))
            top(dimension(layout.tabsHeight, density))
            this.width(dimension(layout.contentWidth, density))
            this.height(dimension(layout.viewportHeight, density))
        },
    ) {
        // The inner child is sized to the whole laid-out content so the scroll area can scroll
        // through it. Items are drawn in layout order.
        child("$content-content") {
            bounds {
                this.width(dimension(layout.contentWidth, density))
                this.height(dimension(layout.contentHeight, density))
            }
            style {
                background(TextValue.literal(Color.transparent))
                layer(9)
            }
            layout.items.forEach { item ->
                renderSectionItem(this, content, event, item, shell, density, inheritedTheme)
            }
        }
    }

    // chatWidth is non-zero only when chat state exists, so the null check passes whenever it is
    // reached.
    if (layout.chatWidth > 0) {
        event.chat?.let { state ->
            renderChatRow(scope, "$content-chat", state, event.chatNote, props, layout, density, inheritedTheme)
        }
    }

    // The celebration strip is given the full outer width and height, not the content column.
    event.celebration?.let { caption ->
        scope.drawWindowStrip("$content-celebration", caption, shell.withPathPrefix("celebration"), width, height, density, inheritedTheme)
    }
}

/**
 * Sends each placement to its renderer, each with an id and a props path of its own. Prizes and
 * PrizeGrid share the rewards id, which works only because sectionsFor never emits both.
 */
private fun renderSectionItem(
    scope: ComponentScope,
    content: String,
    event: RaffleEvent,
    item: SectionPlacement,
    shell: ComponentProps,
    density: Float,
    inheritedTheme: Theme,
) {
    when (item.section) {
        // sectionsFor adds Callout only when the callout is non-null, so this let always draws in
        // practice.
        GiveawaySection.Callout -> event.callout?.let { callout ->
            scope.renderCalloutCard(
                "$content-callout",
                callout,
                item.row,
                item.column,
                item.width,
                item.height,
                shell.withPathPrefix("callout"),
                density,
                inheritedTheme,
            )
        }

        GiveawaySection.Hero -> scope.renderGiveawayCard(
            "$content-hero",
            event,
            shell.withPathPrefix("hero"),
            item,
            density,
            inheritedTheme,
        )
        GiveawaySection.Wins -> scope.renderWinsGrid("$content-wins", event, item, shell.withPathPrefix("wins"), density, inheritedTheme)
        GiveawaySection.Steps -> scope.renderStepList("$content-steps", event.steps, item, shell.withPathPrefix("steps"), density)
        GiveawaySection.PrizeGrid -> scope.renderRewardCardsGrid("$content-rewards", event, item, shell.withPathPrefix("rewards"), density)
        GiveawaySection.Prizes -> scope.renderRewardSection("$content-rewards", event, item, shell.withPathPrefix("rewards"), density)
        GiveawaySection.Winners -> scope.renderWinnerGrid("$content-winners", event, item, shell.withPathPrefix("winners"), density, inheritedTheme)
        GiveawaySection.Ready -> renderList(scope, "$content-unclaimed", event, item, shell.withPathPrefix("unclaimed"), density, inheritedTheme)
        // renderSection heads its cards with the event's title: the claimed ones take their own heading.
        GiveawaySection.Claimed -> renderSection(scope, "$content-claimed", event.copy(title = event.claimedNote ?: event.title), item, shell.withPathPrefix("claimed"), density, inheritedTheme)
        // The empty texts are non-null whenever these sections exist, so the "" fallback only
        // satisfies the type. Only the generic empty card passes emptyAction as its detail line.
        GiveawaySection.PrizesEmpty -> renderEmptyCard(scope, "$content-prizes-empty", event.emptyPrizesText ?: "", null, item, shell.withPathPrefix("prizes.empty"), density)
        GiveawaySection.Empty -> renderEmptyCard(scope, "$content-empty", event.emptyText ?: "", event.emptyAction, item, shell.withPathPrefix("empty"), density)
        GiveawaySection.NoGiveaway -> scope.drawHistoryEntry("$content-none", event, item, shell.withPathPrefix("none"), density, inheritedTheme)
        GiveawaySection.Past -> scope.drawHistoryCards("$content-past", event, item, shell.withPathPrefix("past"), density, inheritedTheme)
    }
}

/**
 * Lays the tabs out left to right with 12 gaps. Each tab is its measured width plus 44, and all
 * tabs are shrunk by one shared factor when the total exceeds the width. For example, three
 * 100-wide labels give 3 × 144 + 24 = 456; at width 400 the scale is about 0.877 and each tab
 * becomes 126.
 */
private fun renderTabs(
    scope: ComponentScope,
    content: String,
    event: RaffleEvent,
    selected: GiveawayTab,
    props: ComponentScope2,
    width: Int,
    compact: Float,
) {
    val widths = event.tabs.map(::tabWidth)
    // coerceAtLeast(0) keeps a list with no tabs from counting -1 gaps.
    val total = widths.sumOf { it + 44 } + (widths.size - 1).coerceAtLeast(0) * 12
    val scale = if (total > width) width.toFloat() / total else 1f
    val tabHeight = 46
    var x = 0
    event.tabs.forEachIndexed { index, tab ->
        val id = tab.section.name.lowercase(Locale.ROOT)
        val active = tab.section == selected
        val tabId = "$content-$id"
        // Only the tab widths are scaled; the 12 gaps are not. No tab goes below 48.
        val tabW = ((widths[index] + 44) * scale).roundToInt().coerceAtLeast(48)
        val tabX = x
        // The palette decides the label colour here; the tab's own active background is set in
        // renderTabItem.
        val textColor = if (active) scope.palette.onAccent else scope.palette.textMuted
        scope.child(tabId) {
            renderTabItem(this, tab, active, widths, index, tabW, tabId, tabHeight, compact, props, id, textColor, tabX)
        }
        x += tabW + 12
    }
}

/**
 * Draws one tab: its click and selected state, its box, an optional leading badge icon or dot, the
 * label and an optional count pill. The horizontal budget matches tabWidth, so unscaled tabs fit
 * their content exactly.
 */
private fun renderTabItem(
    scope: ComponentScope,
    tab: TabEntry2,
    active: Boolean,
    widths: List<Int>,
    index: Int,
    itemWidth: Int,
    content: String,
    tabHeight: Int,
    compact: Float,
    props: ComponentScope2,
    key: String,
    textColor: Color,
    tabX: Int,
) {
    scope.onClick(tab.onSelect)
    scope.selected(TextValue.literal(active))
    scope.bounds {
        left(dimension(tabX, compact))
        // The fixed top of 96 places the tabs inside the 158 header reserved by layoutFor.
        top(dimension(96, compact))
        width(dimension(itemWidth, compact))
        height(dimension(tabHeight, compact))
    }
    scope.style {
        background(TextValue.literal(if (active) blend(palette.accent, Color.black, 0.65f) else palette.surface))
        border(if (active) palette.accent else palette.border, 1)
        cornerRadius(12f * compact)
        shadow(palette.text, 0.05f, 0.08f)
        layer(12)
    }
    scope.meta {
        bindProps(props.asContent("tabs.$key", ComponentKind.SegmentedTab), ComponentKind.SegmentedTab)
    }
    // The label block is centered in the tab and kept at least 8 in from each edge. For example,
    // itemWidth 144 with a measured width of 100 gives labelX = 22.
    val labelWidth = minOf(widths[index], itemWidth - 16)
    var labelX = (itemWidth - labelWidth) / 2
    // The lead is the width of the icon (18) or dot (8). Together with the 8 spacing added below,
    // it matches the 26 and 16 that tabWidth adds. tab.selected is the entry's own flag, separate
    // from active.
    val lead = when {
        tab.badge != null -> 18
        tab.selected -> 8
        else -> 0
    }
    if (tab.badge != null) {
        scope.icon(
            "$content-icon",
            tab.badge,
            labelX,
            (tabHeight - 18) / 2,
            18,
            if (active) scope.palette.iconActive else scope.palette.textMuted,
            compact,
            14,
            props.asContent("tabs.$key.icon", ComponentKind.IconButton),
        )
    } else if (tab.selected) {
        scope.dot("$content-dot", labelX, (tabHeight - 8) / 2, 8, compact, 14)
    }
    // For example, with a badge, labelX moves from 22 to 48.
    if (lead > 0) {
        labelX += lead + 8
    }
    val countWidth = tab.note?.let { measureTextWidth(it, 1f) + 8 } ?: 0
    // The space left for the label after the leading element and the count pill. For example,
    // labelWidth 100, a lead offset of 26 and countWidth 30 give 44. The floor of 1 keeps the
    // width positive when the tab has been scaled down.
    val available = (labelWidth - (labelX - (itemWidth - labelWidth) / 2) - countWidth).coerceAtLeast(1)
    scope.label(
        "$content-label",
        tab.label,
        labelX,
        0,
        available,
        tabHeight,
        TextStyle.Subtitle,
        textColor,
        props.asContent("tabs.$key.label"),
        compact,
        14,
        overflow = Overflow.ShrinkToFit,
        verticalAlign = Alignment2.Center,
        selectable = false,
        fontSize = 15f,
    )
    // The pill starts 8 past the label and is countWidth - 8 wide. This undoes the +8 spacing that
    // measureTextWidth's callers add.
    val countX = labelX + available
    tab.note?.let { note ->
        scope.renderHeaderIcon(
            "$content-count",
            note,
            countX + 8,
            (tabHeight - 18) / 2,
            countWidth - 8,
            18,
            props.asContent("tabs.$key.count", ComponentKind.Badge),
            compact,
            14,
        )
    }
}

/**
 * Content width of a tab: 18 + 8 for a badge or 8 + 8 for a dot, the label at 15 semibold, and the
 * count pill plus its 8 gap.
 */
private fun tabWidth(tab: TabEntry2): Int = (when {
    tab.badge != null -> 26
    tab.selected -> 16
    else -> 0
}) + measureTextAt(tab.label, 15f, FontWeight.SemiBold) + (tab.note?.let { measureTextWidth(it, 1f) + 8 } ?: 0)

/**
 * Width of a count pill: the text at 12 bold plus 6 of padding, but never under 18, so short
 * counts stay at least square at the 18 height used for pills.
 */
private fun measureTextWidth(text: String, scale: Float): Int = maxOf(18, measureTextAt(text, 12f, FontWeight.Bold, scale) + 6)

/**
 * Draws a filled badge pill in its own child. By default it uses the accent fill and the on-accent
 * text colour.
 */
fun ComponentScope.renderHeaderIcon(
    content: String,
    text: String,
    x: Int,
    y: Int,
    width: Int,
    height: Int,
    parentProps: ComponentProps,
    compact: Float,
    zIndex: Int,
    fill: Color = palette.accent(),
    textColor: Color = palette.onAccent,
) {
    child(content) {
        renderPill(content, parentProps, zIndex, height, text, width, textColor, compact, x, y, fill, this)
    }
}

/**
 * The label fills the pill, centered both ways, one layer above it. Its font is 62% of the pill
 * height: 18 gives about 11.2.
 */
private fun renderPill(
    content: String,
    parentProps: ComponentProps,
    zIndex: Int,
    height: Int,
    text: String,
    width: Int,
    textColor: Color,
    compact: Float,
    x: Int,
    y: Int,
    fill: Color,
    scope: ComponentScope,
) {
    scope.bounds {
        left(dimension(x, compact))
        top(dimension(y, compact))
        this.width(dimension(width, compact))
        this.height(dimension(height, compact))
    }
    scope.style {
        background(TextValue.literal(fill))
        cornerRadius(4f * compact)
        layer(zIndex)
    }
    scope.meta {
        bindProps(parentProps, ComponentKind.Badge)
    }
    scope.label(
        "$content-label",
        text,
        0,
        0,
        width,
        height,
        TextStyle.Title,
        textColor,
        parentProps.withPathPrefix("label"),
        compact,
        zIndex + 1,
        align = Alignment.Center,
        overflow = Overflow.ShrinkToFit,
        verticalAlign = Alignment2.Center,
        selectable = false,
        fontSize = height * 0.62f,
    )
}

/**
 * Draws a bordered, rounded card that clips its content. Caller bindings run last inside the card,
 * so their children are positioned relative to it and cut to its bounds. The radius and border
 * width scale with compact.
 */
fun ComponentScope.renderCard(
    content: String,
    x: Int,
    y: Int,
    width: Int,
    height: Int,
    parentProps: ComponentProps,
    compact: Float,
    zIndex: Int = 10,
    outline: Color = palette.border,
    fill: Color = palette.surface,
    radius: Float = 12f,
    bindings: ComponentScope.() -> Unit = {},
) {
    child(content) {
        bounds {
            left(dimension(x, compact))
            top(dimension(y, compact))
            this.width(dimension(width, compact))
            this.height(dimension(height, compact))
        }
        scroll {
            clip(true)
        }
        style {
            background(TextValue.literal(fill))
            border(outline, 1f * compact)
            cornerRadius(radius * compact)
            layer(zIndex)
        }
        meta {
            bindProps(parentProps, ComponentKind.Card)
        }
        bindings()
    }
}

/**
 * Callout card: an accent outline at alpha 102 of 255 over the surface colour blended 8% toward
 * the accent.
 */
fun ComponentScope.renderCalloutCard(
    content: String,
    callout: TitledValue,
    x: Int,
    y: Int,
    width: Int,
    height: Int,
    parentProps: ComponentProps,
    compact: Float,
    inheritedTheme: Theme,
    zIndex: Int = 10,
) {
    val outline = withAlpha(palette.accent, 102)
    val fill = blend(palette.surface, palette.accent, 0.08f)
    renderCard(content, x, y, width, height, parentProps, compact, zIndex, outline, fill) {
        renderCalloutBody(content, height, compact, zIndex, callout, width, parentProps, inheritedTheme, this)
    }
}

/**
 * Lays out the icon at x 18, the title from x 46, and a right-aligned action button 8 from the
 * right edge. The title width is what remains after the button and 28 of spacing.
 */
private fun renderCalloutBody(
    content: String,
    height: Int,
    compact: Float,
    zIndex: Int,
    callout: TitledValue,
    width: Int,
    parentProps: ComponentProps,
    inheritedTheme: Theme,
    scope: ComponentScope,
) {
    scope.icon(
        "$content-icon",
        "asset.launcher.ui.gift",
        18,
        (height - 18) / 2,
        18,
        blend(scope.palette.accent, Color.white, 0.2f),
        compact,
        zIndex + 2,
    )
    // At least 120 but no more than half the card. For example, a 50-wide label gets 50 + 63 =
    // 113, raised to 120.
    val actionWidth = buttonWidth(callout.actionLabel, width / 2, compact, 120, 14f)
    // Leaves 8 above and below, capped at 36. For example, the 48-high callout gives 32 at y 8.
    val actionHeight = (height - 16).coerceAtMost(36)
    scope.label(
        "$content-label",
        callout.title,
        46,
        0,
        (width - 46 - actionWidth - 28).coerceAtLeast(1),
        height,
        TextStyle.Title,
        scope.palette.textPrimary,
        parentProps.withPathPrefix("label"),
        compact,
        zIndex + 2,
        overflow = Overflow.Truncate,
        verticalAlign = Alignment2.Center,
        selectable = false,
        fontSize = 15f,
    )
    // The button is enabled only when the callout has an action; the label still shows when it has
    // none.
    scope.actionButton(
        "$content-action",
        callout.actionLabel,
        callout.action,
        scope.palette.accent(),
        parentProps.withPathPrefix("action"),
        width - 8 - actionWidth,
        (height - actionHeight) / 2,
        actionWidth,
        compact,
        inheritedTheme,
        enabled = TextValue.literal(callout.action != null),
        fontSize = 14f,
        height = actionHeight,
        outlined = false,
    )
}

/**
 * Wraps the empty-state contents in a card at the placement. The placement's row is the x and its
 * column is the y.
 */
private fun renderEmptyCard(
    scope: ComponentScope,
    content: String,
    text: String,
    detail: String?,
    placement: SectionPlacement,
    parentProps: ComponentProps,
    compact: Float,
) {
    scope.renderCard(content, placement.row, placement.column, placement.width, placement.height, parentProps, compact) {
        renderEmptyStateContents(detail, placement, content, compact, parentProps, text, this)
    }
}

private fun renderEmptyStateContents(
    detail: String?,
    placement: SectionPlacement,
    content: String,
    compact: Float,
    parentProps: ComponentProps,
    text: String,
    scope: ComponentScope,
) {
    // The content block (tile, title and optional detail) is 100 high, or 124 with a detail, and
    // is centered vertically. For example, at the 220 height from layoutFor the top is 60 without
    // a detail and 48 with one.
    val top = (placement.height - (100 + if (detail != null) 24 else 0)) / 2
    // A 56-wide tile centered horizontally. The title goes 72 below its top, and the detail 100
    // below.
    scope.iconTile(content, "asset.launcher.ui.gift", (placement.width - 56) / 2, top, 56, 28, scope.palette.textSecondary, compact, 11)
    scope.label(
        "$content-label",
        text,
        16,
        top + 72,
        placement.width - 32,
        28,
        TextStyle.Title,
        scope.palette.textPrimary,
        parentProps.withPathPrefix("label"),
        compact,
        12,
        align = Alignment.Center,
        overflow = Overflow.ShrinkToFit,
        verticalAlign = Alignment2.Center,
        selectable = false,
        fontSize = 18f,
    )
    if (detail != null) {
        scope.label(
            "$content-detail",
            detail,
            16,
            top + 100,
            placement.width - 32,
            22,
            TextStyle.Body,
            scope.palette.textSecondary,
            parentProps.withPathPrefix("detail"),
            compact,
            12,
            align = Alignment.Center,
            overflow = Overflow.ShrinkToFit,
            verticalAlign = Alignment2.Center,
            selectable = false,
            fontSize = 14f,
        )
    }
}

/**
 * Draws a tinted badge in its own child: the fill at alpha 46, the border at alpha 153 and the
 * text blended 45% toward white. All three come from the one tint colour.
 */
fun ComponentScope.renderOptionalText(
    content: String,
    text: String,
    tint: Color,
    x: Int,
    y: Int,
    width: Int,
    parentProps: ComponentProps,
    compact: Float,
    zIndex: Int,
    height: Int,
    fontSize: Float,
) {
    child(content) {
        renderOptionalTextBody(content, tint, parentProps, zIndex, text, width, height, compact, fontSize, x, y, this)
    }
}

private fun renderOptionalTextBody(
    content: String,
    tint: Color,
    parentProps: ComponentProps,
    zIndex: Int,
    text: String,
    width: Int,
    height: Int,
    compact: Float,
    fontSize: Float,
    x: Int,
    y: Int,
    scope: ComponentScope,
) {
    scope.bounds {
        left(dimension(x, compact))
        top(dimension(y, compact))
        this.width(dimension(width, compact))
        this.height(dimension(height, compact))
    }
    scope.style {
        background(TextValue.literal(withAlpha(tint, 46)))
        border(withAlpha(tint, 153), 1f * compact)
        cornerRadius(4f * compact)
        layer(zIndex)
    }
    scope.meta {
        bindProps(parentProps, ComponentKind.Badge)
    }
    scope.label(
        "$content-label",
        text,
        0,
        0,
        width,
        height,
        TextStyle.Title,
        blend(tint, Color.white, 0.45f),
        parentProps.withPathPrefix("label"),
        compact,
        zIndex + 1,
        align = Alignment.Center,
        overflow = Overflow.ShrinkToFit,
        verticalAlign = Alignment2.Center,
        selectable = false,
        fontSize = fontSize,
    )
}

/**
 * Pill width for bold text at the given size, with 14 of horizontal padding.
 */
fun pillWidth(text: String, fontSize: Float, scale: Float): Int = measureTextAt(text, fontSize, FontWeight.Bold, scale) + 14

/**
 * Draws the newer and older buttons side by side, 8 apart, with their right edge at right. Each
 * button is disabled when its action is null and carries its tooltip.
 */
fun ComponentScope.renderPagerButtons(
    content: String,
    actions: CardActions,
    right: Int,
    y: Int,
    compact: Float,
    inheritedTheme: Theme,
    parentProps: ComponentProps,
    size: Int = 32,
) {
    listOf(
        Triple("newer", "asset.launcher.ui.chevron-up", actions.onNewer to actions.newerTooltip),
        Triple("older", "asset.launcher.ui.chevron-down", actions.onOlder to actions.olderTooltip),
    ).forEachIndexed { index, (key, icon, pair) ->
        val (action, hint) = pair
        // For example, with size 32 the pair is 72 wide (see pagerWidth), so newer starts at right
        // - 72 and older at right - 32.
        val buttonX = right - (size * 2 + 8) + index * (size + 8)
        // The icon is half the button, with padding that centers it: (32 - 16) / 2 = 8.
        val iconSize = (size * 0.5f).roundToInt()
        button(
            "$content-$key",
            TextValue.literal(""),
            action,
            ButtonStyle2.NeutralSmall,
            enabled = TextValue.literal(action != null),
            size = ButtonSize.Small,
            icon = ButtonIcon.Image(icon, size = iconSize, padding = (size - iconSize) / 2),
            scale = compact,
            theme = inheritedTheme,
            props = parentProps.withPathPrefix(key, ComponentKind.IconButton),
            zIndex = 16,
            cornerRadius = 8f * compact,
            bounds = {
                left(dimension(buttonX, compact))
                top(dimension(y, compact))
                width(dimension(size, compact))
                height(dimension(size, compact))
            },
        ) {
            meta {
                tooltip(hint)
            }
        }
    }
}

/**
 * Total width of the pager pair drawn by renderPagerButtons, including the 8 gap.
 */
fun pagerWidth(size: Int = 32): Int = size * 2 + 8

/**
 * Text width at the given font size plus 4.5 × fontSize of padding, at least minWidth. The
 * maxWidth cap is applied last, so it wins over minWidth. For example, at 16 the padding is 72.
 */
fun buttonWidth(
    text: String,
    maxWidth: Int,
    scale: Float = 1f,
    minWidth: Int = 160,
    fontSize: Float = 16f,
): Int = maxOf(minWidth, measureTextAt(text, fontSize, FontWeight.Bold, scale) + (fontSize * 4.5f).roundToInt()).coerceAtMost(maxWidth)

/**
 * Draws a single-line value box with an optional copy button in its top-right corner. The button
 * is square unless showLabel and a label are given, in which case it is sized to the label. With
 * no onCopy it takes no width.
 */
fun ComponentScope.renderCodeField(
    content: String,
    value: String,
    copyLabel: String?,
    onCopy: Icon2?,
    x: Int,
    y: Int,
    width: Int,
    compact: Float,
    parentProps: ComponentProps,
    inheritedTheme: Theme,
    height: Int = 48,
    showLabel: Boolean = false,
) {
    // For example, height 48 gives padding 6 and a 36 square button; heights under 40 use padding
    // 3.
    val padding = if (height >= 40) 6 else 3
    val buttonSize = height - padding * 2
    val copyWidth = if (onCopy == null) {
        0
    } else if (showLabel && copyLabel != null) {
        measureTextAt(copyLabel, 13f, FontWeight.Bold, compact) + 40
    } else {
        buttonSize
    }
    child(content) {
        renderCodeFieldBody(width, copyWidth, padding, value, compact, content, parentProps, height, onCopy, buttonSize, showLabel, copyLabel, inheritedTheme, x, y, this)
    }
}

/**
 * Draws the box, the value text and the copy button. The text gets whatever width the button and
 * its spacing leave.
 */
private fun renderCodeFieldBody(
    width: Int,
    copyWidth: Int,
    padding: Int,
    value: String,
    compact: Float,
    content: String,
    parentProps: ComponentProps,
    height: Int,
    onCopy: Icon2?,
    buttonSize: Int,
    showLabel: Boolean,
    copyLabel: String?,
    inheritedTheme: Theme,
    x: Int,
    y: Int,
    scope: ComponentScope,
) {
    scope.bounds {
        left(dimension(x, compact))
        top(dimension(y, compact))
        this.width(dimension(width, compact))
        this.height(dimension(height, compact))
    }
    scope.style {
        background(TextValue.literal(palette.card))
        border(palette.cardBorder, 1f * compact)
        cornerRadius(8f * compact)
        layer(14)
    }
    scope.meta {
        bindProps(parentProps, ComponentKind.Card)
    }
    // The 12 left inset, the button, its right padding and an 8 gap when a button exists are
    // subtracted. For example, width 300 with a 36 button gives 300 - 12 - 36 - 6 - 8 = 238.
    val textWidth = (width - 12 - copyWidth - padding - (if (copyWidth > 0) 8 else 0)).coerceAtLeast(1)
    // The result supplies the text, line count and font size used below. Multi-line results switch
    // from shrink-to-fit to normal overflow with an explicit line height.
    val fitted = wrapText(value, textWidth, 15f, FontWeight.Bold, 1, 11f, compact)
    scope.label(
        "$content-value",
        fitted.text,
        12,
        0,
        textWidth,
        height,
        TextStyle.Title,
        scope.palette.textPrimary,
        parentProps.withPathPrefix("value"),
        compact,
        15,
        overflow = if (fitted.lineCount > 1) Overflow.Default else Overflow.ShrinkToFit,
        verticalAlign = Alignment2.Center,
        wrap = true,
        lineHeight = if (fitted.lineCount > 1) lineHeightFor(fitted.fontSize) else null,
        selectable = false,
        fontSize = fitted.fontSize,
    )
    if (onCopy != null) {
        // The icon is 55% of the button, kept within 12..18. For example, 36 gives 19.8, which
        // rounds to 20 and is lowered to 18.
        val iconSize = (buttonSize * 0.55f).roundToInt().coerceIn(12, 18)
        // The caption is shown only with showLabel. The tooltip below uses copyLabel whenever it
        // exists, so a square icon button still has a hint.
        val caption = if (showLabel) copyLabel ?: "" else ""
        scope.button(
            "$content-copy",
            TextValue.literal(caption),
            onCopy,
            ButtonStyle2.NeutralSmall,
            size = ButtonSize.Small,
            icon = if (showLabel && copyLabel != null) {
                ButtonIcon.Asset("asset.launcher.ui.copy")
            } else {
                ButtonIcon.Image("asset.launcher.ui.copy", size = iconSize, padding = (buttonSize - iconSize) / 2)
            },
            height = buttonSize,
            scale = compact,
            theme = inheritedTheme,
            props = parentProps.withPathPrefix("copy", ComponentKind.IconButton),
            zIndex = 16,
            overflow = Overflow.ShrinkToFit,
            cornerRadius = (if (height >= 40) 6f else 4f) * compact,
            bounds = {
                left(dimension(width - padding - copyWidth, compact))
                top(dimension(padding, compact))
                this.width(dimension(copyWidth, compact))
            },
        ) {
            if (copyLabel != null) {
                meta {
                    tooltip(copyLabel)
                }
            }
        }
    }
}

/**
 * Sizes the slow-mode drop-down from its current value and draws the chat panel. The drop-down is
 * right-aligned 14 from the panel edge.
 */
private fun renderChatRow(
    scope: ComponentScope,
    content: String,
    chat: LiveChatState,
    slowmode: OptionGroup2?,
    parentProps: ComponentScope2,
    layout: LayoutResult,
    compact: Float,
    inheritedTheme: Theme,
) {
    val shell = parentProps.asContent("chat", ComponentKind.Card)
    val chatHeight = layout.viewportHeight
    val dropDownWidth = if (slowmode != null) {
        (measureTextAt(slowmode.value, 13f, FontWeight.Bold, compact) + 44).coerceIn(110, layout.chatWidth / 2)
    } else {
        0
    }
    val dropDownX = layout.chatWidth - 14 - dropDownWidth
    scope.panel(content) {
        renderChatHeaderBody(content, slowmode, dropDownX, layout, chat, compact, shell, parentProps, chatHeight, inheritedTheme, dropDownWidth, this)
    }
}

/**
 * Draws the chat panel beside the content column and below the header. Its header row has the
 * icon, the title, an online dot and the optional drop-down, followed by a divider at y 56 and the
 * live chat filling the rest.
 */
private fun renderChatHeaderBody(
    content: String,
    slowmode: OptionGroup2?,
    dropDownX: Int,
    layout: LayoutResult,
    chat: LiveChatState,
    compact: Float,
    shell: ComponentProps,
    parentProps: ComponentScope2,
    chatHeight: Int,
    inheritedTheme: Theme,
    dropDownWidth: Int,
    scope: ComponentScope,
) {
    scope.bounds {
        left(dimension(layout.chatLeft, compact))
        top(dimension(layout.tabsHeight, compact))
        width(dimension(layout.chatWidth, compact))
        height(dimension(chatHeight, compact))
    }
    scope.style {
        background(TextValue.literal(inheritedTheme.colors.panel))
        cornerRadius(16f * compact)
        border(inheritedTheme.colors.border, compact)
        layer(10)
    }
    scope.meta {
        bindProps(shell, ComponentKind.Card)
    }
    scope.image("$content-icon") {
        source(TextValue.literal("asset.launcher.nav.chat"))
        bounds {
            left(dimension(16, compact))
            top(dimension(18, compact))
            width(dimension(20, compact))
            height(dimension(20, compact))
        }
        style {
            fit(ImageFit.Contain)
            layer(12)
        }
        meta {
            interactive(false)
        }
    }
    // The title is as wide as its text but no wider than the space before the drop-down (or the
    // right margin), minus its 44 start. This lets the online dot follow the text directly.
    val titleWidth = minOf(
        (if (slowmode != null) dropDownX - 12 else layout.chatWidth - 40) - 44,
        measureTextAt(chat.title, 17f, FontWeight.SemiBold, compact),
    ).coerceAtLeast(1)
    scope.label(
        "$content-title",
        chat.title,
        44,
        12,
        titleWidth,
        32,
        TextStyle.Subtitle,
        scope.palette.textPrimary,
        shell.withPathPrefix("title"),
        compact,
        12,
        overflow = Overflow.Truncate,
        verticalAlign = Alignment2.Center,
        selectable = false,
        fontSize = 17f,
    )
    if (chat.isOnline) {
        // With a drop-down the dot sits 8 past the title; otherwise it is pinned 26 from the
        // panel's right edge.
        scope.dot("$content-online", if (slowmode != null) 44 + titleWidth + 8 else layout.chatWidth - 26, 24, 8, compact, 12)
    }
    if (slowmode != null) {
        // Each option becomes a collection item shown by its label, its key (formatted with its
        // label) the description, its chosen flag the item's selected flag. maxVisible
        // shows every option, and is at least 1 when the list is empty.
        val options = slowmode.options.map { option ->
            CollectionItem2(option.label, KeyFormatter.format(option.key, option.label), option.value, selected = option.detail)
        }
        scope.renderCollectionPanel(
            "$content-slowmode",
            CollectionOptions(
                "slowmode",
                value = TextValue.literal(slowmode.value),
                options = options,
                enabled = TextValue.literal(slowmode.enabled),
                maxVisible = slowmode.options.size.coerceAtLeast(1),
                size = Size(slowmode.size, slowmode.size),
                mutedColor = inheritedTheme.colors.textMuted,
                textColor = scope.palette.text,
                style = TextStyle.Meta,
            ),
            shell.withPathPrefix("slowmode", ComponentKind.Select),
            dropDownWidth,
            30,
            32,
            0,
            compact,
            inheritedTheme,
            30,
            ComponentKind2.Overlay,
            150,
            true,
        ) {
            left(dimension(dropDownX, compact))
            top(dimension(13, compact))
            width(dimension(dropDownWidth, compact))
            height(dimension(30, compact))
        }
    }
    scope.rule("$content-rule", 16, 56, layout.chatWidth - 32, 1, compact, 11) {
        background(TextValue.literal(palette.border))
    }
    // The live chat starts below the divider at y 62, is inset 12 on each side and leaves 12 at
    // the bottom: its height is chatHeight - 74.
    scope.renderLiveChat(
        "$content-live-chat",
        chat,
        parentProps.nested("chat"),
        12,
        62,
        layout.chatWidth - 24,
        chatHeight - 62 - 12,
    )
}
