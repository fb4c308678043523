/*
 * Builds an invite popover as nested component scopes sized in unscaled units, each multiplied by
 * the spec's scale through dimension. measureHeight and the status measurers must agree with the
 * layout built here: a 14-unit inset, a 44-unit search field, list rows starting at 68 and spaced
 * 58 apart, and at most six visible rows. buildInvitePopover opens a group and fills its bounds,
 * style and card from small helpers. Depending on ActionCard.state, the group then holds a status
 * section (Progress or Link), loading placeholders (Idle), an empty-list message, or a list of
 * friend rows with invite buttons.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.BorderStyle
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentKind2
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.KeyFormatter
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.components.ComponentProps as ComponentDescriptor
import gg.telvavio.ui.components.ButtonSize as ComponentLayout
import gg.telvavio.ui.components.ComponentScope2 as ComponentSpec

/**
 * Returns the popover height for a popover of the given width. With a Progress or Link state, the
 * height is the status height plus a 14-unit inset on each side; for example, Progress gives
 * 14 + 72 + 14 = 100. Otherwise the height is the 68-unit list top plus rows at 58 each plus a
 * 14-unit bottom inset. Three items give 68 + 174 + 14 = 256.
 */
fun measureHeight(
    card: ActionCard,
    width: Int,
): Int {
    val state = card.state
    val status = state?.takeIf { it !is ActionState.Idle }
    if (status != null) {
        // The status is measured at width - 28 so that it matches the content width that
        // buildInvitePopover passes to buildStatusSection.
        return 14 + measureStatusHeight(status, width - 28) + 14
    }
    // An Idle state always reserves the three loading rows. A null state uses the item count
    // clamped to 1..6, so an empty list still gets one row (140) and a long list stops at six rows
    // (416).
    val rows = if (state != null) 3 else card.items.size.coerceIn(1, 6)
    return 68 + rows * 58 + 14
}

fun ComponentScope.buildInvitePopover(
    id: String,
    card: ActionCard,
    spec: ComponentSpec,
    x: Int,
    y: Int,
    anchor: String?,
    width: Int,
) {
    val scale = spec.scale
    // x and y become the group's left and top. The content width, width - 28, leaves a 14-unit
    // margin on both sides.
    val height = measureHeight(card, width)
    val props =
        spec.descriptor("invite.popover", ComponentKind.ContextMenu, icon = card.trailingIcon)
            .copy(role = ComponentKind2.Overlay)
    val contentWidth = width - 28
    group(id) {
        buildPopoverContent(card, id, spec, contentWidth, scale, x, y, width, height, props, anchor, it)
        // The popover keeps the clicks on it to itself (ElementProps.dialog); beside it a scrim takes them.
        appearance = appearance.copy(dialog = id)
    }
}

