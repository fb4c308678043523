/*
 * The pieces AccountSettingsLayout's settings panel builds with: the
 * scroll area and its scroll settings, an image's asset, the Save button's
 * enabled action and style, the row toggle, the row's action button, the managed-lock badge, the
 * discard dialog, the link width and the tooltip and button call forms the panel and the account
 * folder rows use. Each works on the ComponentScope DSL the panel builds into.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.IconSource
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.Rect
import gg.telvavio.ui.ScrollBuilder
import gg.telvavio.ui.ScrollMode
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.toCommand
import gg.telvavio.ui.Theme

/** The tooltip's width range: from its start to its limit. */
typealias WidthRange = TooltipPlacement

/** A scrolling child [name]: a scroll container whose content [block] builds. */
fun ComponentScope.scrollArea(name: String, block: ComponentScope.(ComponentScope) -> Unit) = deferScroll(name) {
    scroll { enabled(true) }
    block(it)
}

/** The node's scroll settings, under the callers' name. */
fun ComponentScope.scrolling(block: ScrollBuilder.(ScrollBuilder) -> Unit) = scroll(block)

/** Scrolls in [mode]. */
fun ScrollBuilder.scroll(mode: ScrollMode) = mode(mode)

/** A virtualized scroll lays out only what its viewport shows: its content is clipped to it. */
fun ScrollBuilder.virtualized(value: Boolean) = clip(value)

/** The bound horizontal scroll offset. */
fun ScrollBuilder.scrollX(value: TextValue<Float>) { offsetX = value }

/** The image's asset key. */
fun ComponentScope.asset(value: TextValue<String>) = source(value)

/** The node is labelled by the node [id]. */
fun CardBuilder.labelledBy(id: String) = accessibilityLabel(id)

/** The focus ring's corner radius: the node's corner radius. */
fun CardBuilder.focusRadius(value: Float) = cornerRadius(value)

/** The Save button's action: [action] while [enabled] holds, else none (the button is disabled). */
fun enabledOrNull(action: Icon2?, enabled: TextValue<Boolean>): Icon2? =
    action?.takeIf { ((enabled as? TextValue.Resolved)?.value ?: (enabled as? TextValue.Bound)?.current) == true }

/** The Save button's style: primary while it has an action to fire, else neutral. */
fun enabledStyle(action: Icon2?, enabled: TextValue<Boolean>): ButtonStyle2 =
    if (enabledOrNull(action, enabled) != null) ButtonStyle2.Primary else ButtonStyle2.Neutral

/**
 * Whether the row's control opens an overlay over the rows below it: a select's menu. The controls
 * that carry a select (ConditionalValue, FlagItem) get no SelectBox here, so no
 * control built here opens one.
 */
fun Labelled.opensOverlay(): Boolean = false

/* A caption link's width is ContentPanelRenderer's measureTextWidth. */

/**
 * A button [name] showing [label] (and [icon]) in [style] that fires [action]; [enabled] and
 * [selected] are bound, [bounds] places it, [size] gives its height when [bounds] does not. The
 * label is a child [labelId].
 */
internal fun ComponentScope.addButton(
    name: String,
    label: TextValue<String>,
    action: Icon2?,
    context: ComponentScope2,
    path: String,
    style: ButtonStyle2,
    selected: TextValue<Boolean> = TextValue.literal(false),
    enabled: TextValue<Boolean> = TextValue.literal(action != null),
    visible: TextValue<Boolean> = TextValue.literal(true),
    textColor: Color? = null,
    textStyle: TextStyle = TextStyle.Label,
    size: ButtonSize = ButtonSize.Normal,
    icon: IconSource? = null,
    lineHeight: Int? = null,
    centerLabel: Boolean = true,
    zIndex: Int = 12,
    labelId: String = "$name-label",
    height: Float? = null,
    fontSize: Float? = null,
    radius: Float? = null,
    bounds: BoundsBuilder.(BoundsBuilder) -> Unit,
    content: ComponentScope.(ComponentScope) -> Unit = {},
) = button(name) {
    // The size preset gives the height unless the bounds or [height] set one.
    bounds { height(size.height.dimension(context.scale)) }
    bounds(bounds)
    if (height != null) bounds { height(height.dimension()) }
    variant(style)
    selected(selected)
    enabled(enabled)
    visible(visible)
    onClick(action)
    style {
        zIndex(zIndex)
        radius?.let { cornerRadius(it) }
    }
    card { applyTo(context.copy(path, ComponentKind.Button), ComponentKind.Button) }
    (icon as? IconSource.Asset)?.let { icon(Icon2(it.key)) }
    val text = (label as? TextValue.Resolved)?.value.orEmpty()
    if (text.isNotEmpty()) {
        child(labelId) {
            text(label)
            bounds { width(gg.telvavio.ui.Dimension.Fill(0f)); height(gg.telvavio.ui.Dimension.Fill(0f)) }
            style {
                textColor?.let { setColor(TextValue.literal(it)) }
                zIndex(zIndex + 1)
            }
            card {
                setTextStyle(textStyle)
                if (centerLabel) setAlignment(Alignment2.Center)
                fontSize?.let { setFontSize(it) }
                lineHeight?.let { lineHeight(it.toFloat()) }
            }
        }
    }
    content(this)
}

