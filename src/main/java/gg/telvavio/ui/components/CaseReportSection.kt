/*
 * Configures the child components of a case report view through a ComponentScope, where each build
 * function fills the scope's bounds, style and card blocks through small apply and add helpers.
 * Sizes and positions are written in design units and passed with dpi through dimension, and every
 * piece stacks its zIndex on a base layer so later pieces sit above the containers beneath them.
 * Card settings come from props, usually narrowed with withPath to a per-piece path. The table
 * pieces share one IntRef for their vertical position.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BorderStyle
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.ScrollBuilder
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import kotlin.jvm.internal.Ref.IntRef
import gg.telvavio.ui.components.CaseCards.drawOptionRow
import gg.telvavio.ui.components.CaseCards.renderDetails
import gg.telvavio.ui.components.CaseCards.renderSubmission

// Author ids matching this pattern are passed on as the avatar key.
private val identifierPattern = Regex("[A-Za-z][A-Za-z0-9_.-]*")

/**
 * Configures one author avatar: the id is both the literal image source and the author key that
 * addAuthorAvatar checks, drawn in a fixed 48 by 48 box.
 */
internal fun buildReportItem(id: String, model: CaseModel, x: Int, dpi: Float, rowIconSize: Int, copyIcon: Boolean, textX: Int, props: ComponentProps, context: ComponentScope) {
    context.source(TextValue.Factory.literal(id))
    context.icon(model.authorIcon())
    // The avatar's top is rowIconSize + 2 units; with rowIconSize 20 that is dimension(22, dpi).
    context.bounds { applyFrameBounds(x, dpi, rowIconSize, it) }
    context.style { applyAvatarStyle(copyIcon, textX, it) }
    context.card { addAuthorAvatar(props, id, copyIcon, it) }
}

private fun applyFrameBounds(x: Int, dpi: Float, rowIconSize: Int, bounds: BoundsBuilder) {
    bounds.left(dimension(x, dpi))
    bounds.top(dimension(rowIconSize + 2, dpi))
    bounds.width(dimension(48, dpi))
    bounds.height(dimension(48, dpi))
}

private fun applyAvatarStyle(copyIcon: Boolean, textX: Int, style: StyleBuilder) {
    if (copyIcon) {
        // Only a copyable avatar gets the palette's accent tint; otherwise the tint is left unset.
        style.tint(TextValue.Factory.literal(style.palette().accent()))
    }
    style.fit(ImageFit.Contain)
    // The textX parameter is the avatar's base layer, and the avatar sits one step above it.
    style.zIndex(textX + 1)
}

private fun addAuthorAvatar(props: ComponentProps, author: String, copyIcon: Boolean, card: CardBuilder) {
    // Only an id starting with a letter and then holding only letters, digits, underscore, dot or
    // hyphen is passed on as the key: "ab_1" passes, while "1ab" or "a b" give null.
    val uuid = if (identifierPattern.matches(author)) author else null
    applyTo(card, withPath(props, "author.avatar", ComponentKind.Card, uuid), ComponentKind.Card)
    card.fit(ImageFit.Contain)
    // A copyable avatar has no overlay and is interactive; any other avatar gets a 0.12 overlay
    // and is not interactive.
    card.overlayAlpha(if (copyIcon) 0.0f else 0.12f)
    card.interactive(copyIcon)
}

/**
 * Draws a one-unit-high line of the given width at y in the theme's divider colour, one layer
 * above detailX.
 */
internal fun buildDivider(x: Int, dpi: Float, y: Int, width: Int, theme: Theme, detailX: Int, props: ComponentProps, context: ComponentScope) {
    context.bounds { applyLineBounds(x, dpi, y, width, it) }
    context.style { applyLabelText(theme, detailX, it) }
    context.card { addDivider(props, it) }
}

private fun applyLineBounds(x: Int, dpi: Float, y: Int, width: Int, bounds: BoundsBuilder) {
    bounds.left(dimension(x, dpi))
    bounds.top(dimension(y, dpi))
    bounds.width(dimension(width, dpi))
    bounds.height(dimension(1, dpi))
}

