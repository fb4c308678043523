/*
 * Builds a section card from a SectionModel. renderCard converts the model's items to avatar
 * models and spreads the model's fields into renderCardBody, which passes them to renderWindow
 * with a callback for the empty state. That callback gets a target scope and an index, and the
 * index becomes the top of the content area. If the model has an empty state, it is drawn one of
 * two ways: as a bordered card with a description and a fixed-icon action, when a tooltip is
 * present, or else as a centered message and button. The private helpers fill in bounds, style and
 * text style; positions go through dimension with pct, and layer numbers are offsets from
 * diamondHeight.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonIcon
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.UiRegion as ComponentKind2
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.LayerKind as Stage
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextStyleBuilder
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme

/**
 * Child ids default to suffixes of id. renderEntry defaults to a frame at the origin sized width
 * by headerHeight.
 */
fun ComponentScope.renderCard(
    id: String,
    data: TextValue<Boolean>,
    model: SectionModel,
    input: ComponentProps = ComponentProps(Stage.Overlay, ComponentKind2.SocialDock, ComponentKind.SocialDock),
    width: Int = 360,
    headerHeight: Int = 520,
    pct: Float = 1f,
    scaleUp: Theme = Theme.default,
    diamondHeight: Int = 72,
    diamondX: Icon2? = null,
    diamondY: Icon2? = null,
    avatarId: String = "$id-head",
    titleId: String = "$id-title",
    sizeId: String = "$id-total",
    spacing: String = "$id-friend-scroll",
    entry: String = "$id-friend",
    statsGap: Float = 0f,
    renderEntry: BoundsBuilder.() -> Unit = { layoutFrame(pct, width, headerHeight) },
    entries: BoundsBuilder.() -> Unit = {},
) {
    // map keeps the order of model.items, so avatars follow item order.
    val container = model.items.map { toAvatarModel(it) }
    // Arguments are positional and must follow renderCardBody's parameter order, whatever the
    // parameter names suggest; a null backdrop falls back to "intro-diagonal-pattern".
    renderCardBody(id, data, model.eyebrow, model.title, container, model.entries, model.options, model.actions, model.emptyState, model.backdrop ?: "intro-diagonal-pattern", renderEntry, input, width, headerHeight, pct, scaleUp, diamondHeight, diamondX, diamondY, avatarId, titleId, sizeId, spacing, entry, statsGap, model.moreDetails, model.config, entries)
}

fun ComponentScope.renderCardBody(
    id: String,
    data: TextValue<Boolean>,
    avatarId: String,
    label: String,
    layoutWidth: List<AvatarModel>,
    stats: List<Entry>,
    cardWidth: Options?,
    title: Icon2?,
    background: EmptyState3?,
    diamondWidth: String,
    scaleDown: BoundsBuilder.() -> Unit,
    input: ComponentProps,
    width: Int,
    headerHeight: Int,
    pct: Float,
    scaleUp: Theme,
    diamondHeight: Int,
    diamondX: Icon2?,
    diamondY: Icon2?,
    sizeId: String,
    titleId: String,
    totalId: String,
    friendScrollId: String,
    friendId: String,
    statsGap: Float,
    tabNodes: Icon2?,
    config: SectionConfig,
    entries: BoundsBuilder.() -> Unit,
) {
    // The callback passes the empty state through renderEmptyFallback, which draws nothing when it
    // is null.
    renderWindow(id, data, avatarId, layoutWidth, stats, cardWidth, title, background, tabNodes, input, width, headerHeight, pct, scaleUp, diamondHeight, diamondX, diamondY, titleId, friendScrollId, friendId, statsGap, config, entries) { target, index ->
        renderEmptyFallback(background, id, input, width, headerHeight, pct, scaleUp, diamondHeight, target, index)
    }
}

// Shows a card when the empty state has a description, otherwise a centered message with an action button.
private fun ComponentScope.renderEmptyState(
    id: String,
    data: EmptyState3,
    input: ComponentProps,
    width: Int,
    headerHeight: Int,
    contentTop: Int,
    pct: Float,
    scaleUp: Theme,
    diamondHeight: Int,
) {
    if (data.tooltip != null) {
        box("$id-empty-card") {
            renderEmptyContent(id, data, width, input, pct, diamondHeight, scaleUp, contentTop, headerHeight)
        }
        // Returning here keeps the card path from also drawing the centered message and button.
        return
    }
    // Height left below contentTop; with headerHeight 520 and contentTop 100 this is 420.
    val layoutWidth = headerHeight - contentTop
    val layoutHeight = 24
    val diamondSize = 12
    // Centers the message and the button vertically in the space below contentTop.
    val statusWidth = contentTop + ((layoutWidth - (layoutHeight + diamondSize + ButtonSize.Normal.height)) / 2).coerceAtLeast(0)
    // A 28 inset with width - 56 leaves equal side margins. The same hasDisabledAsset check picks
    // both the text style here and the button style below, so message and button switch together.
    addTextBlock(id + "-empty-message", data.id, 28, statusWidth, width - 56, layoutHeight, if (hasDisabledAsset(scaleUp)) TextStyle.Button else TextStyle.Body, palette().secondaryText(), input.withPath(id + "-empty-message"), pct, diamondHeight, Alignment.Center, laneX = Alignment2.Center, background = null)
    // The button sits one stage above the message, and its top is placed below the message by the
    // diamondSize gap.
    buildButton(id + "-empty-action", TextValue.literal(data.label), data.iconRef, style = if (hasDisabledAsset(scaleUp)) ButtonStyle2.Success else ButtonStyle2.Neutral, size = ButtonSize.Normal, a11yLabel = pct, iconSideId = scaleUp, input = input.withPath(id + "-empty-action", ComponentKind.Button), stage = diamondHeight + 1, bounds = {
        layoutCenteredButton(width, pct, statusWidth, layoutHeight, diamondSize)
    })
}