private fun buildPopoverContent(
    card: ActionCard,
    id: String,
    spec: ComponentSpec,
    contentWidth: Int,
    scale: Float,
    x: Int,
    y: Int,
    width: Int,
    height: Int,
    props: ComponentDescriptor,
    anchor: String?,
    scope: ComponentScope,
) {
    // The bounds, style and card are set before any child, whichever branch below returns.
    scope.bounds { applyRowInsets(x, scale, y, width, height, it) }
    scope.style { styleHeaderText(spec, scale, it) }
    // The card label comes from anchor, and the card is enabled only when anchor is non-null.
    scope.card { applyContextMenu(props, card, anchor, it) }
    val state = card.state
    // A Progress or Link state replaces the whole body with a status section at (14, 14) using the
    // content width. The search field and list are not built in that case.
    if (state is ActionState.Progress || state is ActionState.Link) {
        buildStatusSection(scope, id + "-status", state, spec, 14, 14, contentWidth)
        return
    }
    scope.search(
        id = id + "-search",
        config =
            SearchFieldConfig(
                "invite.search",
                TextValue.binding(card.subtitle, ""),
                card.title,
                accessibilityLabel = card.enabledState,
                icon = ComponentSlots2(card.leadingIcon),
            ),
        specInput = spec,
        role = "invite.search",
    ) {
        it.left(dimension(14, scale))
        it.top(dimension(14, scale))
        // The search field spans the full width minus both 14-unit insets.
        it.width(dimension(width - 28, scale))
        it.height(dimension(44, scale))
    }
    // 68 is the 14-unit top inset plus the 44-unit search field plus a 10-unit gap. 58 is the row
    // pitch used by measureHeight.
    val listTop = 68
    val rowPitch = 58
    // Only null or Idle can reach this line, because Progress and Link have already returned.
    if (card.state is ActionState.Idle) {
        // Placeholder rows shown while the friend list is loading.
        repeat(3) { index ->
            buildLoadingRow(scope, "$id-loading-$index", spec, index, 14, listTop + index * rowPitch, contentWidth)
        }
        return
    }
    // With no items, measureHeight still reserves one row. That row holds the footer text, or
    // stays blank when the footer is blank.
    if (card.items.isEmpty()) {
        if (card.footer.isNotBlank()) {
            scope.addTextBlock(
                id = id + "-empty",
                value = card.footer,
                x = 14,
                y = listTop,
                width = contentWidth,
                height = 56,
                style = TextStyle.Body,
                color = scope.renderer.mutedColor(),
                spec = spec.descriptor("invite.empty"),
                scale = scale,
                layer = 42,
                textAlign = Alignment.Center,
                verticalAlign = Alignment2.Center,
            )
        }
        return
    }
    // The button width is sized to the wider of the two labels, so it stays the same when a row
    // flips between invite and invited. The secondary label is measured with an extra argument of
    // 18.
    val buttonWidth = Math.max(measureChipWidth(card.buttonLabel, 0), measureChipWidth(card.secondaryLabel, 18)) + 8
    scope.list(
        id = id + "-list",
        specInput = spec,
        role = "invite.list",
        height = card.items.size * rowPitch * scale,
        layer = 41,
        cornerRadius = 10f * scale,
        bounds = {
            it.left(dimension(14, scale))
            it.top(dimension(listTop, scale))
            it.width(dimension(contentWidth, scale))
            it.height(dimension(Math.min(card.items.size, 6) * rowPitch, scale))
        },
        content = { buildFriendRows(card, id, rowPitch, spec, contentWidth, scale, buttonWidth, it) },
    )
}

/**
 * Adds one list row per item at y = index * rowPitch, with its invite button placed on the row's
 * right side. The profile is copied with selection, status, trailing icon, state label, badge and
 * tooltip cleared so the row shows only the basic profile. The list row gets buttonWidth + 12 as
 * its final argument.
 */
private fun buildFriendRows(
    card: ActionCard,
    id: String,
    rowPitch: Int,
    spec: ComponentSpec,
    listWidth: Int,
    scale: Float,
    buttonWidth: Int,
    items: ComponentScope,
) {
    card.items.forEachIndexed { index, row ->
        val rowId = id + "-row-" + KeyFormatter.format(row.profile.key)
        items.listRow(
            rowId,
            row.profile.copy(
                selected = false,
                showStatus = false,
                trailingIcon = null,
                stateLabel = null,
                badge = null,
                tooltip = null,
            ),
            0,
            index * rowPitch,
            spec.descriptor("invite.friend", ComponentKind.Card).copy(role = ComponentKind2.Overlay),
            listWidth,
            56,
            scale,
            spec.settings,
            42,
            buttonWidth + 12,
        )
        // An invited row shows the secondary label, has no action and shows a check accessory. The
        // button is enabled only when an invite action exists and the row is not yet invited.
        items.button(
            id = rowId + "-invite",
            text = TextValue.literal(if (row.invited) card.secondaryLabel else card.buttonLabel),
            action = if (!row.invited) row.invite else null,
            specInput = spec,
            role = "invite.friend.invite",
            style = ButtonStyle2.Neutral,
            enabled = TextValue.literal(row.invite != null && !row.invited),
            layout = ComponentLayout.Row,
            icon =
                if (row.invited) {
                    ListItemAccessory.LabelAccessory(label = "asset.launcher.ui.check", id = rowId + "-invite-label")
                } else {
                    null
                },
            height = 36,
            compact = true,
            layer = 45,
            overflow = Overflow.Truncate,
            bounds = {
                it.left(dimension(listWidth - 10 - buttonWidth, scale))
                it.top(dimension(index * rowPitch + 10, scale))
                it.width(dimension(buttonWidth, scale))
            },
        )
    }
}

/**
 * Progress and Idle use a fixed height of 72. Link grows with its message: two lines plus an
 * action give 2 * 20 + 46 + 28 = 114, which exceeds 72. One line without an action gives 48, so
 * the result stays 72.
 */
private fun measureStatusHeight(
    state: ActionState?,
    width: Int,
): Int =
    when (state) {
        is ActionState.Link -> maxOf(72, measureMessageBlockHeight(state, width) + 28)
        else -> 72
    }