private fun applyLabelText(theme: Theme, detailX: Int, style: StyleBuilder) {
    style.background(TextValue.Factory.literal(theme.colors().divider()))
    style.zIndex(detailX + 1)
}

private fun addDivider(props: ComponentProps, card: CardBuilder) {
    applyTo(card, withPath(props, "bar.divider"))
}

/**
 * Builds the scrollable detail pane at y + offset and then fills it with children on layer + 1 at
 * x 0, using the vertical positions that selection supplies. The outcome, evidence, toggle,
 * submissions and history pieces are added in that order after the container is configured.
 */
internal fun buildReportSection(
    model: CaseModel,
    prefix: String,
    props: ComponentProps,
    selection: Selection,
    width: Int,
    dpi: Float,
    layer: Int,
    theme: Theme,
    evidenceId: String,
    x: Int,
    y: Int,
    offset: Int,
    height: Int,
    context: ComponentScope
) {
    context.bounds { applyOffsetBounds(x, dpi, y, offset, width, height, it) }
    context.scroll { bindScrollPosition(model, it) }
    context.style { applyScrollLayer(layer, it) }
    context.card { addScrollContent(props, selection, dpi, it) }
    val outcome = model.outcome()
    // A case with no outcome gets no outcome row, and the other pieces keep the positions from
    // selection.
    if (outcome != null) {
        drawOptionRow(context, "$prefix-outcome", outcome, withPath(props, "outcome", ComponentKind.Card), 0, selection.outcomeY(), width, dpi, layer + 1, theme)
    }
    renderEvidenceMeta(context, prefix, model, props, selection.detailsY(), width, dpi, layer + 1, theme)
    // The evidence card starts 32 units below the details position, for example detailsY 120 gives
    // 152, and the toggle is placed from this same value so it lines up with the card.
    val body = selection.detailsY() + 32
    // This child's id is built from evidenceId, not prefix, unlike its siblings.
    renderMessages(context, "$evidenceId-evidence", model, withPath(props, "evidence"), 0, body, width, selection.evidenceHeight(), dpi, layer + 1, theme)
    // A toggle is added only when selection allows it and the model supplies an icon; if either is
    // missing, no toggle child exists.
    if (selection.showsEvidenceToggle()) {
        model.evidenceToggle()?.let { icon ->
            context.child("$prefix-evidence-toggle") { buildEvidenceToggle(icon, prefix, width, dpi, body, selection, layer, props, model, it) }
        }
    }
    // Submissions are always rendered, whatever else is present.
    renderSubmission(context, "$prefix-submissions", model, withPath(props, "submissions", ComponentKind.List), 0, selection.submissionsY(), width, dpi, layer + 1, theme)
    // A negative history position means there is no history section.
    if (selection.historyY() >= 0) {
        renderDetails(context, "$prefix-history", model, withPath(props, "history", ComponentKind.List), 0, selection.historyY(), width, dpi, layer + 1, theme)
    }
}

private fun applyOffsetBounds(x: Int, dpi: Float, y: Int, offset: Int, width: Int, height: Int, bounds: BoundsBuilder) {
    bounds.left(dimension(x, dpi))
    bounds.top(dimension(y + offset, dpi))
    bounds.width(dimension(width, dpi))
    bounds.height(dimension(height, dpi))
}

private fun bindScrollPosition(model: CaseModel, scroll: ScrollBuilder) {
    scroll.enabled(true)
    // The scroll offset is bound to a key built from keyOf(model.id()), so models with different
    // keys keep separate scroll positions, and model.scrollY() is passed as the binding's value.
    scroll.offset(TextValue.Factory.binding("reporting.detail." + keyOf(model.id()) + ".scrollY", model.scrollY()))
}

private fun applyScrollLayer(layer: Int, style: StyleBuilder) {
    style.zIndex(layer + 1)
}

private fun addScrollContent(props: ComponentProps, selection: Selection, dpi: Float, card: CardBuilder) {
    applyTo(card, withPath(props, "content.scroll", ComponentKind.List), ComponentKind.List)
    // The content height is multiplied by dpi directly instead of going through dimension.
    card.contentHeight(selection.contentHeight() * dpi)
}

