/*
 * The pieces SettingsPanelsKt's sidebar and row section build with: the
 * frame's scale and theme under the getter names it reads, the laid-out rows and group headers,
 * the footer buttons, the row toggle's state, and the button, search, select, scrollbar, tooltip
 * and badge call forms it uses over the ComponentScope DSL.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.IconSource
import gg.telvavio.ui.KeyFormatter
import gg.telvavio.ui.Rect
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.toCommand

/** The frame's scale, under the getter name the settings builders read. */
fun ComponentScope2.getScale(): Float = scale

/** The frame's theme, under the getter name the settings builders read. */
fun ComponentScope2.getSettings(): Theme = settings

/**
 * One row of the account section: [name] (its id) shown as [title] with its control [summary],
 * its width in a line ([layout]), its group [category], the reason it is disabled ([hint], also
 * marking it off), its info [tooltip], the manager that locks it ([managedBy]), its [tone]
 * ("danger" tints it) and, in [styleOverride], the action a notice row fires.
 */
data class AccountSectionRow(
    val name: String,
    val title: String,
    val summary: Labelled,
    val layout: WidthMode = WidthMode.Auto,
    val category: String = "",
    val hint: String? = null,
    val tooltip: String = "",
    val managedBy: String? = null,
    val tone: String = "",
    val styleOverride: RowAction = RowAction(),
)

/** The action a row fires as a whole, under the label slot its callers read. */
data class RowAction(val label: Icon2? = null)

/** A placed account-section row: [item] at [x], [y], [width] by [height] in the rows' content. */
data class AccountSectionCell(val item: AccountSectionRow, val x: Int, val y: Int, val width: Int, val height: Int)

/** A group heading of the account section: the group [id] shown as [label] at [y]. */
data class GroupHeader(val id: String, val label: String, val y: Int)

/** A read-only notice row's control: its [value] text drawn in its [tone]. */
data class AccountNotice(override val label: String, val value: String, val tone: String = "") : Labelled

/** A setting chosen from a list of values. */
data class SelectionSetting(override val label: String) : Labelled

/** A short control drawn inline beside the row's title. */
data class InlineControl(override val label: String) : Labelled

/** One footer button of the sidebar: its id and spec path, label, icon (also its action), style and label id. */
data class FooterItem(val id: String, val path: String, val label: String, val icon: Icon2, val variant: ButtonStyle2, val iconId: String?)

/** The hint badge a row button carries. */
sealed interface ButtonHint {
    /** A text badge. */
    data class Text(val text: String) : ButtonHint
}

/** The box the row's other controls are laid out in: [width] wide at [x], [y]. */
data class RowBounds(val width: Int, val x: Int, val y: Int)

/**
 * A toggle's state as the row hands it to renderToggle: its [label] (id) and [description], the
 * bound value [key] it flips, whether it is [checked], the action [onChange] fires and the text
 * style of its description.
 */
data class ToggleState2(
    val label: String,
    val description: String,
    val key: String,
    val checked: TextValue<Boolean>,
    val onChange: Icon2?,
    val textStyle: TextStyle,
)

/** The key of the value a row toggle flips: the key its checked value is bound to, else its label. */
val ToggleItem2.key: String get() = (checked as? TextValue.Fallback)?.key ?: label.orEmpty()

/** The action a row toggle fires: the settings toggle action for its [key]. */
val ToggleItem2.onChange: Icon2 get() = Icon2(TOGGLE_ACTION + key)

/** Turns a title into a key-safe id, [fallback] when nothing of it is left. */
internal fun settingId(text: String, fallback: String): String = KeyFormatter.format(text, fallback)

/** The theme's colours under the names the settings sidebar reads. */
val Theme.muted: Color get() = textMuted
val Theme.error: Color get() = danger
val Theme.primary: Color get() = accent
val Theme.secondary: Color get() = textSubtle
val Theme.bodyText: Color get() = textBody
val Theme.disabledText: Color get() = textFaint