/**
 * A tooltip [name] over the node [anchorId] at [anchorBounds], as wide as [sizing] allows, its
 * text laid out by [textOptions].
 */
fun ComponentScope.addTooltip(
    name: String,
    label: TextValue<String>,
    anchorId: String,
    anchorBounds: Rect,
    sizing: WidthRange,
    textOptions: TextStyle3,
    fallbackComponent: ComponentProps,
    scale: Float,
    theme: Theme,
    zIndex: Int,
) = addTooltip(name, label, anchorId, anchorBounds, sizing, Position.Confirm, textOptions, BoxMetrics(), fallbackComponent, scale, theme, zIndex)

/**
 * The row's toggle [name] at [left], [top], 58 by 40: it shows [toggle]'s checked value and, while
 * [enabled] (a managed row's is not), a click fires the row's toggle action, `settings.toggle.<key>`,
 * for the key its value is bound to (else the row's own key).
 */
internal fun buildToggle(
    parent: ComponentScope,
    name: String,
    item: ComponentConfig4,
    toggle: ToggleItem2,
    context: ComponentScope2,
    layer: Int,
    left: Int,
    top: Int,
    enabled: Boolean = true,
) {
    val scale = context.scale
    val key = (toggle.checked as? TextValue.Fallback)?.key ?: item.settingKey()
    val on = when (val checked = toggle.checked) {
        is TextValue.Resolved -> checked.value
        is TextValue.Bound -> checked.current
    }
    parent.box(name) {
        bounds {
            x(left.dimension(scale))
            y(top.dimension(scale))
            width(58.dimension(scale))
            height(40.dimension(scale))
        }
        visible(toggle.visible)
        selected(toggle.checked)
        enabled(TextValue.literal(enabled))
        onClick(Icon2(TOGGLE_ACTION + key).takeIf { enabled })
        style {
            fill(TextValue.literal(Color.transparent))
            zIndex(layer)
        }
        card { applyTo(context.copy("settings.account.row.${item.settingKey()}.toggle", ComponentKind.Toggle), ComponentKind.Toggle) }
        box("$name-track") {
            bounds {
                x(6.dimension(scale)); y(8.dimension(scale)); width(46.dimension(scale)); height(24.dimension(scale))
            }
            style {
                fill(TextValue.literal(if (on) theme.accent else theme.surfaceRaised))
                cornerRadius(12f * scale)
                zIndex(layer + 1)
            }
        }
        box("$name-knob") {
            bounds {
                x((if (on) 32 else 10).dimension(scale)); y(12.dimension(scale)); width(16.dimension(scale)); height(16.dimension(scale))
            }
            style {
                fill(TextValue.literal(theme.text))
                cornerRadius(8f * scale)
                zIndex(layer + 2)
            }
        }
    }
}

/** The action prefix of a settings row's toggle; the key of the value it flips follows it. */
const val TOGGLE_ACTION = "settings.toggle."

/**
 * The row's own control inside its controls box, [width] wide: a plain toggle (a blank text cell)
 * sits in the 66 units the row reserves on the right, centred on the box's line 29 units down; a
 * ButtonSpec5 becomes a button that fires its action; a number or text setting's field (ColorHelper's
 * addInputField) and a flag item's select (CollectionPanel's addSelectDropdown) sit where the button
 * would. Toggles that other controls carry are drawn by the row beside its scope label.
 */