/**
 * This subtracts the 48-unit text offset and a 16-unit right margin, and never returns less than
 * 1. For example, a width of 292 gives 228.
 */
private fun contentWidthFor(width: Int): Int = (width - 48 - 16).coerceAtLeast(1)

/**
 * A width of 0 means the description is blank and no action button is built.
 */
private fun measureActionWidth(state: ActionState.Link): Int = if (state.description.isBlank()) 0 else measureChipWidth(state.description, 0) + 8

private fun measureMessageHeight(
    state: ActionState.Link,
    width: Int,
): Int = TextMeasurer.countWrappedLines(state.label, contentWidthFor(width), 15f, 8)

/**
 * Each wrapped line is 20 units tall. A visible action adds 46, which is its 10-unit gap plus the
 * 36-unit button, matching applyActionBounds.
 */
private fun measureMessageBlockHeight(
    state: ActionState.Link,
    width: Int,
): Int = measureMessageHeight(state, width) * 20 + if (measureActionWidth(state) > 0) 46 else 0

/**
 * A Link state selects the error colour and alert icon; any other state selects the accent colour
 * and upload icon. For Link, the message block is centred vertically in the status height. For
 * example, one line without an action in a height of 72 starts at (72 - 20) / 2 = 26, and the icon
 * sits 1 above it at 25. Without a message, the icon is centred at (72 - 22) / 2 = 25.
 */
private fun buildStatusSection(
    scope: ComponentScope,
    id: String,
    state: ActionState,
    spec: ComponentSpec,
    x: Int,
    y: Int,
    width: Int,
) {
    val scale = spec.scale
    val link = state as? ActionState.Link
    val tint = if (link != null) scope.renderer.errorColor() else scope.renderer.accentColor()
    val height = measureStatusHeight(state, width)
    val icon = if (link != null) "asset.launcher.ui.alert-circle" else "asset.launcher.ui.upload"
    val centeredMessageY = link?.let { (height - measureMessageBlockHeight(it, width)) / 2 }
    // With a message the icon follows the centred text block, otherwise it is centred on its own.
    val iconY = centeredMessageY?.let { it - 1 } ?: ((height - 22) / 2)
    scope.section(id) {
        buildStatusContent(id, state, width, spec, scale, centeredMessageY, x, y, height, tint, link, icon, iconY, it)
    }
}

private fun buildLoadingRow(
    scope: ComponentScope,
    id: String,
    spec: ComponentSpec,
    index: Int,
    x: Int,
    y: Int,
    listWidth: Int,
) {
    val rowSpec = spec.deriveContentChild("invite.loading.$index")
    buildLoadingPart(scope, spec, rowSpec, "$id-head", "head", x + 12, y + 12, 32, 32)
    // Placeholder name widths shrink by row: 50%, 40% and 30% of the space right of the avatar.
    buildLoadingPart(scope, spec, rowSpec, "$id-name", "name", x + 56, y + 20, (listWidth - 56) * (5 - index) / 10, 16)
}

private fun buildLoadingPart(
    scope: ComponentScope,
    spec: ComponentSpec,
    rowSpec: ComponentSpec,
    id: String,
    part: String,
    x: Int,
    y: Int,
    width: Int,
    height: Int,
) {
    scope.section(id) {
        buildLoadingContent(x, spec, y, width, height, rowSpec, part, it)
    }
}

/**
 * The section's bounds, tint and card are set from the caller's measurements before the icon and
 * text are added. Progress adds a single-line label at y = 14 and a 6-unit bar at y = 48. Link
 * adds the wrapped message at the centred messageY, and a button below it when a description
 * exists.
 */
