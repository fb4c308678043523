/*
 * The small drawing pieces and names GiveawayScreenLayout and ListLayoutKt call:
 * the tab dot, the empty state's icon tile, the
 * callout's and "more" button, the code box's palette roles, the line height of a wrapped code,
 * the kind colour and art of a prize card, its status chip and code-or-action line, the list's
 * rule rectangles, the Prizes measure of visibleRowCount, and the live-chat column's pieces (its
 * online flag, the slow-mode drop-down over an OptionGroup2, the divider and the message list).
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentKind2
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.Size
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.ThemeColors2
import kotlin.math.roundToInt

/** A filled accent dot [size] across at [x], [y] (a selected tab's mark, the chat's online mark). */
fun ComponentScope.dot(name: String, x: Int, y: Int, size: Int, scale: Float, zIndex: Int) = box(name) {
    bounds {
        left(x.dimension(scale))
        top(y.dimension(scale))
        width(size.dimension(scale))
        height(size.dimension(scale))
    }
    style {
        background(TextValue.literal(palette.accent))
        cornerRadius(size / 2f * scale)
        zIndex(zIndex)
    }
}

/**
 * A rounded [size] tile at [x], [y] in the card's raised surface with the asset [key] centred in
 * it, [iconSize] across and tinted [color].
 */
fun ComponentScope.iconTile(name: String, key: String, x: Int, y: Int, size: Int, iconSize: Int, color: Color, scale: Float, zIndex: Int) {
    box("$name-tile") {
        bounds {
            left(x.dimension(scale))
            top(y.dimension(scale))
            width(size.dimension(scale))
            height(size.dimension(scale))
        }
        style {
            background(TextValue.literal(palette.card))
            cornerRadius(size * 0.25f * scale)
            zIndex(zIndex)
        }
    }
    addImageSlot("$name-tile-icon", key, x + (size - iconSize) / 2, y + (size - iconSize) / 2, iconSize, color, scale, zIndex + 1)
}

/**
 * The button [id] with [label] firing [action] at [x], [y], [width] wide and [height] high: filled
 * with [color], or outlined (no fill of its own) when [outlined]; [enabled] binds it.
 */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.actionButton(
    id: String,
    label: String,
    action: Icon2?,
    color: Color,
    props: ComponentProps,
    x: Int,
    y: Int,
    width: Int,
    compact: Float,
    theme: Theme,
    enabled: TextValue<Boolean>? = null,
    fontSize: Float = 14f,
    height: Int = 36,
    outlined: Boolean = false,
) = buildButtonContent(
    id, TextValue.literal(label), action, if (outlined) ButtonStyle2.Neutral else ButtonStyle2.Primary, enabled = enabled,
    background = if (outlined) null else color, scale = compact, theme = theme, props = props, height = height, zIndex = 14,
    bounds = {
        left(x.dimension(compact))
        top(y.dimension(compact))
        width(width.dimension(compact))
    },
)

/** The list's "more" button: [actionButton] with [erase] its outlined form and [fontScale] its text size. */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.renderButton(
    id: String, label: String, action: Icon2?, color: Color, props: ComponentProps, x: Int, y: Int, width: Int,
    scale: Float, theme: Theme, erase: Boolean, fontScale: Float, height: Int, compact: Boolean,
) = actionButton(id, label, action, color, props, x, y, width, scale, theme, fontSize = fontScale, height = height, outlined = erase)

/** The code box's fill: the raised surface. */
val ThemeColors2.card: Color get() = surfaceVariant

/** The code box's outline: the border colour. */
val ThemeColors2.cardBorder: Color get() = border

/** A prize card's and row's title: the text colour. */
val ThemeColors2.primaryColor: Color get() = textPrimary

/** A prize card's source line: the muted text colour. */
val ThemeColors2.metaColor: Color get() = textMuted

/** The "more" button's fill: the raised surface. */
val ThemeColors2.moreColor: Color get() = surfaceVariant

/** The line height of wrapped text at [fontSize]: 1.22 times it, rounded (blockHeight's rule). */
fun lineHeightFor(fontSize: Float): Float = (fontSize * 1.22f).roundToInt().toFloat()

/** A prize card's accent by kind: gems the info blue, cosmetics the highlight, custom prizes the active colour. */
fun cardColor(kind: ProductKind, palette: ThemeColors2): Color = when (kind) {
    ProductKind.Gems -> palette.info
    ProductKind.Cosmetic -> palette.highlight
    ProductKind.Custom -> palette.active
}