internal fun addActionButton(
    parent: ComponentScope,
    id: String,
    item: ComponentConfig4,
    layout: Labelled,
    context: ComponentScope2,
    width: Int,
    layer: Int,
    enabled: Boolean,
) {
    if (layout is ToggleItem2) {
        buildToggle(parent, "$id-toggle", item, layout, context, layer, width - 14 - 58, 29 - 20, enabled)
        return
    }
    val scale = context.scale
    val input = when (layout) {
        is NumberSetting -> layout.option
        is TextSetting -> layout.icon
        else -> null
    }
    val place: BoundsBuilder.() -> Unit = {
        x((width - 14 - 200).dimension(scale)); y(46.dimension(scale)); width(200.dimension(scale)); height(32.dimension(scale))
    }
    if (input != null) createInput(parent, "$id-input", input, context, "settings.account.row.${item.settingKey()}.input", 10) { it.place() }
    if (layout is FlagItem) {
        parent.addSelectDropdown(
            "$id-select", layout.badge, context.copy("settings.account.row.${item.settingKey()}.select", ComponentKind.Select), 200, 32,
            scale = scale, theme = context.theme, zIndex = layer + 1, block = place,
        )
    }
    if (layout !is ButtonSpec5) return
    parent.addButton(
        "$id-action",
        TextValue.literal(layout.title),
        layout.color,
        context,
        "settings.account.row.${item.settingKey()}.action",
        if (layout.active) ButtonStyle2.Danger else ButtonStyle2.Neutral,
        enabled = TextValue.literal(enabled && layout.color != null),
        zIndex = layer + 1,
        bounds = {
            x((width - 14 - 112).dimension(scale))
            y(46.dimension(scale))
            width(112.dimension(scale))
            height(32.dimension(scale))
        },
    )
}

/**
 * The managed-lock badge [name] after the row's name [anchorId]: a lock icon at [left], [top]
 * whose description is [text], the reason the setting cannot be changed here, which
 * TooltipRenderersKt's addLockedTooltip shows below the lock while the pointer is over it.
 */
internal fun addLockBadge(
    parent: ComponentScope,
    name: String,
    text: String,
    anchorId: String,
    left: Int,
    top: Int,
    rowWidth: Int,
    props: ComponentProps,
    scale: Float,
    theme: Theme,
) {
    parent.image(name) {
        source(TextValue.literal("asset.launcher.settings.lock"))
        bounds {
            x(left.dimension(scale)); y(top.dimension(scale)); width(16.dimension(scale)); height(16.dimension(scale))
        }
        description = TextValue.literal(text)
        style { tint(TextValue.literal(theme.textMuted)) }
        card {
            applyTo(props, ComponentKind.Badge)
            ownerId(anchorId)
        }
    }
    addLockedTooltip(parent, name, text, Rect(left, top, 16, 16), 6, props.withPathPrefix("tooltip", ComponentKind.Tooltip), scale, theme)
}

/**
 * The discard dialog [name] over the panel, [panelWidth] by [panelHeight]: the panel's unsaved
 * changes are kept by its keep action ([HostActions.secondaryAction]) or dropped by its discard
 * action ([HostActions.tertiaryAction]).
 */
