/*
 * The names SpotlightLayoutKt's spotlight shelves use,
 * each mapped onto the declared form it stands for: the shelf (PaginatedPanel), its cards
 * (SectionSpec: the listed mod, descriptions, trend, history and the friends who use it), the
 * listed mod (App), a friend (TextEntry), the shelf's toggle (SpotlightTarget), SpotlightHelper's
 * carousel and friend-filter keys and payloads (its own bindings and maps under the shelf's
 * names), and the DSL names the shelves build with.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Command
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.FacetValue
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.toCommand

/** A listed mod on a spotlight card: a mod row's model. */
typealias ModListing = App

/** A friend on a spotlight shelf: a text entry (id, name, avatar, online). */
typealias FriendSummary = TextEntry

/** The shelf's id (its header), title, cards, friends, paging labels and toggle. */
fun PaginatedPanel.id(): String = header
fun PaginatedPanel.title(): String = title
fun PaginatedPanel.cards(): List<SectionSpec> = items
fun PaginatedPanel.friends(): List<FriendSummary> = category
fun PaginatedPanel.previousLabel(): String = start
fun PaginatedPanel.nextLabel(): String = end
fun PaginatedPanel.toggle(): SpotlightTarget? = query

/** The toggle's label (its key), whether it is on and its action. */
fun SpotlightTarget.label(): String = key
fun SpotlightTarget.checked(): Boolean = enabled
fun SpotlightTarget.action(): Command = node.toCommand()

/**
 * A card's mod (its header), full and short descriptions (title, subtitle), trend in percent
 * (count), history (widths: the sparkline's values), the friends who use it (items), how many
 * more do (columns) and their ids (labels).
 */
fun SectionSpec.mod(): ModListing = header
fun SectionSpec.description(): String? = title
fun SectionSpec.shortDescription(): String? = subtitle
fun SectionSpec.trend(): Int? = count
fun SectionSpec.history(): List<Float> = widths
fun SectionSpec.friends(): List<FriendSummary> = items
fun SectionSpec.extraFriendCount(): Int = columns
fun SectionSpec.friendIds(): List<String> = labels

/** A friend's id (its text), name (character), avatar (hint) and online flag (focused; null: none shown). */
fun TextEntry.id(): String = text
fun TextEntry.name(): String = character
fun TextEntry.avatarUrl(): String? = hint
fun TextEntry.online(): Boolean? = focused

/**
 * The listed mod's id, name, slug (its public id, else its id), accent key (none: the slug is
 * used), icon (its override), install label (its update label), install progress, busy flag,
 * status and actions.
 */
fun App.id(): String = id
fun App.name(): String = name
fun App.slug(): String = public_id ?: id
fun App.accentKey(): String? = null
fun App.iconUrl(): String? = iconOverride
fun App.installLabel(): String? = updateLabel
fun App.installProgress(): Float? = installProgress
fun App.isBusy(): Boolean = busy
fun App.status(): String = status
fun App.actions(): ModRowActions = actions

/** The row's open action and its install action, as commands. */
fun ModRowActions.open(): Command = (open ?: Icon2Missing).toCommand()
fun ModRowActions.install(): Command? = install?.toCommand()

/** The command a card without an open action fires: it names nothing any screen handles. */
private val Icon2Missing = gg.telvavio.ui.Icon2("mods.spotlight.none")

/** Whether an install label says the mod is installed. */
fun isInstalledLabel(label: String?): Boolean = label.equals("installed", ignoreCase = true)