private fun buildStatusContent(
    id: String,
    state: ActionState,
    width: Int,
    spec: ComponentSpec,
    scale: Float,
    messageY: Int?,
    x: Int,
    y: Int,
    height: Int,
    tint: Color,
    link: ActionState.Link?,
    icon: String,
    iconY: Int,
    scope: ComponentScope,
) {
    scope.bounds { applyStatusInsets(x, scale, y, width, height, it) }
    scope.style { styleIconTint(tint, scale, it) }
    scope.card { applyStatusBadge(spec, link, it) }
    scope.absoluteIcon("$id-icon") { buildIconSlot(icon, scale, iconY, spec, tint, it) }
    when (state) {
        is ActionState.Progress -> {
            val textWidth = contentWidthFor(width)
            scope.addTextBlock(
                id = "$id-label",
                value = state.label,
                x = 48,
                y = 14,
                width = textWidth,
                height = 23,
                style = TextStyle.Button,
                color = scope.renderer.bodyColor(),
                spec = spec.descriptor("invite.status.label"),
                scale = scale,
                layer = 42,
                overflow = Overflow.Truncate,
                verticalAlign = Alignment2.Center,
                fontSize = 16f,
            )
            scope.progress("$id-bar") {
                buildProgressBar(state, scale, textWidth, spec, it)
            }
        }
        is ActionState.Link -> {
            val textWidth = contentWidthFor(width)
            val lineCount = measureMessageHeight(state, width)
            // buildStatusSection computes messageY for every Link state, so the fallback of 14 is
            // used only when messageY is null.
            val messageTop = messageY ?: 14
            scope.addTextBlock(
                id = "$id-message",
                value = state.label,
                x = 48,
                y = messageTop,
                width = textWidth,
                height = lineCount * 20,
                style = TextStyle.Body,
                color = scope.renderer.bodyColor(),
                spec = spec.descriptor("invite.status.message"),
                scale = scale,
                layer = 42,
                verticalAlign = Alignment2.Top,
                lineHeight = 20f,
                fontSize = 15f,
            )
            val actionWidth = measureActionWidth(state)
            if (actionWidth > 0) {
                scope.button(
                    id = "$id-action",
                    text = TextValue.literal(state.description),
                    action = state.action,
                    specInput = spec,
                    role = "invite.status.action",
                    style = ButtonStyle2.Neutral,
                    enabled = TextValue.literal(state.action != null),
                    layout = ComponentLayout.Row,
                    height = 36,
                    compact = true,
                    layer = 43,
                    overflow = Overflow.Truncate,
                    bounds = { applyActionBounds(width, actionWidth, scale, messageTop, lineCount, it) },
                )
            }
        }
        ActionState.Idle -> Unit
    }
}

private fun buildIconSlot(
    icon: String,
    scale: Float,
    y: Int,
    spec: ComponentSpec,
    tint: Color,
    it: ComponentScope,
) {
    it.icon(TextValue.literal(icon))
    it.bounds { bounds -> applyIconBounds(scale, y, bounds) }
    it.style { style -> applyImageSize(style) }
    it.card { card -> applyIconNode(spec, icon, tint, card) }
}

private fun buildProgressBar(
    state: ActionState.Progress,
    scale: Float,
    width: Int,
    spec: ComponentSpec,
    it: ComponentScope,
) {
    // Non-finite progress values, such as NaN or infinity, show as 0; all other values are clamped
    // to 0..1.
    it.value(TextValue.literal(if (state.progress.isFinite()) state.progress.coerceIn(0f, 1f) else 0f))
    it.bounds { bounds -> applyProgressBounds(scale, width, bounds) }
    it.style { style -> styleProgressFill(style) }
    it.card { card -> applyProgressNode(spec, card) }
}

private fun buildLoadingContent(
    x: Int,
    spec: ComponentSpec,
    y: Int,
    width: Int,
    height: Int,
    rowSpec: ComponentSpec,
    part: String,
    it: ComponentScope,
) {
    it.bounds { bounds -> applyLoadingBounds(x, spec, y, width, height, bounds) }
    it.style { style -> styleLoadingText(spec, style) }
    it.card { card -> applyLoadingNode(rowSpec, part, card) }
}

private fun applyRowInsets(
    x: Int,
    scale: Float,
    y: Int,
    width: Int,
    height: Int,
    it: BoundsBuilder,
) {
    it.left(dimension(x, scale))
    it.top(dimension(y, scale))
    it.width(dimension(width, scale))
    it.height(dimension(height, scale))
}

private fun applyStatusInsets(
    x: Int,
    scale: Float,
    y: Int,
    width: Int,
    height: Int,
    it: BoundsBuilder,
) {
    it.left(dimension(x, scale))
    it.top(dimension(y, scale))
    it.width(dimension(width, scale))
    it.height(dimension(height, scale))
}

private fun applyIconBounds(
    scale: Float,
    y: Int,
    it: BoundsBuilder,
) {
    it.left(dimension(14, scale))
    it.top(dimension(y, scale))
    it.width(dimension(22, scale))
    it.height(dimension(22, scale))
}

