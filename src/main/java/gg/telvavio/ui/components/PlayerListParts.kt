/*
 * What PlayerListKt's player panel (renderPlayerPanel, renderPill) is written against:
 * the table model (PlayerTable, PlayerRow, InviteLink, InvitedOnlyToggle), the row builder it
 * calls (ShareTab.renderRow), its toolbar's `input` call forms (a chip button, a text field), its
 * `text` call form, the toggle fields of a node, the `rows`/`pinned` nodes, and the file-facade
 * names it calls TabSectionLayout's and InvitePopover's top-level functions by.
 * The table's border is Theme2.outline (PlanCardParts': the theme's outline).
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
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.IconSource
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme2
import gg.telvavio.ui.ThemeColors2

/**
 * A hosted world's player table: its [rows] under the column headers, the optional role, operator
 * and actions columns, and the toolbar's [invitedOnly] toggle and either the [invite] chips or the
 * [addPlayer] field (a [Toggle]: label = the field's bound value key, name = its placeholder,
 * subtitle = the add button's label, leadingIcon = the add action, trailingIcon = the field's icon
 * action, checked = its hint).
 */
data class PlayerTable(
    val rows: List<PlayerRow>,
    val playerHeader: String,
    val roleHeader: String = "",
    val operatorHeader: String = "",
    val actionsHeader: String = "",
    val emptyMessage: String = "",
    val hasRole: Boolean = false,
    val hasOperator: Boolean = false,
    val forceActions: Boolean = false,
    val allowSelect: Boolean = false,
    val addPlayer: Toggle? = null,
    val invite: InviteLink? = null,
    val invitedOnly: InvitedOnlyToggle? = null,
)

/**
 * One player row: the [banner] (title = the player's name, message = the line under it, icon =
 * the avatar asset's action key, dismissAction = the row's remove action, loading), the role pill
 * ([roleLabel], highlighted when [role]), the extra cell ([extra] over [extraLabel]), and the
 * operator cell: [checked] is operator, [operatorLabel] its toggle action (none: a fixed mark).
 */
data class PlayerRow(
    val banner: Banner,
    val role: Boolean = false,
    val roleLabel: String = "",
    val extra: String = "",
    val extraLabel: String = "",
    val checked: Boolean = false,
    val operatorLabel: Icon2? = null,
)

/**
 * The toolbar's invite chips: the [inviteCode] chip firing [inviteIcon] (its [actionCard], when
 * set, is the open invite popover), and the copy-link chip showing [link] once made (else
 * [defaultLink]) and firing [linkIcon].
 */
data class InviteLink(
    val inviteCode: String,
    val inviteIcon: Icon2?,
    val link: String?,
    val defaultLink: String,
    val linkIcon: Icon2?,
    val actionCard: ActionCard? = null,
)

/** The invited-only switch: its [label], whether it is [checked], and [detail], its toggle action. */
data class InvitedOnlyToggle(val label: String, val checked: Boolean, val detail: Icon2?)

/** A banner's tags: its [Banner.actions]. */
val Banner.tags: List<MenuItem4> get() = actions

/** The banner with [key], [icon] and [tags] replaced. */
fun Banner.copy(key: String, icon: Icon2?, tags: List<MenuItem4>): Banner = copy(key = key, icon = icon, actions = tags)

/** A switch node's checked state: its selected binding. */
var ComponentScope.toggleChecked: TextValue<Boolean>
    get() = selectedBinding
    set(value) { selectedBinding = value }

/** Whether a switch node shows: its visible binding. */
var ComponentScope.toggleVisible: TextValue<Boolean>
    get() = visibleBinding
    set(value) { visibleBinding = value }

/** The action a switch node fires when flipped: its click. */
var ComponentScope.onToggle: Icon2?
    get() = icon
    set(value) { onClick(value) }

/** A switch's accessible label. */
var CardBuilder.toggleLabel: String?
    get() = accessibilityLabel
    set(value) { accessibilityLabel = value }

/** The player rows' container [name]: a scroll node, so the wheel reaches rows past its height. */
fun ComponentScope.rows(name: String, block: ComponentScope.(ComponentScope) -> Unit) = deferScroll(name, block)

