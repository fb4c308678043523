/*
 * The call forms the chat parts (BubbleRenderer's bubble text and link boxes, ActionButtonLayout's
 * send and back buttons) use, mapped onto the declared ones: a link slot (TextLine) read as the
 * character range x until y with its action, the font set's identity as the layout cache's stamp,
 * the row button form with a bounds block, and the text node's card settings.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.TextSpan
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Dimension
import gg.telvavio.ui.Fonts
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme2
import gg.telvavio.ui.Tone

/** A link slot's first character: the slot's x. */
internal val TextLine.start: Int get() = x

/** The character after a link slot's last one: the slot's y. */
internal val TextLine.end: Int get() = y

/** The action a link slot fires: the slot's icon. */
internal val TextLine.style: Icon2 get() = icon

/** The slot over characters [start] until [end], with the same action. */
internal fun TextLine.copy(start: Int, end: Int): TextLine = copy(x = start, y = end)

/** The stamp of the installed font set: installing other fonts changes it, so cached layouts miss. */
internal val Fonts.fontPathProvider: Long get() = System.identityHashCode(current()).toLong()

/** Width of the element's box (the measured text width of a button or label). */
var BoundsBuilder.mtWidth: Dimension?
    get() = width
    set(value) { width = value }

/**
 * The row button form: [icon] is the action the button fires, [styleValue] whether it is enabled,
 * [priority] its layer and [layout] its bounds. [maxWidth] is not used by this form.
 */
internal fun ComponentScope.addButton(
    id: String,
    label: TextValue<String>,
    icon: Icon2?,
    variant: Tone,
    styleValue: TextValue<Boolean> = TextValue.literal(true),
    size: ButtonSize,
    maxWidth: Int,
    scale: Float,
    theme: Theme2,
    props: ComponentProps,
    priority: Int,
    layout: BoundsBuilder.(BoundsBuilder) -> Unit,
) = addButton(id, label, icon, variant, styleValue, size, scale = scale, theme = theme, props = props, layer = priority) { layout(this) }

/** The colour links are drawn in. */
internal val Theme2.linkColor: Color get() = link

/** The theme's text colour. */
internal val Theme2.textColor: Color get() = text

/**
 * A styled run as the bubble's link spans give it: [style] is the link's action and [hover] its
 * hover colour, which a run does not carry; [scaleToFontSize] runs are sized with the line.
 */
internal fun TextSpan(text: String, style: Icon2?, color: Color?, hover: Color?, scaleToFontSize: Boolean): TextSpan =
    TextSpan(text, color = color)

/** A text element [name]. */
internal fun ComponentScope.textNode(name: String, block: ComponentScope.(ComponentScope) -> Unit) = text(name, block)

/** The node fires [action] when clicked (a link box's action). */
internal fun ComponentScope.content(action: Icon2?) = onClick(action)

/** The props of the child at [path] (optionally as a [kind] widget). */
internal fun ComponentProps.styleFor(path: String, kind: ComponentKind? = null): ComponentProps = withPath(path, kind)

/** The text size (the bubble passes its group's font scale). */
internal fun CardBuilder.fontScale(value: Float) = fontSize(value)

/** The text group the element's lines belong to. */
internal fun CardBuilder.textId(value: String) = groupId(value)