private fun styleIconTint(
    tint: Color,
    scale: Float,
    it: StyleBuilder,
) {
    // This keeps the RGB of tint and replaces its alpha byte with 0x18, giving a faint wash of the
    // status colour.
    it.text(TextValue.literal(Color(0x18000000L or (tint.argb and 0x00FFFFFFL))))
    it.radius(10f * scale)
    it.size(41)
}

private fun applyStatusBadge(
    spec: ComponentSpec,
    link: ActionState.Link?,
    it: CardBuilder,
) {
    it.applySpec(
        spec.descriptor(if (link != null) "invite.status.failed" else "invite.status.progress", ComponentKind.Card),
        ComponentKind.Card,
    )
}

private fun applyImageSize(it: StyleBuilder) {
    it.fit(ImageFit.Contain)
    it.size(42)
}

private fun applyProgressNode(
    spec: ComponentSpec,
    it: CardBuilder,
) {
    it.applySpec(spec.descriptor("invite.status.bar", ComponentKind.ProgressBar), ComponentKind.ProgressBar)
}

private fun styleProgressFill(it: StyleBuilder) {
    it.radius(999f)
    it.size(42)
}

private fun applyIconNode(
    spec: ComponentSpec,
    icon: String,
    tint: Color,
    it: CardBuilder,
) {
    it.applySpec(spec.descriptor("invite.status.icon", image = icon))
    it.dismissible(false)
    it.border(
        BorderStyle(
            color = tint,
            off = tint,
        ),
    )
}

private fun applyProgressBounds(
    scale: Float,
    width: Int,
    it: BoundsBuilder,
) {
    it.left(dimension(48, scale))
    it.top(dimension(48, scale))
    it.width(dimension(width, scale))
    it.height(dimension(6, scale))
}

private fun applyActionBounds(
    width: Int,
    actionWidth: Int,
    scale: Float,
    messageTop: Int,
    lineCount: Int,
    it: BoundsBuilder,
) {
    // The action button is right-aligned 16 units from the section edge and sits 10 units below
    // the last message line.
    it.left(dimension(width - 16 - actionWidth, scale))
    it.top(dimension(messageTop + lineCount * 20 + 10, scale))
    it.width(dimension(actionWidth, scale))
}

private fun applyLoadingBounds(
    x: Int,
    spec: ComponentSpec,
    y: Int,
    width: Int,
    height: Int,
    it: BoundsBuilder,
) {
    it.left(dimension(x, spec.scale))
    it.top(dimension(y, spec.scale))
    it.width(dimension(width, spec.scale))
    it.height(dimension(height, spec.scale))
}

private fun styleLoadingText(
    spec: ComponentSpec,
    it: StyleBuilder,
) {
    // Skeleton blocks are filled with the body colour passed through withAlpha with 22.
    it.text(
        TextValue.literal(
            withAlpha(
                it.renderer.bodyColor(),
                22,
            ),
        ),
    )
    it.radius(6f * spec.scale)
    it.size(42)
}

private fun applyLoadingNode(
    spec: ComponentSpec,
    part: String,
    it: CardBuilder,
) {
    it.applySpec(spec.descriptor(part, ComponentKind.Card), ComponentKind.Card)
}

private fun applyContextMenu(
    spec: ComponentDescriptor,
    card: ActionCard,
    anchor: String?,
    it: CardBuilder,
) {
    it.applySpec(spec.copy(icon = card.trailingIcon), ComponentKind.ContextMenu)
    it.label(anchor)
    it.enabled(anchor != null)
}

private fun styleHeaderText(
    spec: ComponentSpec,
    scale: Float,
    it: StyleBuilder,
) {
    it.text(TextValue.literal(spec.settings.font().color()))
    // The panel's fill lies under the rows and covers what is beneath, so a click on it is its own.
    it.background(TextValue.literal(spec.settings.surfaceRaised))
    it.radius(20f * scale)
    // The header style draws a 1-unit border in the renderer's border colour, with a corner radius
    // of 20 scaled.
    it.border(it.renderer.borderColor(), 1)
    it.size(40)
    // Over the scrim a panel's popover opens on (z 64) and what lies under it.
    it.zIndex(66)
}

// The theme the popover's colours come from: the scope's, and for a style (which carries none) the
// default one.
private val ComponentScope.renderer: gg.telvavio.ui.Theme2 get() = theme()
private val StyleBuilder.renderer: gg.telvavio.ui.Theme2 get() = gg.telvavio.ui.Theme2.default