/** A display-only image node [name] (the operator's fixed mark). */
fun ComponentScope.pinned(name: String, block: ComponentScope.(ComponentScope) -> Unit) = image(name, block)

/** The table's fill: the theme's surface. */
val Theme2.panel: Color get() = surface

/** The header's rule: the tinted divider. */
val Theme2.heading: Color get() = dividerTinted

/** The header band's colour: the raised surface. */
val Theme2.labels: ToneStyle get() = ToneStyle(surfaceRaised)

/** A switch's off colour: the palette's muted accent. */
val ThemeColors2.inactiveText: Color get() = accentVariant

/**
 * The table height the panel gives [rows] rows in [available] height: the 44 header and 68 a row
 * (one row for the empty message), no more than [available].
 */
fun gridWidth(available: Int, rows: Int): Int = minOf(available, 44 + maxOf(rows, 1) * 68).coerceAtLeast(44)

/**
 * The player panel's text block [name]: addTextBlock with [align] its horizontal alignment,
 * [alignY] its vertical one, [layer] its border style.
 */
fun ComponentScope.text(
    name: String,
    text: String,
    x: Int,
    y: Int,
    width: Int,
    height: Int,
    style: TextStyle,
    color: Color,
    props: ComponentProps,
    scale: Float,
    zIndex: Int,
    align: Alignment? = null,
    overflow: Overflow = Overflow.Default,
    alignY: Alignment2? = null,
    wrap: Boolean = false,
    layer: BorderStyle? = null,
    fontSize: Float? = null,
) = addTextBlock(
    name, text, x, y, width, height, style, color, props, scale, zIndex,
    overflow = overflow, textAlign = align, wrap = wrap, border = layer, fontSize = fontSize, verticalAlignment = alignY,
)

/**
 * A toolbar chip [name]: a button showing [label] in [style] firing [action] at [path] of [spec],
 * [selected] and [enabled] bound; [accessory]'s icon leads and its label names the label node;
 * [compact] has no counterpart.
 */
@Suppress("UNUSED_PARAMETER")
internal fun ComponentScope.input(
    name: String,
    label: TextValue<String>,
    action: Icon2?,
    spec: ComponentScope2,
    path: String,
    style: ButtonStyle2,
    selected: TextValue<Boolean> = TextValue.literal(false),
    enabled: TextValue<Boolean> = TextValue.literal(action != null),
    layout: ButtonSize,
    accessory: ListItemAccessory.LabelAccessory,
    height: Int,
    compact: Boolean,
    zIndex: Int,
    overflow: Overflow,
    bounds: BoundsBuilder.(BoundsBuilder) -> Unit,
) = addButton(
    name, label, action, spec, path, style, selected, enabled, size = layout, icon = IconSource.Asset(accessory.icon),
    zIndex = zIndex, labelId = accessory.label, height = height * spec.scale, bounds = bounds,
) { card { overflow(overflow) } }

/** A toolbar text field [name]: ColorHelper's addInputField with [config] at [path] of [spec], [zIndex] deep. */
fun ComponentScope.input(
    name: String,
    config: TextInputConfig,
    spec: ComponentScope2,
    path: String,
    zIndex: Int,
    bounds: BoundsBuilder.(BoundsBuilder) -> Unit,
) = addInputField(name, config, spec.createSpec(path, ComponentKind.Input), spec.theme, zIndex) { bounds(this) }

/** TabSectionLayout.kt's top-level functions under the file's name. */
object TabSectionLayout {
    fun clampTabHeight(panelHeight: Int): Int = gg.telvavio.ui.components.clampTabHeight(panelHeight)
    fun centerOffset(panelHeight: Int, contentHeight: Int): Int = gg.telvavio.ui.components.centerOffset(panelHeight, contentHeight)
    fun getSecondaryTextColor(theme: Theme2): Color = theme.getSecondaryTextColor()
    fun contrastTextStyle(theme: Theme2): BorderStyle = gg.telvavio.ui.components.contrastTextStyle(theme)
}

