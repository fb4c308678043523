/*
 * Builds the recent-trades detail panel: a header with icon and heading, a scrollable list of
 * trade rows with optional state text and a load-more button, and a scrollbar when the list
 * overflows. addTradesPanel maps each trade section to a row through toTradeRow, then computes
 * every height and offset up front in unscaled units, passing them through dawn(scale) or a scale
 * argument. The list and the scrollbar share one scroll binding, so both follow the same offset.
 * addSelectedTrade opens a modal for the selected trade and fills its button details from the
 * matching section in the trade list.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.KeyFormatter
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import kotlin.math.max

internal fun addTradesPanel(
    scope: ComponentScope,
    name: String,
    state: RecentTradesState,
    product: String,
    props: ComponentProps,
    width: Int,
    visibleRows: Int,
    containerWidth: Int,
    containerHeight: Int,
    scale: Float,
    theme: Theme,
) {
    // Clearing subtitle here means every child props object derived through withPathPrefix starts
    // without a subtitle.
    val panelProps = props.copy(subtitle = null)
    val top = 44
    val bottom = 10
    val listHeight = max(1, containerHeight - top - bottom)
    val padding = 10
    val gap = 12
    // Reserves 16 units past the side padding for the scrollbar strip; for containerWidth 360 the
    // list is 360 - 20 - 16 = 324 wide, and the scrollbar sits at x = 360 - 10 - 8 = 342, clear of
    // the list.
    val listWidth = max(1, containerWidth - padding * 2 - 16)
    // Rows are mapped once and used both for the height total and for rendering, so their count
    // and order match.
    val rows = state.trades.map(ShopSection2::toTradeRow)
    val rowHeight = 174
    // An empty list yields 0 rather than -12 from the gap term; three rows give 3 * 174 + 2 * 12 =
    // 546.
    val contentHeight = if (rows.isEmpty()) 0 else rows.size * rowHeight + (rows.size - 1) * gap
    val stateHeight = if (state.stateText.isBlank()) 0 else 64
    val moreGap = 8
    // The 56 units cover the 8-unit gap above the 40-unit button plus trailing space.
    val moreHeight = if (state.moreText.isNullOrBlank()) 0 else 56
    // The body is never shorter than the viewport; with three rows, state text and a more button,
    // 546 + 64 + 56 = 666 exceeds a 346-unit list, so scrolling and the scrollbar are enabled.
    val bodyHeight = max(listHeight, contentHeight + stateHeight + moreHeight)
    // The key includes the formatted product, so each product keeps its own scroll offset, which
    // starts at 0.
    val scrollPath = TextValue.binding("store.recentTrades.${KeyFormatter.key("product", product)}.scrollY", 0f)
    scope.panel(name) {
        layout {
            x(width.dawn(scale))
            y(visibleRows.dawn(scale))
            width(containerWidth.dawn(scale))
            height(containerHeight.dawn(scale))
        }
        style {
            background = TextValue.literal(palette.surface)
            border(palette.outline, 1)
            radius = 12f * scale
            this.padding = 12f
        }
        attributes {
            applyTo(panelProps, ComponentKind.DetailPanel)
        }
        addBadgeItem(
            name = "$name-icon",
            icon = "icon-nav-trading",
            x = 12,
            y = 11,
            size = 22,
            props = panelProps.withPathPrefix("icon"),
            scale = scale,
        )
        addTextBlock(
            name = "$name-heading",
            value = state.heading,
            x = 42,
            y = 7,
            width = containerWidth - 54,
            height = 30,
            textStyle = TextStyle.Label,
            color = theme.text,
            props = panelProps.withPathPrefix("heading"),
            scale = scale,
            zIndex = 14,
            overflow = Overflow.ShrinkToFit,
            verticalAlign = Alignment2.Center,
            lineHeight = 24f,
        )
        // contentHeight is multiplied by scale directly, unlike positions, which go through dawn.
        addScrollContainer(
            name = "$name-list",
            props = panelProps.withPathPrefix("list"),
            scrollYPath = scrollPath,
            showVerticalScrollbar = false,
            contentHeight = bodyHeight * scale,
            scrollableY = true,
            priority = 13,
            applyStyle = {
                x(padding.dawn(scale))
                y(top.dawn(scale))
                width(listWidth.dawn(scale))
                height(listHeight.dawn(scale))
            },
            block = {
                rows.forEachIndexed { index, row ->
                    addTradeRow(
                        name = "$name-row-$index",
                        data = row,
                        actionTarget = state.rowTarget,
                        props = panelProps.withPathPrefix("row-$index", ComponentKind.Card),
                        x = 0,
                        y = index * (rowHeight + gap),
                        width = listWidth,
                        scale = scale,
                        theme = theme,
                    )
                }
                if (state.stateText.isNotBlank()) {
                    // Placed at contentHeight, directly below the last row with no extra gap.
                    addTextBlock(
                        name = "$name-state",
                        value = state.stateText,
                        x = 12,
                        y = contentHeight,
                        width = listWidth - 24,
                        height = stateHeight,
                        textStyle = TextStyle.Body,
                        color = theme.textSecondary,
                        props = panelProps.withPathPrefix("state"),
                        scale = scale,
                        zIndex = 14,
                        align = Alignment2.Center,
                        verticalAlign = Alignment2.Center,
                        lineHeight = 22f,
                    )
                }
                if (!state.moreText.isNullOrBlank()) {
                    // The button is enabled only while the list is not complete and a moreAction
                    // exists; it sits below the state text after moreGap.
                    addButtonContent(
                        name = "$name-more",
                        label = TextValue.literal(state.moreText),
                        action = state.moreAction,
                        style = ButtonStyle2.Neutral,
                        enabled = TextValue.literal(!state.complete && state.moreAction != null),
                        size = ButtonSize.Small,
                        height = 40,
                        scale = scale,
                        theme = theme,
                        props = panelProps.withPathPrefix("more"),
                        priority = 15,
                        applyStyle = {
                            x(8.dawn(scale))
                            y((contentHeight + stateHeight + moreGap).dawn(scale))
                            width((listWidth - 16).dawn(scale))
                        },
                    )
                }
            },
        )
        // The scrollbar is added only when the body overflows the viewport, and it reads the same
        // scrollPath as the list.
        if (bodyHeight > listHeight) {
            addScrollbar(
                name = "$name-scrollbar",
                config = ScrollbarState("recent-trades-scrollbar", scrollPath),
                template = panelProps.withPathPrefix("scrollbar"),
                theme = theme,
                style = 16,
                configure = {
                    x((containerWidth - padding - 8).dawn(scale))
                    y(top.dawn(scale))
                    width(8.dawn(scale))
                    height(listHeight.dawn(scale))
                },
            )
        }
    }
}

/**
 * Adds nothing when no trade is selected or when no trade section has the selected title; if
 * several sections share that title, the first one is used.
 */