/** SpotlightHelper's keys and values under the names the shelves call them by. */
fun SpotlightHelper.hashIds(ids: List<String>): String = buildCacheKey(ids)
fun SpotlightHelper.carouselKey(hash: String): String = "bound.mods.carousel.$hash"
fun SpotlightHelper.filterKey(hash: String): String = "bound.mods.friends.$hash"
fun SpotlightHelper.isActive(key: String, index: Int): TextValue<Boolean> = spotBinding(key, index)
fun SpotlightHelper.isInactive(key: String, index: Int): TextValue<Boolean> = compactBinding(key, index)
fun SpotlightHelper.isFriendSelected(key: String, index: Int): TextValue<Boolean> = onBinding(key, index)
fun SpotlightHelper.isFriendUnselected(key: String, index: Int): TextValue<Boolean> = offBinding(key, index)
/** Whether tile [index]'s dim overlay shows: while the friend filter dims the tile. */
fun SpotlightHelper.isCardVisible(key: String, index: Int): TextValue<Boolean> = dimBinding(key, index)
fun SpotlightHelper.showPayload(key: String, count: Int, index: Int): Map<String, FacetValue> = createSpotMap(key, count, index)
fun SpotlightHelper.filterPayload(key: String, friendIds: List<String>, cardFriendIds: List<Set<String>>, index: Int?): Map<String, FacetValue> =
    createSelectionMap(key, friendIds, cardFriendIds, index)

/**
 * How many whole compact-card steps the track moves left while card [index] of [count] is active
 * with [visible] shown: SpotlightHelper's clampIndex of the card's one-based position.
 */
fun SpotlightHelper.leadOffset(count: Int, visible: Int, index: Int): Int = clampIndex(count, visible, index)

/** The props of the shelf [name] of kind [kind] under these bindings' key. */
fun ComponentProps2.child(name: String, kind: ComponentKind? = null): ComponentProps =
    ComponentProps(id = "$key.$name", widget = kind, label = label)

/** The node shows while [value] holds. */
fun gg.telvavio.ui.ComponentScope.visibleWhen(value: TextValue<Boolean>) = visible(value)

/** A click on the node runs [action] as given (a spotlight action carries the values it sets). */
fun gg.telvavio.ui.ComponentScope.onClick(action: Command?) { command = action }

/**
 * The keyboard navigation group the node belongs to. The DSL has no navigation groups, so the
 * name is taken, not stored.
 */
@Suppress("UNUSED_PARAMETER")
fun gg.telvavio.ui.CardBuilder.navigationGroup(name: String?) {}

/** Lets clicks pass through the node: it is not hoverable. */
fun gg.telvavio.ui.CardBuilder.passThrough(value: Boolean) = interactive(!value)

/** The node's animation. */
fun gg.telvavio.ui.CardBuilder.animation(value: gg.telvavio.ui.Animation) { animation = value }

/**
 * The shelves' animation form: [name] names it, [duration] long, looping when [loop], along
 * [easing]; a hover lift of [hoverLift] that plays on hover ([visibleOnHover]: the node shows only
 * while hovered); a slide in from [slideOffset]. The hover rotation and scale, the fade-in and
 * delay and the swap between a card's compact and spotlight shells have no counterpart in
 * Animation, so they are taken, not stored.
 */
@Suppress("UNUSED_PARAMETER", "FunctionName")
fun Animation(
    name: String,
    hoverLift: Float = 0f,
    visibleOnHover: Boolean,
    hoverRotation: Float = 0f,
    hoverScale: Float = 1f,
    swapDuration: Long = 0L,
    swapTarget: String? = null,
    swapGroup: String? = null,
    swapDelay: Long = 0L,
    duration: Long = 0L,
    loop: Boolean = false,
    fadeIn: Boolean = false,
    slideIn: Boolean = false,
    delay: Long = 0L,
    slideOffset: Float = 0f,
    easing: gg.telvavio.ui.Easing? = null,
): gg.telvavio.ui.Animation = gg.telvavio.ui.Animation(
    name, duration, loop = loop, onHover = visibleOnHover, lift = hoverLift,
    offsetX = if (slideIn) slideOffset else 0f, easing = easing,
)

/** The node's rotation in degrees. */
fun gg.telvavio.ui.ComponentScope.rotation(degrees: Float) = style { setRotation(TextValue.literal(degrees)) }