/** InvitePopover.kt's buildInvitePopover under the file's name, the scope first. */
object InvitePopover {
    fun buildInvitePopover(scope: ComponentScope, id: String, card: ActionCard, spec: ComponentScope2, x: Int, y: Int, anchor: String?, width: Int) =
        scope.buildInvitePopover(id, card, spec, x, y, anchor, width)
}

/**
 * The player rows' builder: one 68-high row [key] at row [index]: the avatar and the banner's
 * title and message in the player column (up to [roleX]), the role pill and extra cell between
 * [roleX] and [operatorX], [operatorCell] (the operator column from [operatorX]) and, from
 * [actionsX], the banner's remove action (or a loading mark). With [allowSelect] a click on the
 * row fires the banner's action.
 */
object ShareTab {
    fun renderRow(
        scope: ComponentScope,
        key: String,
        banner: Banner,
        spec: ComponentScope2,
        width: Int,
        roleX: Int,
        actionsX: Int,
        index: Int,
        role: Boolean,
        roleLabel: String,
        extra: String,
        extraLabel: String,
        operatorX: Int,
        allowSelect: Boolean,
        operatorCell: ComponentScope.() -> Unit,
    ) = scope.child(key) {
        val scale = spec.scale
        bounds { b ->
            b.y((index * 68).dp(scale))
            b.width(width.dp(scale))
            b.height(68.dp(scale))
        }
        if (allowSelect) onClick(banner.action)
        card { applyTo(spec.createSpec("players.row", ComponentKind.Card), ComponentKind.Card) }
        image("$key-avatar") {
            text(TextValue.literal(banner.icon?.key ?: "asset.launcher.ui.user"))
            bounds { b ->
                b.x(22.dp(scale))
                b.y(16.dp(scale))
                b.width(36.dp(scale))
                b.height(36.dp(scale))
            }
            style { radius(18f * scale) }
        }
        text("$key-name", banner.title, 74, 14, (roleX - 80).coerceAtLeast(1), 22, TextStyle.Label, colors().text, spec.createSpec("players.row.name"), scale, 15, overflow = Overflow.Truncate, alignY = Alignment2.Center, fontSize = 15f)
        if (banner.message.isNotBlank()) {
            text("$key-message", banner.message, 74, 36, (roleX - 80).coerceAtLeast(1), 18, TextStyle.Meta, colors().textMuted, spec.createSpec("players.row.message"), scale, 15, overflow = Overflow.Truncate, alignY = Alignment2.Center, fontSize = 13f)
        }
        if (roleLabel.isNotBlank()) renderPill("$key-role", roleLabel, role, spec, roleX, 19, 120)
        if (extra.isNotBlank()) {
            text("$key-extra", extra, roleX + 120, 14, (operatorX - roleX - 120).coerceAtLeast(1), 22, TextStyle.Body, colors().text, spec.createSpec("players.row.extra"), scale, 15, overflow = Overflow.Truncate, alignY = Alignment2.Center, fontSize = 14f)
            text("$key-extra-label", extraLabel, roleX + 120, 36, (operatorX - roleX - 120).coerceAtLeast(1), 18, TextStyle.Meta, colors().textMuted, spec.createSpec("players.row.extra.label"), scale, 15, overflow = Overflow.Truncate, alignY = Alignment2.Center, fontSize = 12f)
        }
        operatorCell()
        if (banner.loading) {
            text("$key-loading", "\u2026", actionsX, 0, width - actionsX, 68, TextStyle.Body, colors().textMuted, spec.createSpec("players.row.loading"), scale, 15, Alignment.Center, alignY = Alignment2.Center)
        } else if (banner.dismissAction != null) {
            addButton(
                "$key-remove", TextValue.literal(banner.label.ifBlank { "Remove" }), banner.dismissAction, spec, "players.row.remove",
                ButtonStyle2.NeutralSmall, size = ButtonSize.Row, zIndex = 16, height = 32 * scale,
                bounds = { b ->
                    b.x((actionsX + 8).dp(scale))
                    b.y(18.dp(scale))
                    b.width((width - actionsX - 16).coerceAtLeast(1).dp(scale))
                },
            )
        }
    }
}