/**
 * A prize's art [size] across at [x], [y]: addGemOrArt of the asset [caption] (the gem for gems
 * without one) for [kind], with the node's [props]. [glowAlpha] and [shadowAlpha] are taken as the
 * callers pass them; the art has no place for them.
 */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.renderImageBlock(
    id: String, caption: String?, kind: ProductKind, x: Int, y: Int, size: Int, scale: Float, zIndex: Int,
    props: ComponentProps?, glowAlpha: Float = 0f, shadowAlpha: Float = 0f,
) = addGemOrArt(id, caption, kind, x, y, size, scale, zIndex, props = props)

/** A prize card's chip: renderHeaderIcon's pill with [textScale] its layer, [chipFill] and [chipText] its colours. */
fun ComponentScope.renderStatusChip(
    content: String, text: String, x: Int, y: Int, width: Int, height: Int, parentProps: ComponentProps, compact: Float,
    textScale: Int, chipFill: Color = palette.accent, chipText: Color = palette.onAccent,
) = renderHeaderIcon(content, text, x, y, width, height, parentProps, compact, textScale, chipFill, chipText)

/**
 * A prize card's bottom line at [x], [y], [width] by [height]: the code box of a card with a code
 * ([GiveawayCard.actionLabel], its copy label [GiveawayCard.actionUrl] and copy action
 * [GiveawayCard.image], its caption shown with [showLabel]); else for a highlighted card a button
 * with its footer firing its [GiveawayCard.icon] ([outlined] its form); else its footer, centred.
 */
fun ComponentScope.renderCodeOrAction(
    prefix: String, card: GiveawayCard, x: Int, y: Int, width: Int, height: Int, props: ComponentProps, scale: Float,
    theme: Theme, outlined: Boolean, showLabel: Boolean,
) {
    val footer = card.footer ?: ""
    when {
        card.actionLabel != null -> renderCodeField(
            "$prefix-code", card.actionLabel, card.actionUrl, card.image, x, y, width, scale, props.withPathPrefix("code"), theme, height, showLabel,
        )
        card.highlighted -> actionButton(
            "$prefix-action", footer, card.icon, palette.accent, props.withPathPrefix("action"), x, y, width, scale, theme,
            enabled = TextValue.literal(card.icon != null), height = height, outlined = outlined,
        )
        else -> label(
            "$prefix-footer", footer, x, y, width, height, TextStyle.Meta, palette.metaColor, props.withPathPrefix("footer"), scale, 13,
            align = Alignment.Center, overflow = Overflow.ShrinkToFit, verticalAlign = Alignment2.Center, selectable = false, fontSize = 14f,
        )
    }
}

/** A plain rectangle [id] at [x], [y], [w] by [h], filled in the colour its [style] block sets as text colour. */
fun ComponentScope.addRect(id: String, x: Int, y: Int, w: Int, h: Int, scale: Float, zIndex: Int, style: StyleBuilder.() -> Unit) = box(id) {
    bounds {
        left(x.dimension(scale))
        top(y.dimension(scale))
        width(w.dimension(scale))
        height(h.dimension(scale))
    }
    style {
        style()
        textColor?.let { background(it) }
        zIndex(zIndex)
    }
}

/** The event laid out at [width] by [height] (visibleRowCount's measure of the Prizes tab): layoutFor's result. */
fun contentHeight(event: RaffleEvent, width: Int, height: Int): LayoutResult = layoutFor(event, width, height)

/** Whether the live chat is open to messages: its [LiveChatState.sendEnabled]. */
val LiveChatState.isOnline: Boolean get() = sendEnabled

/** The slow-mode choice shown: the selected option's label, else the group's title. */
val OptionGroup2.value: String get() = options.firstOrNull { it.selected }?.label ?: title

/** Whether the slow-mode drop-down is open: the group's [OptionGroup2.expanded]. */
val OptionGroup2.enabled: Boolean get() = expanded

/** The slow-mode list's size: the group carries none (the drop-down does not read it). */
val OptionGroup2.size: Float get() = 0f

/** A slow-mode option's key: its id. */
val OptionItem3.key: String get() = id

/** The action choosing a slow-mode option: its [OptionItem3.style]. */
val OptionItem3.value: Icon2 get() = style

/** Whether a slow-mode option is the chosen one: its [OptionItem3.selected]. */
val OptionItem3.detail: Boolean get() = selected

/**
 * The chat's slow-mode drop-down as its call builds it: [enabled] opens it (as SelectDropdownModel's
 * enabled does), [size] is its list style; [maxVisible] and [mutedColor] have no place here.
 */