private fun renderEmptyFallback(
    data: EmptyState3?,
    id: String,
    input: ComponentProps,
    width: Int,
    headerHeight: Int,
    pct: Float,
    scaleUp: Theme,
    diamondHeight: Int,
    target: ComponentScope,
    index: Int,
) {
    // index becomes contentTop, and diamondHeight is raised by 2 before the empty state's own
    // offsets are added.
    data?.let { target.renderEmptyState(id, it, input, width, headerHeight, index, pct, scaleUp, diamondHeight + 2) }
}

private fun ComponentScope.renderEmptyContent(
    id: String,
    data: EmptyState3,
    width: Int,
    input: ComponentProps,
    pct: Float,
    diamondHeight: Int,
    scaleUp: Theme,
    contentTop: Int,
    headerHeight: Int,
) {
    // The card starts at contentTop and keeps at least 180 of height even when little space
    // remains.
    bounds { layoutEmptyTitle(pct, contentTop, width, headerHeight) }
    style { bindEmptyText(scaleUp, pct, diamondHeight) }
    // Layers inside the card: background at diamondHeight, message and description at
    // diamondHeight + 1, and action at diamondHeight + 2.
    addTextBlock(id + "-empty-message", data.id, 16, 16, width - 56, 44, TextStyle.Subtitle, palette().primaryText(), input.withPath(id + "-empty-message"), pct, diamondHeight + 1, laneX = Alignment2.Center)
    text("$id-empty-description") {
        renderEmptyDescription(data, pct, width, diamondHeight)
    }
    val actionId = id + "-empty-action"
    // Unlike the centered path, this action always shows the user-plus asset icon at size 40.
    buildButton(actionId, TextValue.literal(data.label), data.iconRef, icon = ButtonIcon.Asset("asset.launcher.ui.user-plus"), iconSize = 40, a11yLabel = pct, iconSideId = scaleUp, input = input.withPath(actionId, ComponentKind.Button), stage = diamondHeight + 2, bounds = {
        layoutEmptyButton(pct, width)
    })
}

private fun BoundsBuilder.layoutFrame(
    pct: Float,
    panelWidth: Int,
    panelHeight: Int,
) {
    x(dimension(0, pct))
    y(dimension(0, pct))
    w(dimension(panelWidth, pct))
    h(dimension(panelHeight, pct))
}

private fun BoundsBuilder.layoutEmptyTitle(
    pct: Float,
    contentTop: Int,
    panelWidth: Int,
    panelHeight: Int,
) {
    x(dimension(12, pct))
    y(dimension(contentTop, pct))
    w(dimension(panelWidth - 24, pct))
    // With panelHeight 520 and contentTop 100 the height is 404; with contentTop 400 the raw 104
    // is raised to 180.
    h(dimension((panelHeight - contentTop - 16).coerceAtLeast(180), pct))
}

private fun StyleBuilder.bindEmptyText(
    scaleUp: Theme,
    pct: Float,
    diamondHeight: Int,
) {
    background(TextValue.literal(scaleUp.colors().surface()))
    border(scaleUp.colors().outline(), 1)
    radius(10f * pct)
    // The card background takes the base layer, so text and button use higher zIndex values to
    // stay visible.
    zIndex(diamondHeight)
}

private fun ComponentScope.renderEmptyDescription(
    data: EmptyState3,
    pct: Float,
    width: Int,
    diamondHeight: Int,
) {
    // The tooltip text fills this block; the title above it shows data.id.
    content(TextValue.literal(data.tooltip ?: ""))
    bounds { layoutEmptyIcon(pct, width) }
    style { bindEmptyLabel(diamondHeight) }
    textStyle { styleEmptyText(pct) }
}

private fun BoundsBuilder.layoutEmptyIcon(
    pct: Float,
    panelWidth: Int,
) {
    x(dimension(16, pct))
    y(dimension(70, pct))
    w(dimension(panelWidth - 56, pct))
    // With panelWidth 360 the block is 304 wide and starts at y 70, below the 44-high title that
    // starts at 16.
    h(dimension(66, pct))
}

private fun StyleBuilder.bindEmptyLabel(
    diamondHeight: Int,
) {
    color(TextValue.literal(palette().mutedText()))
    zIndex(diamondHeight + 1)
}

private fun TextStyleBuilder.styleEmptyText(
    pct: Float,
) {
    font(TextStyle.Body)
    overflow(Overflow.Default)
    // Line height is multiplied by pct directly instead of going through dimension.
    lineHeight(20f * pct)
    verticalAlign(Alignment2.Top)
}

private fun BoundsBuilder.layoutEmptyButton(
    pct: Float,
    panelWidth: Int,
) {
    x(dimension(16, pct))
    y(dimension(148, pct))
    // With panelWidth 360, panelWidth - 56 is 304, which is capped to 200.
    w(dimension((panelWidth - 56).coerceAtMost(200), pct))
}

private fun BoundsBuilder.layoutCenteredButton(
    panelWidth: Int,
    pct: Float,
    messageY: Int,
    messageHeight: Int,
    gap: Int,
) {
    // Centers a 156-wide button; with panelWidth 360, x is (360 - 156) / 2 = 102.
    x(dimension((panelWidth - 156) / 2, pct))
    y(dimension(messageY + messageHeight + gap, pct))
    w(dimension(156, pct))
}