/** A notice's colour by its tone name: success, error or danger, warning, else muted. */
fun Theme.colorFor(tone: String): Color = when (tone) {
    "success" -> success
    "error", "danger" -> danger
    "warning" -> warning
    else -> textMuted
}

/** The label width of a button at [size] points. */
fun TextMeasurer.buttonLabelWidth(text: String, size: Float): Int = measureSemibold(text, size)

/** The width of a subtitle at [size] points. */
fun TextMeasurer.subtitleWidth(text: String, size: Float): Int = measureSemibold(text, size)

/** The width of body text at [size] points. */
fun TextMeasurer.bodyWidth(text: String, size: Float): Int = measureBody(text, size)

/** A row child [name] that [block] builds. */
fun ComponentScope.row(name: String, block: ComponentScope.(ComponentScope) -> Unit) = box(name, block)

/** The node's key. */
fun ComponentScope.key(value: String) = card { setKey(value) }

/** Under the pointer the node is overlaid with [color] at [hover] opacity ([pressed] while pressed). */
fun StyleBuilder.hoverOverlay(color: Color, hover: Float, pressed: Float) {
    hoverColor(TextValue.literal(color.withAlpha((hover * 255).toInt())))
    setPressedColor(TextValue.literal(color.withAlpha((pressed * 255).toInt())))
}

/** Whether the node reacts to the pointer. */
fun StyleBuilder.hoverable(value: Boolean) = setInteractive(value)

/** The node is placed after the node [id]; its owner is that node. */
fun CardBuilder.anchorTo(id: String) = ownerId(id)

/** The gap after the anchor node; the node's position already holds it, so nothing more is kept. */
fun CardBuilder.spacing(value: Float) = Unit

/** Whether the node follows its anchor; its owner id already ties it to the anchor. */
fun CardBuilder.followAnchor(value: Boolean) = Unit

/** The node's icon from its source: an asset's key. */
fun ComponentScope.icon(value: IconSource?) = icon((value as? IconSource.Asset)?.let { Icon2(it.key) })

/** The text size: the style's size. */
fun StyleBuilder.textSize(value: Int) = size(value)

/** A checked value: the node's selected binding. */
fun ComponentScope.checked(value: TextValue<Boolean>) = selected(value)

/** The footer button's icon, which also fires as its action. */
fun footerIcon(icon: Icon2): Icon2 = icon

/** Whether [icon] shows a badge: while [shown] holds. */
fun hasBadge(icon: Icon2, shown: TextValue<Boolean>): Boolean = (shown as? TextValue.Resolved)?.value == true

/** The style a footer button takes from its icon: a danger icon is a danger button, else neutral. */
fun buttonVariant(icon: Icon2): ButtonStyle2 = if ("danger" in icon.key) ButtonStyle2.Danger else ButtonStyle2.Neutral

/** Whether a row's control takes input (rows with one are raised above static rows). */
fun isInteractive(control: Labelled): Boolean = control !is AccountNotice

/** The inset above a row's control box: none, the box starts on the row's line below the title. */
fun controlInset(frame: ComponentScope2): Int = 0

/** The managed-lock badge [name] after the row title [anchorId]: a lock whose description is [managedBy]. */
fun ComponentScope.managedLockBadge(
    name: String,
    managedBy: String,
    anchorId: String,
    left: Int,
    top: Int,
    rowWidth: Int,
    props: ComponentProps,
    scale: Float,
    theme: Theme,
) = addLockBadge(this, name, managedBy, anchorId, left, top, rowWidth, props, scale, theme)

/** A tooltip [name] over [anchorId] at [anchorRect], within [placement] (its width is the start, its height the limit). */
fun ComponentScope.attachTooltip(
    name: String,
    label: TextValue<String>,
    anchorId: String,
    anchorRect: Rect,
    placement: Dimensions2,
    style: TextStyle3,
    spec: ComponentProps,
    scale: Float,
    settings: Theme,
    layer: Int,
) = addTooltip(
    name, label, anchorId, anchorRect, TooltipPlacement(placement.width, placement.height), Position.Confirm,
    style, BoxMetrics(), spec, scale, settings, layer,
)