@Suppress("UNUSED_PARAMETER")
fun CollectionOptions(
    label: String, value: TextValue<String>, options: List<SelectOption3>, enabled: TextValue<Boolean>, maxVisible: Int,
    size: Size, mutedColor: Color, textColor: Color, style: TextStyle,
) = CollectionOptions(label, value, options, enabled, TextValue.literal(1f), size, textColor, style, 0f)

/**
 * The drop-down [id] of [options]: addSelectDropdown's select box, which fires its label to open or
 * close its menu (as the collection dropdown's does), with [layer], [minMenuWidth] and [alignEnd]
 * placing its menu, [bounds] placing it.
 */
fun ComponentScope.renderCollectionPanel(
    id: String, options: CollectionOptions, style: ComponentProps, width: Int, height: Int, paddingX: Int, gap: Int,
    scale: Float, theme: Theme, zIndex: Int, layer: ComponentKind2, minMenuWidth: Int, alignEnd: Boolean,
    bounds: BoundsBuilder.() -> Unit,
) = addSelectDropdown(
    id,
    SelectBox(
        label = options.label, value = options.value, options = options.options, style = SelectButton(options.label, "", Icon2(options.label)),
        open = options.open, scale = options.scale, titleType = options.textStyle, endIcon = options.textColor,
    ),
    style, width, height, paddingX, gap, scale, theme, zIndex, layer, minMenuWidth, alignEnd, block = bounds,
)

/** A [w] by [h] rule [name] at [x], [y], its colour set by [style]. */
fun ComponentScope.rule(name: String, x: Int, y: Int, w: Int, h: Int, scale: Float, zIndex: Int, style: StyleBuilder.() -> Unit) = box(name) {
    bounds {
        left(x.dimension(scale))
        top(y.dimension(scale))
        width(w.dimension(scale))
        height(h.dimension(scale))
    }
    style {
        zIndex(zIndex)
        style()
    }
}

/**
 * The live chat's messages at [x], [y] in [width] by [height]: each message's title over its
 * body (or subtitle), 48 apart in a list that scrolls and opens at the newest, or the chat's
 * empty text when it has none.
 */
fun ComponentScope.renderLiveChat(name: String, chat: LiveChatState, props: ComponentScope2, x: Int, y: Int, width: Int, height: Int) {
    val scale = props.scale
    box(name) {
        bounds {
            left(x.dimension(scale))
            top(y.dimension(scale))
            width(width.dimension(scale))
            height(height.dimension(scale))
        }
        style { zIndex(11) }
        if (chat.messages.isEmpty()) {
            label("$name-empty", chat.emptyText, 0, 0, width, 40, TextStyle.Meta, palette.textMuted, props, scale, 12, verticalAlign = Alignment2.Center, selectable = false, fontSize = 13f)
        }
        // The lines scroll (ScrollContainers' addScrollContainer) above the field, clipped to their
        // area, from the newest on (the layout's scrollToEnd).
        addScrollContainer("$name-lines", configure = {
            left(0.dimension(scale)); top(0.dimension(scale)); width(width.dimension(scale)); height((height - if (chat.badge != null) 44 else 0).dimension(scale))
        }) {
            appearance = appearance.copy(scrollToEnd = true)
            chat.messages.forEachIndexed { index, message ->
                val top = index * 48
                label("$name-$index-title", message.title, 0, top, width, 20, TextStyle.Subtitle, palette.textPrimary, props, scale, 12, overflow = Overflow.Truncate, selectable = false, fontSize = 13f)
                label("$name-$index-body", message.body.ifBlank { message.subtitle }, 0, top + 20, width, 22, TextStyle.Body, palette.textMuted, props, scale, 12, overflow = Overflow.Truncate, selectable = false, fontSize = 13f)
            }
        }
        // The state's input (its badge) takes the foot: the field, then the send button firing the
        // state's send action (its overlay) while sending is open and a line is typed.
        chat.badge?.let { field ->
            val sendWidth = buttonWidth(chat.sendLabel, width / 3, scale, 72, 13f)
            addInputField("$name-input", field, props.asContent("chat.input", ComponentKind.Input), props.theme, 12) {
                left(0.dimension(scale)); top((height - 36).dimension(scale)); width((width - sendWidth - 8).dimension(scale)); height(36.dimension(scale))
            }
            actionButton(
                "$name-send", chat.sendLabel, chat.overlay, theme.accent, props.asContent("chat.send", ComponentKind.Button), width - sendWidth, height - 36, sendWidth,
                scale, props.theme, enabled = TextValue.literal(chat.sendEnabled && chat.inputText.isNotBlank()),
            )
        }
    }
}