private fun buildEvidenceToggle(
    icon: Icon2,
    prefix: String,
    width: Int,
    dpi: Float,
    top: Int,
    selection: Selection,
    layer: Int,
    props: ComponentProps,
    model: CaseModel,
    context: ComponentScope
) {
    // The toggle card and its chevron child both come from here, and the chevron is added last.
    context.icon(icon)
    context.bounds { applyToggleBounds(width, dpi, top, selection, it) }
    context.style { applyToggleStyle(dpi, layer, it) }
    context.card { addEvidenceToggleLabel(props, model, it) }
    context.childIcon("$prefix-evidence-toggle-icon") { buildEvidenceToggleIcon(model, dpi, layer, props, it) }
}

private fun applyToggleBounds(width: Int, dpi: Float, top: Int, selection: Selection, bounds: BoundsBuilder) {
    // The 26-unit square sits 8 units from the right edge and 4 units above the evidence card's
    // bottom: width 400 gives left 366, and top is body + evidenceHeight - 30.
    bounds.left(dimension(width - 34, dpi))
    bounds.top(dimension(top + selection.evidenceHeight() - 30, dpi))
    bounds.width(dimension(26, dpi))
    bounds.height(dimension(26, dpi))
}

private fun applyToggleStyle(dpi: Float, layer: Int, style: StyleBuilder) {
    style.background(TextValue.Factory.literal(Color.ColorPalette.transparent))
    style.highlight(style.palette().hover(), 0.08f, 0.14f)
    style.radius(6.0f * dpi)
    // Layer + 3 keeps the toggle above the evidence card on layer + 1, and its chevron goes one
    // step higher.
    style.zIndex(layer + 3)
}

private fun addEvidenceToggleLabel(props: ComponentProps, model: CaseModel, card: CardBuilder) {
    applyTo(card, withPath(props, "evidence.toggle", ComponentKind.IconButton))
    val label = model.evidenceToggleTooltip()
    // A blank tooltip becomes null, so the card gets no tooltip text instead of an empty one.
    card.tooltip(label.ifBlank { null })
}

private fun buildEvidenceToggleIcon(model: CaseModel, dpi: Float, layer: Int, props: ComponentProps, context: ComponentScope) {
    // The chevron points up when evidence is expanded and down when it is collapsed, read each
    // time the icon is built.
    context.source(TextValue.Factory.literal(if (model.isEvidenceExpanded()) "asset.launcher.ui.chevron-up" else "asset.launcher.ui.chevron-down"))
    context.bounds { applyToggleIconBounds(dpi, it) }
    context.style { applyToggleIconLayer(layer, it) }
    context.card { addEvidenceToggleIcon(props, it) }
}

private fun applyToggleIconBounds(dpi: Float, bounds: BoundsBuilder) {
    // The margins 5 + 16 + 5 add up to the toggle's 26 units.
    bounds.left(dimension(5, dpi))
    bounds.top(dimension(5, dpi))
    bounds.width(dimension(16, dpi))
    bounds.height(dimension(16, dpi))
}

private fun applyToggleIconLayer(layer: Int, style: StyleBuilder) {
    style.zIndex(layer + 4)
}

private fun addEvidenceToggleIcon(props: ComponentProps, card: CardBuilder) {
    applyTo(card, withPath(props, "evidence.toggle.icon", ComponentKind.Badge))
    // The chevron itself is not interactive; the surrounding card is the one set up as an
    // IconButton.
    card.interactive(false)
    // Both colours of the border are the palette's foreground.
    card.border(BorderStyle(card.palette().foreground(), card.palette().foreground()))
}

/**
 * Draws a 68-unit-high accent panel with a rounded outline; buildIconBox places its icon square
 * inside it.
 */
internal fun buildPanelCard(x: Int, dpi: Float, y: Int, width: Int, accent: Color, layer: Int, props: ComponentProps, context: ComponentScope) {
    context.bounds { applyPanelBounds(x, dpi, y, width, it) }
    context.style { applyPanelStyle(accent, dpi, layer, it) }
    context.card { addPanelCard(props, it) }
}