/**
 * A row button [name] as the sidebar and rows build it: [label] with [icon], which is also the
 * action it fires, in [variant]; [textId] names its label.
 */
internal fun ComponentScope.createButton(
    name: String,
    label: TextValue<String>,
    icon: Icon2?,
    frame: ComponentScope2,
    path: String,
    variant: ButtonStyle2,
    enabled: TextValue<Boolean> = TextValue.literal(icon != null),
    size: ButtonSize = ButtonSize.Normal,
    badge: ButtonHint? = null,
    height: Int? = null,
    fillWidth: Boolean = false,
    layer: Int = 12,
    textId: String? = null,
    textOffsetY: Float = 0f,
    lineHeight: Float? = null,
    bounds: BoundsBuilder.(BoundsBuilder) -> Unit,
) = addButton(
    name, label, icon, frame, path, variant, enabled = enabled, size = size, zIndex = layer,
    labelId = textId ?: "$name-label", height = height?.let { it * frame.scale },
    lineHeight = lineHeight?.toInt(), bounds = bounds,
    content = { (badge as? ButtonHint.Text)?.let { hint -> card { setHint(hint.text) } } },
)

/** A row's select [name]: its current value, as wide as [width], placed by [bounds]. */
fun ComponentScope.createSelect(
    name: String,
    select: SelectBox,
    props: ComponentProps,
    width: Int,
    height: Int,
    scale: Float,
    settings: Theme,
    layer: Int,
    bounds: BoundsBuilder.(BoundsBuilder) -> Unit,
) = box(name) {
    bounds(bounds)
    setText(select.value)
    enabled(select.enabled)
    style {
        fill(TextValue.literal(settings.surfaceAlt))
        cornerRadius(8f * scale)
        zIndex(layer)
    }
    card { applyTo(props, ComponentKind.Select) }
}

/**
 * A row toggle [id] from its [state]: ToggleComponents' toggle over the state's checked value,
 * whose click fires the state's change action.
 */
fun ComponentScope.renderToggle(
    id: String,
    state: ToggleState2,
    props: ComponentProps,
    theme: Theme,
    fontSize: Int,
    backgroundOpacity: Float,
    onClick: BoundsBuilder.() -> Unit,
) {
    renderToggle(id, ToggleItem(state.label, state.description, state.checked, textStyle = state.textStyle), props, theme, fontSize, backgroundOpacity, onClick)
    val node = children.removeAt(children.lastIndex)
    children += node.copy(command = state.onChange?.toCommand())
}

/**
 * The row's controls below its title: a file or value setting shows its value and a button with
 * its title that fires its icon; other controls draw on the title line.
 */
fun renderControls(
    parent: ComponentScope,
    prefix: String,
    item: AccountSectionRow,
    control: Labelled,
    frame: ComponentScope2,
    rowWidth: Int,
    bounds: RowBounds,
) {
    if (control !is SettingOption2) return
    val scale = frame.scale
    parent.addTextBlock(
        "$prefix-value", (control.value as? TextValue.Resolved)?.value.orEmpty(), bounds.x + 16, bounds.y + 8,
        rowWidth - 32 - 112 - 12, 24, TextStyle.Body, parent.theme.textMuted,
        frame.createSpec("settings.account.row.${item.name}.value"), scale, overflow = gg.telvavio.ui.Overflow.Truncate,
    )
    parent.addButton(
        "$prefix-browse", TextValue.literal(control.title), control.icon, frame,
        "settings.account.row.${item.name}.browse", ButtonStyle2.Neutral, visible = control.visible,
        bounds = { x((bounds.x + rowWidth - 16 - 112).dimension(scale)); y((bounds.y + 4).dimension(scale)); width(112.dimension(scale)) },
    )
}
