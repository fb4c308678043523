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
 * Returns the popover height for a popover of width i. With a Progress or Link state, the height
 * is the status height plus a 14-unit inset on each side; for example, Progress gives 14 + 72 + 14
 * = 100. Otherwise the height is the 68-unit list top plus rows at 58 each plus a 14-unit bottom
 * inset. Three items give 68 + 174 + 14 = 256.
 */
fun measureHeight(
    r: ActionCard,
    i: Int,
): Int {
    val s1 = r.state
    val s2 = s1?.takeIf { it !is ActionState.Idle }
    if (s2 != null) {
        // The status is measured at i - 28 so that it matches the content width that
        // buildInvitePopover passes to buildStatusSection.
        return 14 + measureStatusHeight(s2, i - 28) + 14
    }
    // An Idle state always reserves the three loading rows. A null state uses the item count
    // clamped to 1..6, so an empty list still gets one row (140) and a long list stops at six rows
    // (416).
    val i2 = if (s1 != null) 3 else r.items.size.coerceIn(1, 6)
    return 68 + i2 * 58 + 14
}

fun ComponentScope.buildInvitePopover(
    id: String,
    r: ActionCard,
    u: ComponentSpec,
    i: Int,
    i2: Int,
    s2: String?,
    i3: Int,
) {
    val f = u.scale
    // i and i2 become the group's left and top and i3 its width. The content width i3 - 28 leaves
    // a 14-unit margin on both sides.
    val height = measureHeight(r, i3)
    val spec =
        u.descriptor("invite.popover", ComponentKind.ContextMenu, icon = r.trailingIcon)
            .copy(role = ComponentKind2.Overlay)
    val contentWidth = i3 - 28
    group(id) {
        buildPopoverContent(r, id, u, contentWidth, f, i, i2, i3, height, spec, s2, it)
        // The popover keeps the clicks on it to itself (ElementProps.dialog); beside it a scrim takes them.
        appearance = appearance.copy(dialog = id)
    }
}