private fun applyPanelBounds(x: Int, dpi: Float, y: Int, width: Int, bounds: BoundsBuilder) {
    bounds.left(dimension(x, dpi))
    bounds.top(dimension(y, dpi))
    bounds.width(dimension(width, dpi))
    bounds.height(dimension(68, dpi))
}

private fun applyPanelStyle(accent: Color, dpi: Float, layer: Int, style: StyleBuilder) {
    // The fill uses a lower alpha value (20) than the border (85) from the same accent colour.
    style.background(TextValue.Factory.literal(withAlpha(accent, 20)))
    style.radius(16.0f * dpi)
    style.border(withAlpha(accent, 85), 1)
    style.zIndex(layer)
}

private fun addPanelCard(props: ComponentProps, card: CardBuilder) {
    // The panel uses props as given, with no withPath narrowing, unlike the other pieces.
    applyTo(card, props, ComponentKind.Card)
}

/**
 * Places a 38-unit accent square 16 units in from the panel's left; 15 + 38 + 15 = 68, so it is
 * centred in a panel's height.
 */
internal fun buildIconBox(x: Int, dpi: Float, y: Int, accent: Color, layer: Int, props: ComponentProps, context: ComponentScope) {
    context.bounds { applyIconBoxBounds(x, dpi, y, it) }
    context.style { applyIconBoxStyle(accent, dpi, layer, it) }
    context.card { addIconBox(props, it) }
}

private fun applyIconBoxBounds(x: Int, dpi: Float, y: Int, bounds: BoundsBuilder) {
    bounds.left(dimension(x + 16, dpi))
    bounds.top(dimension(y + 15, dpi))
    bounds.width(dimension(38, dpi))
    bounds.height(dimension(38, dpi))
}

private fun applyIconBoxStyle(accent: Color, dpi: Float, layer: Int, style: StyleBuilder) {
    // Alpha 46 is more opaque than the panel fill's 20, so the box stands out against the panel.
    style.background(TextValue.Factory.literal(withAlpha(accent, 46)))
    style.radius(10.0f * dpi)
    style.zIndex(layer + 1)
}

private fun addIconBox(props: ComponentProps, card: CardBuilder) {
    applyTo(card, withPath(props, "icon.box"))
}

/**
 * Draws the table background; its top comes from the shared rowY, like the rule, row and footer
 * builders.
 */
internal fun buildTable(x: Int, dpi: Float, rowY: IntRef, width: Int, height: Int, theme: Theme, layer: Int, props: ComponentProps, context: ComponentScope) {
    context.bounds { applyTableBounds(x, dpi, rowY, width, height, it) }
    context.style { applyTableStyle(dpi, theme, layer, it) }
    context.card { addTable(props, it) }
}

private fun applyTableBounds(x: Int, dpi: Float, rowY: IntRef, width: Int, height: Int, bounds: BoundsBuilder) {
    bounds.left(dimension(x, dpi))
    // rowY.element is read inside the bounds block, not passed in as a fixed Int.
    bounds.top(dimension(rowY.element, dpi))
    bounds.width(dimension(width, dpi))
    bounds.height(dimension(height, dpi))
}

private fun applyTableStyle(dpi: Float, theme: Theme, layer: Int, style: StyleBuilder) {
    style.background(TextValue.Factory.literal(style.palette().surface()))
    style.radius(16.0f * dpi)
    style.border(theme.colors().divider(), 1)
    style.zIndex(layer)
}

private fun addTable(props: ComponentProps, card: CardBuilder) {
    applyTo(card, withPath(props, "table", ComponentKind.List), ComponentKind.List)
}

/**
 * Draws a horizontal rule inside the table at the current rowY, with its card path scoped by key.
 */
internal fun buildTableRule(x: Int, dpi: Float, rowY: IntRef, width: Int, theme: Theme, layer: Int, props: ComponentProps, key: String, context: ComponentScope) {
    context.bounds { applyTableRuleBounds(x, dpi, rowY, width, it) }
    context.style { applyTableRuleStyle(theme, layer, it) }
    context.card { addTableRule(props, key, it) }
}