internal fun ComponentScope.addSelectedTrade(
    name: String,
    state: RecentTradesState,
    surfaceWidth: Int,
    surfaceHeight: Int,
    scale: Float,
    theme: Theme,
    visibleWhen: Boolean = false,
) {
    val trade = state.selected ?: return
    val source = state.trades.firstOrNull { it.title == trade.title } ?: return
    // Fills the selected card's caption, label, hint, detail and icons from the source section's
    // buttons, and uses the section subtitle only when the card's own description is blank.
    addTradeModal(
        name = name,
        data = trade.copy(
            description = trade.description.ifBlank { source.subtitle },
            caption = source.primaryButton.title,
            label = source.secondaryButton.title,
            hint = source.primaryButton.subtitle,
            detail = source.secondaryButton.subtitle,
            primaryIcon = source.primaryButton.toCosmeticSection(),
            secondaryIcon = source.secondaryButton.toCosmeticSection(),
        ),
        surfaceWidth = surfaceWidth,
        surfaceHeight = surfaceHeight,
        scale = scale,
        theme = theme,
        visibleWhen = visibleWhen,
    )
}

/**
 * Converts a trade section into a list row, turning each button into both an asset reference and a
 * preview section.
 */
fun ShopSection2.toTradeRow(): MenuEntry4 = MenuEntry4(
    text = title,
    hint = subtitle,
    primaryIcon = primaryButton.toAssetRef(),
    secondaryIcon = secondaryButton.toAssetRef(),
    primaryPreview = primaryButton.toCosmeticSection(),
    secondaryPreview = secondaryButton.toCosmeticSection(),
    badgeColor = accent,
)

/**
 * Maps title to label and subtitle to asset.
 */
private fun Section6.toAssetRef(): TextLabel = TextLabel(
    label = title,
    asset = subtitle,
)

/**
 * Converts a section into a chat section: an optional header built from the action label, plus one
 * message per item.
 */
fun Section6.toCosmeticSection(): ChatSection {
    // The header exists only when actionLabel is non-null, and its asset falls back to the label
    // when actionUrl is null.
    val header = actionLabel?.let { label ->
        ChatIcon(
            asset = actionUrl ?: label,
            label = label,
        )
    }
    // An item without a hint gets author "item-0", "item-1" and so on, by position.
    val messages = items.mapIndexed { index, item ->
        ChatMessage(
            author = item.hint ?: "item-$index",
            text = item.text,
            // Store cosmetic asset keys are replaced by placeholder art
            style = item.description
                ?.takeUnless { it.startsWith("asset.store.cosmetic.") }
                ?: if (item.hint == null) {
                    "asset.dawn.cosmetic-art.unavailable"
                } else {
                    "asset.dawn.cosmetic-art.pending"
                },
        )
    }
    return ChatSection(
        header = header,
        entries = messages,
    )
}

/**
 * Draws a fixed-size icon as a disabled badge, so it displays without acting as a button.
 */
private fun ComponentScope.addBadgeItem(
    name: String,
    icon: String,
    x: Int,
    y: Int,
    size: Int,
    props: ComponentProps,
    scale: Float,
) {
    iconButton(name) {
        iconName = icon
        layout {
            this.x(x.dawn(scale))
            this.y(y.dawn(scale))
            width(size.dawn(scale))
            height(size.dawn(scale))
        }
        style {
            imageFit(ImageFit.Contain)
            padding = 16f
        }
        attributes {
            // Passing the icon name as subtitle overrides the subtitle the panel cleared.
            applyTo(props.copy(subtitle = icon), ComponentKind.Badge)
            enabled(false)
        }
    }
}