internal fun ComponentScope.addModalDialog(
    name: String,
    panel: SettingsSection,
    context: ComponentScope2,
    panelWidth: Int,
    panelHeight: Int,
) {
    val scale = context.scale
    val width = 360
    val height = 160
    modal(name) {
        bounds {
            x(((panelWidth - width) / 2).dimension(scale)); y(((panelHeight - height) / 2).dimension(scale))
            width(width.dimension(scale)); height(height.dimension(scale))
        }
        style {
            fill(TextValue.literal(theme.surfaceRaised))
            border(theme.border(), 1)
            cornerRadius(12f * scale)
            zIndex(95)
        }
        card { applyTo(context.copy("settings.panel.discard", ComponentKind.Modal), ComponentKind.Modal) }
        addTextBlock(
            "$name-title", "Discard unsaved changes?", 20, 16, width - 40, 28, TextStyle.Subtitle, theme.text,
            context.copy("settings.panel.discard.title"), scale, 96, overflow = Overflow.Truncate,
        )
        addTextBlock(
            "$name-text", panel.footerNote, 20, 48, width - 40, 40, TextStyle.Body, theme.textMuted,
            context.copy("settings.panel.discard.text"), scale, 96, wrap = true,
        )
        addButton(
            "$name-keep", TextValue.literal("Keep editing"), panel.actions.secondaryAction, context,
            "settings.panel.discard.keep", ButtonStyle2.Neutral, zIndex = 96,
            bounds = { x(20.dimension(scale)); y(104.dimension(scale)); width(150.dimension(scale)); height(36.dimension(scale)) },
        )
        addButton(
            "$name-discard", TextValue.literal("Discard"), panel.actions.tertiaryAction, context,
            "settings.panel.discard.confirm", ButtonStyle2.Danger, zIndex = 96,
            bounds = { x((width - 170).dimension(scale)); y(104.dimension(scale)); width(150.dimension(scale)); height(36.dimension(scale)) },
        )
    }
}

/**
 * The scrollbar [name] of a scroll area, placed by [bounds]: a track and a thumb whose length is
 * the config's thumb ratio of the track and whose offset follows the config's bound scroll offset.
 */
internal fun addScrollbar(
    parent: ComponentScope,
    name: String,
    config: ScrollThumbConfig,
    props: ComponentProps,
    theme: Theme,
    zIndex: Int,
    bounds: BoundsBuilder.(BoundsBuilder) -> Unit,
) {
    parent.box(name) {
        bounds(bounds)
        visible(config.visible)
        style {
            fill(TextValue.literal(theme.surfaceAlt))
            cornerRadius(config.radius)
            zIndex(zIndex)
        }
        card { applyTo(props, ComponentKind.Scrollbar) }
        box("$name-thumb") {
            bounds {
                width(gg.telvavio.ui.Dimension.Fill(0f))
                height(gg.telvavio.ui.Dimension.Percent(config.thumbRatio.coerceIn(0f, 1f) * 100f))
            }
            style {
                fill(TextValue.literal(theme.scrollbarThumb))
                cornerRadius(config.radius)
                zIndex(zIndex + 1)
            }
        }
    }
}

/**
 * A tooltip [name] over the node [targetId] at [bounds], placed within [placement]; [context]
 * gives its props and [responsiveTracks] its theme.
 */
fun ComponentScope.addTooltip(
    name: String,
    label: TextValue<String>,
    targetId: String,
    bounds: Bounds,
    placement: TooltipPlacement,
    context: ComponentProps,
    scale: Float,
    responsiveTracks: Theme,
    zIndex: Int,
) = addTooltip(
    name, label, targetId, Rect(bounds.x, bounds.y, bounds.width, bounds.height), placement, Position.Confirm,
    TextStyle3(), BoxMetrics(), context, scale, responsiveTracks, zIndex,
)

/**
 * A text block that is a link: the text block [name] (as the other form builds it) whose click
 * fires [action], labelled by the node [labelId] [labelGap] before it when one is given. The
 * node's style holds no hover text colour, so [hoverColor] is not drawn.
 */
fun ComponentScope.addTextBlock(
    name: String,
    text: String,
    left: Int,
    top: Int,
    width: Int,
    height: Int,
    style: TextStyle,
    color: Color,
    props: ComponentProps,
    scale: Float,
    zIndex: Int,
    overflow: Overflow = Overflow.Default,
    action: Icon2?,
    verticalAlignment: Alignment2? = null,
    hoverColor: Color? = null,
    labelId: String? = null,
    labelGap: Float = 0f,
    fontSize: Float? = null,
) {
    addTextBlock(
        name, text, left, top, width, height, style, color, props, scale, zIndex,
        overflow = overflow, verticalAlignment = verticalAlignment, fontSize = fontSize,
    )
    val link = children.removeAt(children.lastIndex)
    children += link.copy(
        command = action?.toCommand(),
        labelBinding = labelId?.let { TextValue.literal(it) } ?: link.labelBinding,
        spacing = if (labelId != null) labelGap else link.spacing,
    )
}