private fun applyTableRuleBounds(x: Int, dpi: Float, rowY: IntRef, width: Int, bounds: BoundsBuilder) {
    // Insetting by one unit on each side keeps the rule inside the table's 1-unit border: width
    // 300 gives a 298-unit rule from x + 1.
    bounds.left(dimension(x + 1, dpi))
    bounds.top(dimension(rowY.element, dpi))
    bounds.width(dimension(width - 2, dpi))
    bounds.height(dimension(1, dpi))
}

private fun applyTableRuleStyle(theme: Theme, layer: Int, style: StyleBuilder) {
    style.background(TextValue.Factory.literal(theme.colors().divider()))
    style.zIndex(layer + 1)
}

/**
 * key narrows the path to "<key>.rule", so each rule gets its own props.
 */
private fun addTableRule(props: ComponentProps, key: String, card: CardBuilder) {
    applyTo(card, withPath(props, "$key.rule"))
}

/**
 * Adds a transparent card over one table row, one layer above the table, with props taken from
 * "<key>.card".
 */
internal fun buildRowCard(x: Int, dpi: Float, rowY: IntRef, width: Int, height: Int, layer: Int, props: ComponentProps, key: String, context: ComponentScope) {
    context.bounds { applyRowCardBounds(x, dpi, rowY, width, height, it) }
    context.style { applyRowCardStyle(layer, it) }
    context.card { addRowCard(props, key, it) }
}

private fun applyRowCardBounds(x: Int, dpi: Float, rowY: IntRef, width: Int, height: Int, bounds: BoundsBuilder) {
    bounds.left(dimension(x, dpi))
    bounds.top(dimension(rowY.element, dpi))
    bounds.width(dimension(width, dpi))
    bounds.height(dimension(height, dpi))
}

private fun applyRowCardStyle(layer: Int, style: StyleBuilder) {
    style.background(TextValue.Factory.literal(Color.ColorPalette.transparent))
    style.zIndex(layer + 1)
}

private fun addRowCard(props: ComponentProps, key: String, card: CardBuilder) {
    applyTo(card, withPath(props, "$key.card", ComponentKind.Card), ComponentKind.Card)
}

/**
 * Draws the closing rule with the same inset geometry as the table rules, but always from the
 * "footer.rule" path.
 */
internal fun buildFooterRule(x: Int, dpi: Float, rowY: IntRef, width: Int, theme: Theme, layer: Int, props: ComponentProps, context: ComponentScope) {
    context.bounds { applyFooterRuleBounds(x, dpi, rowY, width, it) }
    context.style { applyFooterRuleStyle(theme, layer, it) }
    context.card { addFooterRule(props, it) }
}

private fun applyFooterRuleBounds(x: Int, dpi: Float, rowY: IntRef, width: Int, bounds: BoundsBuilder) {
    bounds.left(dimension(x + 1, dpi))
    bounds.top(dimension(rowY.element, dpi))
    bounds.width(dimension(width - 2, dpi))
    bounds.height(dimension(1, dpi))
}

private fun applyFooterRuleStyle(theme: Theme, layer: Int, style: StyleBuilder) {
    style.background(TextValue.Factory.literal(theme.colors().divider()))
    style.zIndex(layer + 1)
}

private fun addFooterRule(props: ComponentProps, card: CardBuilder) {
    applyTo(card, withPath(props, "footer.rule"))
}

/**
 * Places a row entry from the shared rowY and the given key; like the other row builders it passes
 * the IntRef itself instead of its current value.
 */
internal fun buildRowEntry(x: Int, dpi: Float, rowY: IntRef, layer: Int, props: ComponentProps, key: String, context: ComponentScope) {
    context.bounds { applyRowEntryBounds(x, dpi, rowY, it) }
    context.style { applyRowEntryStyle(dpi, layer, it) }
    context.card { addRowEntryStyle(props, key, it) }
}
