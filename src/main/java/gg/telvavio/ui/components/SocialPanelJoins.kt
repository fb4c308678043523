/*
 * What SocialPanelLayout2's friend panel reads: the panel's icons and labels
 * (PanelStyle, Metrics2), a friend row as a SettingsEntry under the names the panel reads, the header
 * icon button, the row avatar and the rich-text name, and the call forms the panel uses.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextSpan
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.ThemeColorSlot
import gg.telvavio.ui.ThemeColors2
import gg.telvavio.ui.Alignment

/**
 * The friend panel's actions: back, close and send, and the option row's action ([symbol]); a
 * null action hides its control (send: disables the button). ProfileData2's `style`. The social
 * dock (SocialDockCards) also reads [expand] and [collapse], its head's click in the compact and
 * the open form.
 */
data class PanelStyle(
    val backIcon: Icon2? = null,
    val closeIcon: Icon2? = null,
    val sendIcon: Icon2? = null,
    val symbol: Icon2? = null,
    val expand: Icon2? = null,
    val collapse: Icon2? = null,
)

/** The friend panel's texts; a blank one is not drawn. ProfileData2's `metrics`. */
data class Metrics2(
    val title: String = "",
    val closeLabel: String = "",
    val friendsLabel: String = "",
    val emptyText: String = "",
    val hint: String = "",
    val previewName: String = "",
    val sendLabel: String = "",
    val label: String = "",
    val description: String = "",
)

/** A friend row is a SettingsEntry (ProfileData2's items): key, label, description, icon, action colour. */
typealias FriendEntry = SettingsEntry

val SettingsEntry.id: String get() = key
val SettingsEntry.name: String get() = label
val SettingsEntry.status: String get() = description
val SettingsEntry.nameTag: String get() = tooltip
val SettingsEntry.presenceColor: Color? get() = action
val SettingsEntry.avatar: ListItemData get() = style

/** The panel's accent fill, which its on-accent ink (a picked row's tick, the send label) lies on: the accent slot. */
fun ThemeColors2.highlightOf(): Color = readSlot(ThemeColorSlot.Accent)
fun ThemeColors2.surfaceMuted(): Color = surfaceVariant
fun ThemeColors2.background(): Color = backgroundPrimary

/** The row's or button's action (null: none). */
fun ComponentScope.bind(action: Icon2?) = onClick(action)

fun CardBuilder.scrollSpeed(value: Float) {}
fun CardBuilder.scrollStep(value: Float) {}

/** The panel's text form: [weight] is the font size, [alpha] the text's opacity. */
fun ComponentScope.addTextBlock(
    name: String, text: String, left: Int, top: Int, width: Int, height: Int, style: TextStyle, color: Color,
    props: ComponentProps, scale: Float, zIndex: Int, textAlign: Alignment? = null, align: Alignment2? = null,
    overflow: Overflow = Overflow.Default, alpha: Float = 1f, weight: Float,
) = addTextBlock(
    name, text, left, top, width, height, style, if (alpha < 1f) withAlpha(color, (alpha * 255).toInt()) else color,
    props, scale, zIndex, align = align, overflow = overflow, textAlign = textAlign, fontSize = weight * scale,
)

/** A square icon button at ([x], [y]) showing the [label] asset, firing [icon]. */
fun ComponentScope.renderActionButton(
    itemId: String, label: String, icon: Icon2?, style: ComponentProps, x: Int, y: Int, width: Int, scale: Float,
    depth: Int, tooltip: String, containerWidth: Int, theme: Theme,
) {
    button(itemId) { b ->
        b.onClick(icon)
        b.bounds { left(constant(x, scale)); top(constant(y, scale)); width(constant(width, scale)); height(constant(width, scale)) }
        b.style { radius(8f * scale); zIndex(depth) }
        b.card { applyTo(style, ComponentKind.IconButton) }
        b.image("$itemId-icon") { n ->
            n.image(TextValue.literal(label))
            n.bounds { left(constant(7, scale)); top(constant(7, scale)); width(constant(width - 14, scale)); height(constant(width - 14, scale)) }
            n.style { tint(TextValue.literal(theme.palette.text)); fit(ImageFit.Contain); zIndex(depth + 1) }
        }
    }
}

/** The row's avatar: an image of [avatar]'s icon label, [size] square at ([x], [y]). */
fun ComponentScope.addAvatar(
    id: String, avatar: ListItemData, x: Int, y: Int, size: Int, radius: Float, style: ComponentProps, scale: Float,
    depth: Int, alpha: Float,
) {
    image(id) { n ->
        n.image(TextValue.literal(avatar.iconLabel))
        n.bounds { left(constant(x, scale)); top(constant(y, scale)); width(constant(size, scale)); height(constant(size, scale)) }
        n.style { radius(radius * scale); fit(ImageFit.Cover); alpha(TextValue.literal(alpha)); zIndex(depth) }
        n.card { applyTo(style.withPath(id)) }
    }
}

/** A name as rich-text runs: one plain run. */
fun parseFormatted(text: String): List<TextSpan> = listOf(TextSpan(text))

/** A text block of [spans] with [tag] as its caption. */
fun ComponentScope.addRichText(
    id: String, spans: List<TextSpan>, tag: String, x: Int, y: Int, w: Int, h: Int, style: TextStyle, color: Color,
    props: ComponentProps, scale: Float, depth: Int, fontSize: Float, alpha: Float,
) = addTextBlock(
    id, spans.joinToString("") { it.text }, x, y, w, h, style, if (alpha < 1f) withAlpha(color, (alpha * 255).toInt()) else color,
    props, scale, depth, align = Alignment2.Center, overflow = Overflow.ShrinkToFit, spans = spans,
    caption = tag.ifBlank { null }, fontSize = fontSize * scale,
)

/**
 * The frame-mode footer's action row at [top]: a back button ([backIcon], labelled [backLabel]) on the
 * left half and a send button ([sendIcon], labelled [sendLabel]) on the right, each 40 high; a null
 * action leaves its button out.
 */
fun ComponentScope.render(
    prefix: String, backIcon: Icon2?, backLabel: String, sendIcon: Icon2?, sendLabel: String, w: Int, top: Int,
    style: ComponentProps, scale: Float, theme: Theme, depth: Int,
) {
    val half = (w - 24 * 2 - 8) / 2
    listOf(Triple("-back-action", backIcon, backLabel) to 24, Triple("-send-action", sendIcon, sendLabel) to 24 + half + 8)
        .forEach { (part, x) ->
            val (suffix, action, label) = part
            if (action == null) return@forEach
            button(prefix + suffix) { b ->
                b.onClick(action)
                b.bounds { left(constant(x, scale)); top(constant(top, scale)); width(constant(half, scale)); height(constant(40, scale)) }
                b.style { background(TextValue.literal(if (suffix == "-send-action") theme.palette.highlight else theme.palette.surfaceVariant)); radius(9f * scale); zIndex(depth) }
                b.card { applyTo(style.withPath(prefix + suffix, ComponentKind.Button), ComponentKind.Button) }
                b.addTextBlock(prefix + suffix + "-label", label, 0, 0, half, 40, TextStyle.Label, theme.palette.text,
                    style.withPath(prefix + suffix + "-label"), scale, depth + 1, textAlign = Alignment.Center,
                    align = Alignment2.Center, weight = 13.5f)
            }
        }
}