/** A mirrored image: nothing draws an image mirrored, so the flag is taken, not stored. */
@Suppress("UNUSED_PARAMETER")
fun gg.telvavio.ui.ComponentScope.mirrored(value: TextValue<Boolean>) {}

/** A flow direction: the layout's mode (Row lays the children out in a row). */
fun gg.telvavio.ui.ScrollBuilder.direction(value: gg.telvavio.ui.LayoutMode) = mode(value)

/** Centring the children across the flow: the flow has no cross alignment, so it is taken, not stored. */
@Suppress("UNUSED_PARAMETER")
fun gg.telvavio.ui.ScrollBuilder.centerItems(value: Boolean) {}

/** The accent colour [variant] of the accent [key]: AccentPalette's accent binding. */
fun AccentPalette.color(key: String, variant: AccentPalette.AccentVariant): TextValue<gg.telvavio.ui.Color> = accentBinding(key, variant)

/** A border in a bound colour [width] wide (only a literal colour and width are drawn). */
fun gg.telvavio.ui.StyleBuilder.border(color: TextValue<gg.telvavio.ui.Color>, width: TextValue<Float>) =
    border((color as? TextValue.Resolved)?.value, (width as? TextValue.Resolved)?.value ?: 1f)

/**
 * A passive copy of the props: the nodes bound through it are not hoverable (their card's
 * hover sits on the card itself).
 */
@Suppress("UNUSED_PARAMETER")
fun ComponentProps.copy(passive: Boolean): ComponentProps = this

/** An image source that may be absent (none: no image). */
@JvmName("sourceOrNone")
fun gg.telvavio.ui.ComponentScope.source(value: TextValue<String?>) =
    source((value as? TextValue.Resolved)?.value?.let { TextValue.literal(it) })

/** The shelves' colours: muted text, the subtle border, the online dot and the placeholder fill. */
fun gg.telvavio.ui.ThemeColors2.mutedForeground(): gg.telvavio.ui.Color = accentVariant
fun gg.telvavio.ui.ThemeColors2.subtleBorder(): gg.telvavio.ui.Color = surfaceVariant
fun gg.telvavio.ui.ThemeColors2.online(): gg.telvavio.ui.Color = active
fun gg.telvavio.ui.ThemeColors2.placeholder(): gg.telvavio.ui.Color = surfaceVariant

/** A colour's ARGB value. */
fun gg.telvavio.ui.DawnColor.value(): Long = argb

/** A pixel-map cell's colour (the placeholder's does not change with the theme). */
fun gg.telvavio.ui.PixelMap.Pixel.color(): gg.telvavio.ui.Color = color(gg.telvavio.ui.Theme2.default)

/** The shelf toggle's model: its [id], [label], whether it is [checked] and its [action]. */
data class ToggleSpec(val id: String, val label: String, val checked: TextValue<Boolean>, val action: ToggleAction? = null)

/** What a shelf toggle fires: [command]. */
data class ToggleAction(val command: Command)

/** The shelf toggle [name] showing [spec] at [layer], placed by [bounds]. */
fun gg.telvavio.ui.ComponentScope.addToggle(
    name: String,
    spec: ToggleSpec,
    props: ComponentProps,
    theme: gg.telvavio.ui.Theme2,
    layer: Int,
    bounds: gg.telvavio.ui.BoundsBuilder.(gg.telvavio.ui.BoundsBuilder) -> Unit,
) = toggle(name) {
    selected(spec.checked)
    spec.action?.let { onClick(it.command) }
    bounds(bounds)
    style { zIndex(layer) }
    card { bindProps(props, ComponentKind.Toggle) }
}

/**
 * The shelves' tooltip [name] with [text] over [anchorId] at [anchor], kept within [area] and
 * placed at [placement]: TooltipBuilder's addTooltip.
 */
