/*
 * Builds two pieces of a component tree: a small labelled pill, and a player panel made of a
 * toolbar above a table. renderPlayerPanel first works out column edges from the width. It then
 * lays out the toolbar: the invited-only toggle and pinned notices from the right, and either the
 * invite and copy-link chips or the add-player field and button from the left. Below that come the
 * table's header, a rule line and one row per player, and last an optional invite popover. All
 * positions are unscaled units, turned into real sizes with dp(scale) from spec.getScale().
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.KeyFormatter
import gg.telvavio.ui.ObjectFit as ImageFit
import gg.telvavio.ui.components.ComponentSlots2 as ComponentInfo

fun ComponentScope.renderPill(
    key: String,
    label: String,
    active: Boolean,
    spec: ComponentScope2,
    x: Int,
    y: Int,
    width: Int
) {
    val scale = spec.getScale()
    // Width is the semibold text width at 14 plus 4 and 28 of padding, capped at the given width,
    // though the cap is never under 40. A label measuring 50 gives 82, which becomes 60 if width
    // is 60 and 40 if width is 20; a very short label can still come out under 40.
    val fullWidth = (TextMeasurer.measureSemiBold(label, 14f) + 4 + 28).coerceAtMost(width.coerceAtLeast(40))
    // Text colour only: accent when active, surface otherwise; the pill background and border are
    // picked separately in style below.
    val labelColor = if (active) colors().accent else colors().surface
    child(key) {
        bounds { b ->
            b.x(x.dp(scale))
            b.y(y.dp(scale))
            b.width(fullWidth.dp(scale))
            b.height(30.dp(scale))
        }
        style { s ->
            s.color = TextValue.literal(if (active) s.colors.accent.withAlpha(30) else s.colors.text)
            s.border(if (active) s.colors.accent.withAlpha(110) else s.colors.border, 1)
            s.spacing = (15f * scale).toInt()
            s.zIndex = 17
        }
        card {
            applyTo(spec.createSpec("role.pill", ComponentKind.Badge), ComponentKind.Badge)
        }
        // The label covers the whole pill box (0,0 to fullWidth by 30) and is centred both ways
        // with wrapping off, so it stays on one line inside the pill.
        text(key + "-label", label, 0, 0, fullWidth, 30, TextStyle.Button, labelColor, spec.createSpec("role.pill.label"), scale, 18, Alignment.Center, alignY = Alignment2.Center, wrap = false, fontSize = 14f)
    }
}

fun ComponentScope.renderPlayerPanel(
    key: String,
    table: PlayerTable,
    spec: ComponentScope2,
    width: Int,
    height: Int,
    renderUnpinnedNotices: (BoundsBuilder.() -> Unit) = {},
    pinnedRows: Int = 0,
    renderPinnedNotices: (ComponentScope.(Int) -> Unit) = {}
) {
    val scale = spec.getScale()
    // Used as the table's vertical offset: 64 leaves room for the toolbar whenever any toolbar
    // element or pinned notice exists, and 0 lets the table start at the top.
    val tableX = if (table.addPlayer != null || table.invite != null || table.invitedOnly != null || pinnedRows > 0) 64 else 0
    // The actions column appears when the table forces it or when at least one row has a dismiss
    // action or is loading.
    val hasActions = table.forceActions || table.rows.any { it.banner.dismissAction != null || it.banner.loading }
    // Column edges, reserved from the right for the actions, operator and role columns.
    val finalWidth = if (hasActions) width - 95 else width
    val finalWidth1 = if (table.hasOperator) finalWidth - 150 else finalWidth
    // Example with width 800 and all columns on: actions take 705 to 800, operator 555 to 705,
    // role 345 to 555 (120 plus 90), and the player column ends before 345.
    val finalWidth2 = if (table.hasRole) finalWidth1 - 120 - 90 else finalWidth1
    child(key) {
        // The panel's own bounds come entirely from the caller's BoundsBuilder lambda.
        bounds(renderUnpinnedNotices)
        style { s ->
            s.color = TextValue.literal(Color.transparent)
            s.zIndex = 12
        }
        card { applyTo(spec.createSpec("players", ComponentKind.List), ComponentKind.List) }

        // Starts at the full width and shrinks as right-side toolbar items are placed, so later
        // items know how much room is left.
        var rightEdge = width
        val invitedOnly = table.invitedOnly
        if (invitedOnly != null) {
            val labelWidth = TextMeasurer.measureSemiBold(invitedOnly.label, 15f) + 6
            layer("${key}-invited-only") {
                toggleChecked = TextValue.literal(invitedOnly.checked)
                // The toggle shows only when detail is non-null, and detail also serves as its
                // toggle handler.
                toggleVisible = TextValue.literal(invitedOnly.detail != null)
                onToggle = invitedOnly.detail
                bounds { b ->
                    b.x((rightEdge - 14 - 44).dp(scale))
                    b.y(21.dp(scale))
                    b.width(44.dp(scale))
                    b.height(22.dp(scale))
                }
                style { s ->
                    s.color = TextValue.literal(if (invitedOnly.checked) s.colors.activeText else spec.settings.palette.inactiveText)
                    s.zIndex = 13
                }
                card {
                    applyTo(spec.createSpec("players.invited-only", ComponentKind.Toggle), ComponentKind.Toggle)
                    toggleLabel = invitedOnly.label
                }
            }
            // The label is right-aligned and ends 10 units left of the toggle.
            text("${key}-invited-only-label", invitedOnly.label, rightEdge - 14 - 44 - 10 - labelWidth, 18, labelWidth, 28, TextStyle.Button, colors().text, spec.createSpec("players.invited-only.label"), scale, 13, Alignment.End, alignY = Alignment2.Center, fontSize = 15f)
            // Takes 68 (14 margin, 44 toggle, 10 gap) plus the label plus 16. A label of 100 moves
            // rightEdge from 800 to 616.
            rightEdge -= 68 + labelWidth + 16
        }
        if (pinnedRows > 0) {
            // Pinned notices get the reduced right edge so they can place themselves left of the
            // invited-only controls.
            renderPinnedNotices(this, rightEdge)
        }
        val inviteLink = table.invite
        if (inviteLink != null) {
            // The chip is at least 150 wide; a longer invite code widens it to its measured width
            // plus 8.
            val inviteWidth = maxOf(150, measureChipWidth(inviteLink.inviteCode, 18) + 8)
            input("${key}-invite", TextValue.literal(inviteLink.inviteCode), inviteLink.inviteIcon, spec, "players.invite", ButtonStyle2.Primary, TextValue.literal(inviteLink.actionCard != null), enabled = TextValue.literal(inviteLink.inviteIcon != null), layout = ButtonSize.Row, accessory = ListItemAccessory.LabelAccessory(icon = "asset.launcher.ui.user-plus", label = "${key}-invite-label"), height = 40, compact = true, zIndex = 13, overflow = Overflow.Truncate, bounds = { b ->
                b.x(14.dp(scale))
                b.y(12.dp(scale))
                b.width(inviteWidth.dp(scale))
            })
            // Falls back to defaultLink when no link is set. The accessory icon below shows a
            // check when a link exists and a copy icon when it does not.
            val linkText = inviteLink.link ?: inviteLink.defaultLink
            val copyWidth = maxOf(150, measureChipWidth(linkText, 18) + 8)
            // The copy-link chip starts 10 units after the invite chip, which starts at x 14.
            input("${key}-copy-link", TextValue.literal(linkText), inviteLink.linkIcon, spec, "players.copy-link", ButtonStyle2.Neutral, enabled = TextValue.literal(inviteLink.linkIcon != null), layout = ButtonSize.Row, accessory = ListItemAccessory.LabelAccessory(icon = if (inviteLink.link != null) "asset.launcher.ui.check" else "asset.launcher.ui.copy", label = "${key}-copy-link-label"), height = 40, compact = true, zIndex = 13, overflow = Overflow.Truncate, bounds = { b ->
                b.x((14 + inviteWidth + 10).dp(scale))
                b.y(12.dp(scale))
                b.width(copyWidth.dp(scale))
            })
        }
        val addPlayer = table.invite
        // The add-player controls are built only when there is no invite, so the invite chips and
        // the add field never share the toolbar.
        if (addPlayer == null) {
            val addPlayer1 = table.addPlayer
            if (addPlayer1 != null) {
                val addButtonWidth = measureChipWidth(addPlayer1.subtitle, 18)
                // Room is rightEdge minus pinnedRows, both 14 margins, the button and a 10 gap,
                // kept between 120 and 340. With rightEdge 616, no pinned rows and an 80-wide
                // button this gives 498, clamped to 340.
                val addFieldWidth = minOf(340, (rightEdge - pinnedRows - 14 - addButtonWidth - 10 - 14).coerceAtLeast(120))
                input("${key}-add-name", TextInputConfig(addPlayer1.label, TextValue.binding(addPlayer1.label, ""), addPlayer1.name, hint = addPlayer1.checked, text = ComponentInfo(icon = addPlayer1.trailingIcon, onSubmit = addPlayer1.leadingIcon), layer = TextStyle.Body, maxLength = 16), spec, "players.add.name", 13) { b ->
                    b.x(14.dp(scale))
                    b.y(12.dp(scale))
                    b.width(addFieldWidth.dp(scale))
                    b.height(40.dp(scale))
                }
                // The add button sits right after the field, 10 units apart, and is enabled only
                // when leadingIcon, which is also its action, is non-null.
                input("${key}-add", TextValue.literal(addPlayer1.subtitle), addPlayer1.leadingIcon, spec, "players.add", ButtonStyle2.Primary, enabled = TextValue.literal(addPlayer1.leadingIcon != null), layout = ButtonSize.Row, accessory = ListItemAccessory.LabelAccessory(icon = "asset.launcher.ui.user-plus"), height = 40, compact = true, zIndex = 13, overflow = Overflow.Truncate, bounds = { b ->
                    b.x((14 + addFieldWidth + 10).dp(scale))
                    b.y(12.dp(scale))
                    b.width(addButtonWidth.dp(scale))
                })
            }
        }
        // The table height is derived from the height left below the toolbar and the number of
        // rows.
        val tableHeight = gridWidth(height - tableX, table.rows.size)
        child("${key}-table") {
            bounds { b ->
                b.y(tableX.dp(scale))
                b.width(width.dp(scale))
                b.height(tableHeight.dp(scale))
            }
            style { s ->
                s.color = TextValue.literal(s.colors.panel)
                s.border(s.colors.outline, 1)
                s.spacing = (12f * scale).toInt()
                s.bold = true
                s.zIndex = 13
            }
            card { applyTo(spec.createSpec("players.table", ComponentKind.Card), ComponentKind.Card) }
            group("${key}-header") {
                bounds { b ->
                    b.width(width.dp(scale))
                    b.height(44.dp(scale))
                }
                style { s ->
                    s.color = TextValue.literal(spec.settings.labels.color)
                    s.spacing = 0
                    s.zIndex = 21
                }
                val h = TabSectionLayout.clampTabHeight(44)
                // The header text height is clamped from the 44-unit header, and its y offset
                // centres it within that height.
                val headerY = TabSectionLayout.centerOffset(44, h)
                fun headerCell(suffix: String, label: String, x: Int, w: Int, right: Boolean = false) {
                    // Blank labels add nothing, and widths are kept at 1 or more so narrow columns
                    // never get a zero or negative size.
                    if (label.isBlank()) return
                    text("${key}-header-${suffix}", label, x, headerY, w.coerceAtLeast(1), h, TextStyle.Button, TabSectionLayout.getSecondaryTextColor(colors()), spec.createSpec("players.header.${suffix}"), scale, 22, if (right) Alignment.Center else null, Overflow.Truncate, alignY = Alignment2.Center, layer = TabSectionLayout.contrastTextStyle(colors()), fontSize = 15f)
                }

                // The player header starts at 74 and ends 6 units before the role or next column
                // edge.
                headerCell("player", table.playerHeader, 74, finalWidth2 - 80)
                if (table.hasRole) headerCell("role", table.roleHeader, finalWidth2, finalWidth1 - finalWidth2)
                if (table.hasOperator) headerCell("operator", table.operatorHeader, finalWidth1, finalWidth - finalWidth1, true)
                if (hasActions) headerCell("actions", table.actionsHeader, finalWidth, width - finalWidth, true)
            }
            child("${key}-header-rule") {
                // A 3-unit rule at y 41 fills the bottom of the 44-unit header.
                bounds { b ->
                    b.y(41.dp(scale))
                    b.width(width.dp(scale))
                    b.height(3.dp(scale))
                }
                style { s ->
                    s.color = TextValue.literal(s.colors.heading)
                    s.zIndex = 22
                }
            }
            rows("${key}-rows") {
                bounds { b ->
                    b.y(44.dp(scale))
                    b.width(width.dp(scale))
                    b.height((tableHeight - 44).coerceAtLeast(1).dp(scale))
                }
                style { s ->
                    s.bold = true
                    s.zIndex = 14
                }
                // Each row is at least 68 units high, the same height as the empty-state message.
                card { minHeight(68f * scale) }
                // The empty message shows only when there are no rows and the message has text.
                if (table.rows.isEmpty() && table.emptyMessage.isNotBlank()) {
                    text("${key}-empty", table.emptyMessage, 0, 0, width, 68, TextStyle.Body, colors().muted, spec.createSpec("players.empty"), scale, 15, Alignment.Center, alignY = Alignment2.Center)
                }
                table.rows.forEachIndexed { index, player ->
                    val rowKey = "${key}-row-${KeyFormatter.format(player.banner.title)}"
                    // Without a role column the banner is copied with its key, icon and tags
                    // cleared before being passed on. The final lambda draws the operator cell
                    // inside each row.
                    ShareTab.renderRow(
                        this,
                        rowKey,
                        if (table.hasRole) player.banner else player.banner.copy(key = "", icon = null, tags = emptyList()),
                        spec,
                        width,
                        finalWidth2,
                        finalWidth,
                        index,
                        player.role,
                        player.roleLabel,
                        player.extra,
                        player.extraLabel,
                        finalWidth1,
                        table.allowSelect,
                        {
                            if (table.hasOperator) {
                                // A non-null operatorLabel acts as the toggle handler. Without it,
                                // a checked player gets a fixed check icon and an unchecked one
                                // gets nothing.
                                if (player.operatorLabel != null) {
                                    layer("${rowKey}-operator") {
                                        toggleChecked = TextValue.literal(player.checked)
                                        onToggle = player.operatorLabel
                                        bounds { b ->
                                            b.x((finalWidth1 + 53).dp(scale))
                                            b.y(23.dp(scale))
                                            b.width(44.dp(scale))
                                            b.height(22.dp(scale))
                                        }
                                        style { s ->
                                            s.color = TextValue.literal(if (player.checked) s.colors.activeText else spec.settings.palette.inactiveText)
                                            s.zIndex = 18
                                        }
                                        card {
                                            applyTo(spec.createSpec("players.operator", ComponentKind.Toggle), ComponentKind.Toggle)
                                            toggleLabel = table.operatorHeader
                                        }
                                    }
                                } else if (player.checked) {
                                    pinned("${rowKey}-operator-fixed") {
                                        source(TextValue.literal("asset.launcher.ui.check"))
                                        bounds { b ->
                                            b.x((finalWidth1 + 64).dp(scale))
                                            b.y(23.dp(scale))
                                            b.width(22.dp(scale))
                                            b.height(22.dp(scale))
                                        }
                                        style { s ->
                                            s.fit = ImageFit.Contain
                                            s.tint = TextValue.literal(s.colors.activeText)
                                            s.zIndex = 18
                                        }
                                        card {
                                            applyTo(spec.createSpec("players.operator.fixed", icon = "asset.launcher.ui.check"))
                                            // The fixed icon is display-only and takes no input.
                                            interactive = false
                                            toggleLabel = table.operatorHeader
                                        }
                                    }
                                }
                            }
                        }
                    )
                }
            }
        }
        val inviteTail = table.invite
        if (inviteTail != null) {
            val action = inviteTail.actionCard
            // The popover is added only when the invite has an action card. It is anchored to the
            // invite chip's key at 14,60 and is at most 470 wide, or width minus 28 if that is
            // smaller. It opens over its own scrim, dimming the panel over the rows (their z add up
            // to 62 at most), whose click fires the chip's action, which closes it.
            if (action != null) {
                box("${key}-invite-popover-scrim") {
                    onClick(inviteTail.inviteIcon)
                    bounds { b -> b.width(width.dp(scale)); b.height(height.dp(scale)) }
                    style { s ->
                        s.color = TextValue.literal(Color(0x99000000))
                        s.zIndex = 64
                    }
                }
                InvitePopover.buildInvitePopover(this, "${key}-invite-popover", action, spec, 14, 60, "${key}-invite", minOf(470, width - 28))
            }
        }
    }
}