private fun buildPopoverContent(
    r: ActionCard,
    s1: String,
    u: ComponentSpec,
    i: Int,
    f: Float,
    i2: Int,
    i3: Int,
    i4: Int,
    height: Int,
    u2: ComponentDescriptor,
    s2: String?,
    s: ComponentScope,
) {
    // The bounds, style and card are set before any child, whichever branch below returns.
    s.bounds { applyRowInsets(i2, f, i3, i4, height, it) }
    s.style { styleHeaderText(u, f, it) }
    // The card label comes from s2, and the card is enabled only when s2 is non-null.
    s.card { applyContextMenu(u2, r, s2, it) }
    val state = r.state
    // A Progress or Link state replaces the whole body with a status section at (14, 14) using the
    // content width. The search field and list are not built in that case.
    if (state is ActionState.Progress || state is ActionState.Link) {
        buildStatusSection(s, s1 + "-status", state, u, 14, 14, i)
        return
    }
    s.search(
        id = s1 + "-search",
        config =
            SearchFieldConfig(
                "invite.search",
                TextValue.binding(r.subtitle, ""),
                r.title,
                accessibilityLabel = r.enabledState,
                icon = ComponentSlots2(r.leadingIcon),
            ),
        specInput = u,
        role = "invite.search",
    ) {
        it.left(dimension(14, f))
        it.top(dimension(14, f))
        // The search field spans the full width minus both 14-unit insets.
        it.width(dimension(i4 - 28, f))
        it.height(dimension(44, f))
    }
    // 68 is the 14-unit top inset plus the 44-unit search field plus a 10-unit gap. 58 is the row
    // pitch used by measureHeight.
    val i5 = 68
    val i6 = 58
    // Only null or Idle can reach this line, because Progress and Link have already returned.
    if (r.state is ActionState.Idle) {
        // Placeholder rows shown while the friend list is loading.
        repeat(3) { index ->
            buildLoadingRow(s, "$s1-loading-$index", u, index, 14, i5 + index * i6, i)
        }
        return
    }
    // With no items, measureHeight still reserves one row. That row holds the footer text, or
    // stays blank when the footer is blank.
    if (r.items.isEmpty()) {
        if (r.footer.isNotBlank()) {
            s.addTextBlock(
                id = s1 + "-empty",
                value = r.footer,
                x = 14,
                y = i5,
                width = i,
                height = 56,
                style = TextStyle.Body,
                color = s.renderer.mutedColor(),
                spec = u.descriptor("invite.empty"),
                scale = f,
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
    val i7 = Math.max(measureChipWidth(r.buttonLabel, 0), measureChipWidth(r.secondaryLabel, 18)) + 8
    s.list(
        id = s1 + "-list",
        specInput = u,
        role = "invite.list",
        height = r.items.size * i6 * f,
        layer = 41,
        cornerRadius = 10f * f,
        bounds = {
            it.left(dimension(14, f))
            it.top(dimension(i5, f))
            it.width(dimension(i, f))
            it.height(dimension(Math.min(r.items.size, 6) * i6, f))
        },
        content = { buildFriendRows(r, s1, i6, u, i, f, i7, it) },
    )
}

/**
 * Adds one list row per item at y = index * i, with its invite button placed on the row's right
 * side. The profile is copied with selection, status, trailing icon, state label, badge and
 * tooltip cleared so the row shows only the basic profile. The list row gets i3 + 12 as its final
 * argument, i3 being the button width.
 */
private fun buildFriendRows(
    r: ActionCard,
    s1: String,
    i: Int,
    u: ComponentSpec,
    i2: Int,
    f: Float,
    i3: Int,
    items: ComponentScope,
) {
    r.items.forEachIndexed { index, row ->
        val s2 = s1 + "-row-" + KeyFormatter.format(row.profile.key)
        items.listRow(
            s2,
            row.profile.copy(
                selected = false,
                showStatus = false,
                trailingIcon = null,
                stateLabel = null,
                badge = null,
                tooltip = null,
            ),
            0,
            index * i,
            u.descriptor("invite.friend", ComponentKind.Card).copy(role = ComponentKind2.Overlay),
            i2,
            56,
            f,
            u.settings,
            42,
            i3 + 12,
        )
        // An invited row shows the secondary label, has no action and shows a check accessory. The
        // button is enabled only when an invite action exists and the row is not yet invited.
        items.button(
            id = s2 + "-invite",
            text = TextValue.literal(if (row.invited) r.secondaryLabel else r.buttonLabel),
            action = if (!row.invited) row.invite else null,
            specInput = u,
            role = "invite.friend.invite",
            style = ButtonStyle2.Neutral,
            enabled = TextValue.literal(row.invite != null && !row.invited),
            layout = ComponentLayout.Row,
            icon =
                if (row.invited) {
                    ListItemAccessory.LabelAccessory(label = "asset.launcher.ui.check", id = s2 + "-invite-label")
                } else {
                    null
                },
            height = 36,
            compact = true,
            layer = 45,
            overflow = Overflow.Truncate,
            bounds = {
                it.left(dimension(i2 - 10 - i3, f))
                it.top(dimension(index * i + 10, f))
                it.width(dimension(i3, f))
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
    a1: ActionState?,
    width: Int,
): Int =
    when (a1) {
        is ActionState.Link -> maxOf(72, measureMessageBlockHeight(a1, width) + 28)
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
private fun measureActionWidth(a1: ActionState.Link): Int = if (a1.description.isBlank()) 0 else measureChipWidth(a1.description, 0) + 8

private fun measureMessageHeight(
    a1: ActionState.Link,
    width: Int,
): Int = TextMeasurer.countWrappedLines(a1.label, contentWidthFor(width), 15f, 8)

/**
 * Each wrapped line is 20 units tall. A visible action adds 46, which is its 10-unit gap plus the
 * 36-unit button, matching applyActionBounds.
 */
private fun measureMessageBlockHeight(
    a1: ActionState.Link,
    width: Int,
): Int = measureMessageHeight(a1, width) * 20 + if (measureActionWidth(a1) > 0) 46 else 0

/**
 * A Link state selects the error colour and alert icon; any other state selects the accent colour
 * and upload icon. For Link, the message block is centred vertically in the status height. For
 * example, one line without an action in a height of 72 starts at (72 - 20) / 2 = 26, and the icon
 * sits 1 above it at 25. Without a message, the icon is centred at (72 - 22) / 2 = 25.
 */
private fun buildStatusSection(
    s: ComponentScope,
    id: String,
    a1: ActionState,
    u: ComponentSpec,
    i: Int,
    i2: Int,
    i3: Int,
) {
    val f = u.scale
    val a2 = a1 as? ActionState.Link
    val w = if (a2 != null) s.renderer.errorColor() else s.renderer.accentColor()
    val i4 = measureStatusHeight(a1, i3)
    val s2 = if (a2 != null) "asset.launcher.ui.alert-circle" else "asset.launcher.ui.upload"
    val centeredMessageY = a2?.let { (i4 - measureMessageBlockHeight(it, i3)) / 2 }
    // With a message the icon follows the centred text block, otherwise it is centred on its own.
    val iconY = centeredMessageY?.let { it - 1 } ?: ((i4 - 22) / 2)
    s.section(id) {
        buildStatusContent(id, a1, i3, u, f, centeredMessageY, i, i2, i4, w, a2, s2, iconY, it)
    }
}

private fun buildLoadingRow(
    s: ComponentScope,
    id: String,
    u: ComponentSpec,
    index: Int,
    x: Int,
    y: Int,
    listWidth: Int,
) {
    val s2 = u.deriveContentChild("invite.loading.$index")
    buildLoadingPart(s, u, s2, "$id-head", "head", x + 12, y + 12, 32, 32)
    // Placeholder name widths shrink by row: 50%, 40% and 30% of the space right of the avatar.
    buildLoadingPart(s, u, s2, "$id-name", "name", x + 56, y + 20, (listWidth - 56) * (5 - index) / 10, 16)
}

private fun buildLoadingPart(
    s: ComponentScope,
    u: ComponentSpec,
    s2: ComponentSpec,
    id: String,
    part: String,
    x: Int,
    y: Int,
    width: Int,
    height: Int,
) {
    s.section(id) {
        buildLoadingContent(x, u, y, width, height, s2, part, it)
    }
}

/**
 * The section's bounds, tint and card are set from the caller's measurements before the icon and
 * text are added. Progress adds a single-line label at y = 14 and a 6-unit bar at y = 48. Link
 * adds the wrapped message at the centred y, and a button below it when a description exists.
 */
private fun buildStatusContent(
    s1: String,
    a1: ActionState,
    width: Int,
    u: ComponentSpec,
    f: Float,
    a2: Int?,
    i: Int,
    i2: Int,
    i3: Int,
    w: Color,
    a3: ActionState.Link?,
    s2: String,
    y: Int,
    s: ComponentScope,
) {
    s.bounds { applyStatusInsets(i, f, i2, width, i3, it) }
    s.style { styleIconTint(w, f, it) }
    s.card { applyStatusBadge(u, a3, it) }
    s.absoluteIcon("$s1-icon") { buildIconSlot(s2, f, y, u, w, it) }
    when (a1) {
        is ActionState.Progress -> {
            val w2 = contentWidthFor(width)
            s.addTextBlock(
                id = "$s1-label",
                value = a1.label,
                x = 48,
                y = 14,
                width = w2,
                height = 23,
                style = TextStyle.Button,
                color = s.renderer.bodyColor(),
                spec = u.descriptor("invite.status.label"),
                scale = f,
                layer = 42,
                overflow = Overflow.Truncate,
                verticalAlign = Alignment2.Center,
                fontSize = 16f,
            )
            s.progress("$s1-bar") {
                buildProgressBar(a1, f, w2, u, it)
            }
        }
        is ActionState.Link -> {
            val w2 = contentWidthFor(width)
            val h2 = measureMessageHeight(a1, width)
            // buildStatusSection computes a2 for every Link state, so the fallback of 14 is used
            // only when a2 is null.
            val t = a2 ?: 14
            s.addTextBlock(
                id = "$s1-message",
                value = a1.label,
                x = 48,
                y = t,
                width = w2,
                height = h2 * 20,
                style = TextStyle.Body,
                color = s.renderer.bodyColor(),
                spec = u.descriptor("invite.status.message"),
                scale = f,
                layer = 42,
                verticalAlign = Alignment2.Top,
                lineHeight = 20f,
                fontSize = 15f,
            )
            val i4 = measureActionWidth(a1)
            if (i4 > 0) {
                s.button(
                    id = "$s1-action",
                    text = TextValue.literal(a1.description),
                    action = a1.action,
                    specInput = u,
                    role = "invite.status.action",
                    style = ButtonStyle2.Neutral,
                    enabled = TextValue.literal(a1.action != null),
                    layout = ComponentLayout.Row,
                    height = 36,
                    compact = true,
                    layer = 43,
                    overflow = Overflow.Truncate,
                    bounds = { applyActionBounds(width, i4, f, t, h2, it) },
                )
            }
        }
        ActionState.Idle -> Unit
    }
}

private fun buildIconSlot(
    s2: String,
    f: Float,
    y: Int,
    u: ComponentSpec,
    w: Color,
    it: ComponentScope,
) {
    it.icon(TextValue.literal(s2))
    it.bounds { bounds -> applyIconBounds(f, y, bounds) }
    it.style { style -> applyImageSize(style) }
    it.card { card -> applyIconNode(u, s2, w, card) }
}

private fun buildProgressBar(
    a1: ActionState.Progress,
    f: Float,
    w: Int,
    u: ComponentSpec,
    it: ComponentScope,
) {
    // Non-finite progress values, such as NaN or infinity, show as 0; all other values are clamped
    // to 0..1.
    it.value(TextValue.literal(if (a1.progress.isFinite()) a1.progress.coerceIn(0f, 1f) else 0f))
    it.bounds { bounds -> applyProgressBounds(f, w, bounds) }
    it.style { style -> styleProgressFill(style) }
    it.card { card -> applyProgressNode(u, card) }
}

private fun buildLoadingContent(
    x: Int,
    u: ComponentSpec,
    y: Int,
    w: Int,
    h2: Int,
    u2: ComponentSpec,
    s2: String,
    it: ComponentScope,
) {
    it.bounds { bounds -> applyLoadingBounds(x, u, y, w, h2, bounds) }
    it.style { style -> styleLoadingText(u, style) }
    it.card { card -> applyLoadingNode(u2, s2, card) }
}

private fun applyRowInsets(
    i: Int,
    f: Float,
    i2: Int,
    i3: Int,
    height: Int,
    it: BoundsBuilder,
) {
    it.left(dimension(i, f))
    it.top(dimension(i2, f))
    it.width(dimension(i3, f))
    it.height(dimension(height, f))
}

private fun applyStatusInsets(
    x: Int,
    f: Float,
    y: Int,
    width: Int,
    height: Int,
    it: BoundsBuilder,
) {
    it.left(dimension(x, f))
    it.top(dimension(y, f))
    it.width(dimension(width, f))
    it.height(dimension(height, f))
}

private fun applyIconBounds(
    f: Float,
    y: Int,
    it: BoundsBuilder,
) {
    it.left(dimension(14, f))
    it.top(dimension(y, f))
    it.width(dimension(22, f))
    it.height(dimension(22, f))
}

private fun styleIconTint(
    w: Color,
    f: Float,
    it: StyleBuilder,
) {
    // This keeps the RGB of w and replaces its alpha byte with 0x18, giving a faint wash of the
    // status colour.
    it.text(TextValue.literal(Color(0x18000000L or (w.argb and 0x00FFFFFFL))))
    it.radius(10f * f)
    it.size(41)
}

private fun applyStatusBadge(
    u: ComponentSpec,
    a1: ActionState.Link?,
    it: CardBuilder,
) {
    it.applySpec(
        u.descriptor(if (a1 != null) "invite.status.failed" else "invite.status.progress", ComponentKind.Card),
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
    s2: String,
    w: Color,
    it: CardBuilder,
) {
    it.applySpec(spec.descriptor("invite.status.icon", image = s2))
    it.dismissible(false)
    it.border(
        BorderStyle(
            color = w,
            off = w,
        ),
    )
}

private fun applyProgressBounds(
    f: Float,
    w: Int,
    it: BoundsBuilder,
) {
    it.left(dimension(48, f))
    it.top(dimension(48, f))
    it.width(dimension(w, f))
    it.height(dimension(6, f))
}

private fun applyActionBounds(
    i: Int,
    i2: Int,
    f: Float,
    i3: Int,
    i4: Int,
    it: BoundsBuilder,
) {
    // The action button is right-aligned 16 units from the section edge and sits 10 units below
    // the last message line.
    it.left(dimension(i - 16 - i2, f))
    it.top(dimension(i3 + i4 * 20 + 10, f))
    it.width(dimension(i2, f))
}

private fun applyLoadingBounds(
    i: Int,
    u: ComponentSpec,
    y: Int,
    w: Int,
    h2: Int,
    it: BoundsBuilder,
) {
    it.left(dimension(i, u.scale))
    it.top(dimension(y, u.scale))
    it.width(dimension(w, u.scale))
    it.height(dimension(h2, u.scale))
}

private fun styleLoadingText(
    u: ComponentSpec,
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
    it.radius(6f * u.scale)
    it.size(42)
}

private fun applyLoadingNode(
    spec: ComponentSpec,
    s2: String,
    it: CardBuilder,
) {
    it.applySpec(spec.descriptor(s2, ComponentKind.Card), ComponentKind.Card)
}

private fun applyContextMenu(
    spec: ComponentDescriptor,
    r: ActionCard,
    s2: String?,
    it: CardBuilder,
) {
    it.applySpec(spec.copy(icon = r.trailingIcon), ComponentKind.ContextMenu)
    it.label(s2)
    it.enabled(s2 != null)
}

private fun styleHeaderText(
    spec: ComponentSpec,
    f: Float,
    it: StyleBuilder,
) {
    it.text(TextValue.literal(spec.settings.font().color()))
    // The panel's fill lies under the rows and covers what is beneath, so a click on it is its own.
    it.background(TextValue.literal(spec.settings.surfaceRaised))
    it.radius(20f * f)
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