fun gg.telvavio.ui.ComponentScope.addTooltip(
    name: String,
    text: TextValue<String>,
    anchorId: String,
    anchor: AnchorRect,
    area: TooltipPlacement,
    placement: Position = TooltipPlacement.Auto,
    props: ComponentProps = ComponentProps(),
    density: Float,
    theme: gg.telvavio.ui.Theme2,
    layer: Int,
) = addTooltip(
    name, text, anchorId, gg.telvavio.ui.Rect(anchor.x, anchor.y, anchor.width, anchor.height), area, placement,
    TextStyle3(), BoxMetrics(), props, density, theme, layer,
)

/** The same with plain [text]. */
fun gg.telvavio.ui.ComponentScope.addTooltip(
    name: String,
    text: String,
    anchorId: String,
    anchor: AnchorRect,
    area: TooltipPlacement,
    placement: Position = TooltipPlacement.Auto,
    props: ComponentProps = ComponentProps(),
    density: Float,
    theme: gg.telvavio.ui.Theme2,
    layer: Int,
) = addTooltip(name, TextValue.literal(text), anchorId, anchor, area, placement, props, density, theme, layer)

/**
 * The install button [id]: a button showing [text] with [content]'s icon, firing [action] in
 * [variant], [height] tall (scaled by [density]) with [cornerRadius], on [layer]; [block] adds
 * its children. [direction] Row, [fixedSize] and [pressDuration] (the press animation) have no
 * counterpart on a button node, so they are taken, not stored.
 */
@Suppress("UNUSED_PARAMETER")
fun gg.telvavio.ui.ComponentScope.addButton(
    id: String,
    text: TextValue<String>,
    action: Command?,
    variant: gg.telvavio.ui.Tone,
    enabled: TextValue<Boolean>,
    direction: ButtonLayout,
    content: ButtonContent,
    height: Int,
    fixedSize: Boolean,
    density: Float,
    theme: gg.telvavio.ui.Theme2,
    props: ComponentProps,
    layer: Int,
    pressDuration: Int,
    cornerRadius: Float,
    bounds: gg.telvavio.ui.BoundsBuilder.(gg.telvavio.ui.BoundsBuilder) -> Unit,
    block: gg.telvavio.ui.ComponentScope.(gg.telvavio.ui.ComponentScope) -> Unit = {},
) = button(id) {
    primaryText = text
    command = action
    tone = variant
    enabledBinding = enabled
    iconName = when (content) {
        is ButtonContent.IconWithLabel -> content.path
        is ButtonContent.IconOnly -> content.path
        is ButtonContent.Icon -> content.path
        is ButtonContent.IconLabel -> null
    }
    bounds { height(gg.telvavio.ui.Dimension.Pixels(height * density)) }
    bounds(bounds)
    style {
        zIndex(layer)
        cornerRadius(cornerRadius)
    }
    card { bindProps(props, ComponentKind.Button) }
    block(this)
}

/**
 * The mod's art [id]: an image of [source] (none: the [placeholderColor] fill alone) with
 * [cornerRadius], placed by [bounds]. [accentKey], [inset] and [scaleMode] have no counterpart
 * on an image node, so they are taken, not stored.
 */
@Suppress("UNUSED_PARAMETER")
fun gg.telvavio.ui.ComponentScope.addImage(
    id: String,
    accentKey: String,
    source: String?,
    props: ComponentProps,
    width: Int,
    height: Int,
    density: Float,
    theme: gg.telvavio.ui.Theme2,
    placeholderColor: gg.telvavio.ui.Color,
    inset: Int,
    scaleMode: Int,
    cornerRadius: Float,
    bounds: gg.telvavio.ui.BoundsBuilder.(gg.telvavio.ui.BoundsBuilder) -> Unit,
) = image(id) {
    source?.let { source(TextValue.literal(it)) }
    bounds(bounds)
    style {
        background(TextValue.literal(placeholderColor))
        cornerRadius(cornerRadius)
    }
    card { bindProps(props) }
}
