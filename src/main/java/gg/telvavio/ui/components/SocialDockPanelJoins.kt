/*
 * What SocialPanelLayout's dock panel (`show`) reads: its chat state is the
 * notification panel's ComponentGroup3 (ChatState) and its composer the social dock's ProfileData2
 * (ComposeState), the member list it lays out (renderMemberList), and the call forms it uses.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.ElementProps
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextAlign
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.ThemeColors2

/** The chat window beside the dock panel: the notification panel's group. */
typealias ChatState = ComponentGroup3

/** The attachment composer beside the dock panel: the social dock's profile. */
typealias ComposeState = ProfileData2

/** [embedded]: the chat window is laid out open (not collapsible) inside the panel. */
fun ComponentGroup3.copy(embedded: Boolean) = copy(collapsible = !embedded)

/** [standalone]: the dock's compact form (its enabled profile); false lays it out open. */
fun ProfileData2.copy(standalone: Boolean) = copy(isEnabled = standalone)

/** A node's own surface colour when no theme palette is given: the default palette's. */
val ElementProps.defaultSurface: Color get() = ThemeColors2.dawn.surface

/** The panel's action: kept on its card (nothing draws or fires it). */
fun ComponentScope.style(action: Icon2?) = card { layout = action }
fun CardBuilder.styleChatWindow(props: ComponentProps, kind: ComponentKind) = applyTo(props, kind)

/** The panel's text form: the catch-all addTextBlock, [align] its horizontal alignment. */
fun ComponentScope.addText(
    name: String, text: String, x: Int, y: Int, width: Int, height: Int, style: TextStyle, color: Color,
    props: ComponentProps, scale: Float, zIndex: Int, align: TextAlign,
) = addTextBlock(name, text, x, y, width, height, style, color, props, scale, zIndex, textAlign = align)

/**
 * The panel's square action button: [iconFallback] is fired, [iconPath] its image, the props'
 * label its text; [fill], [radius], [status] and [windowWidth] are the form's own (not used).
 */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.renderActionButton(
    id: String, iconPath: String, iconFallback: Icon2?, panelStyle: ComponentProps, x: Int, y: Int, size: Int,
    scale: Float, layer: Int, fill: Boolean, radius: Int = 0, status: String, windowWidth: Int, theme: ThemeContext,
) = renderActionButton(id, iconPath, iconFallback, panelStyle, x, y, size, scale, layer, panelStyle.label.orEmpty(), size, theme)

/** The panel's search field: ColorHelper's addSearchField; [defaultLayer] is not used. */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.addSearchField(
    id: String, config: SearchFieldConfig, panelStyle: ComponentProps, theme: ThemeContext, defaultLayer: Int,
    bounds: BoundsBuilder.() -> Unit,
) = addSearchField(id, config, panelStyle, theme, configure = bounds)

/** The social dock in the panel's named form. */
fun ComponentScope.addSocialDockEntry(
    id: String, socialDock: ProfileData2, style: ComponentProps, x: Int, y: Int, scale: Float, theme: ThemeContext,
    defaultLayer: Int, bounds: BoundsBuilder.() -> Unit,
) = addSocialDockEntry(id, socialDock, props = style, width = x, height = y, scale = scale, theme = theme, layer = defaultLayer, content = bounds)

/** The notification panel in the dock panel's named form ([composer] places it: the panel's frame bounds). */
fun ComponentScope.showNotification(
    id: String, notification: ComponentGroup3, style: ComponentProps, x: Int, y: Int, scale: Float,
    theme: ThemeContext, defaultLayer: Int, composer: BoundsBuilder.() -> Unit,
) = showNotification(id, notification, style = style, width = x, height = y, scale = scale, theme = theme, layer = defaultLayer, frameBounds = composer)

/**
 * The dock panel's member list: a scroll list [id] from [top] down to [height], one 56-high row per
 * member (FriendRequestRowKt's row over the avatar: name, texture, state), whose click fires the
 * member's `content` slot; [chatId] and [alpha] are not used.
 */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.renderMemberList(
    id: String, chatId: String, entries: List<AvatarModel>, style: ComponentProps, width: Int, height: Int, top: Int,
    scale: Float, theme: ThemeContext, defaultLayer: Int, alpha: Float, x: Int,
) = deferScroll(id) {
    bounds { x(scaled(x, scale)); y(scaled(top, scale)); width(scaled(width - x * 2, scale)); height(scaled((height - top).coerceAtLeast(0), scale)) }
    card { contentHeight = entries.size * 56f * scale }
    entries.forEachIndexed { index, member ->
        button("$id-row-${member.key}") {
            onClick(member.content)
            bounds { x(scaled(0, scale)); y(scaled(index * 56, scale)); width(scaled(width - x * 2, scale)); height(scaled(56, scale)) }
            listRow("$id-row-${member.key}-entry", member, 0, 0, style, width - x * 2, 56, scale, theme, defaultLayer, 0)
        }
    }
}
