/*
 * Builds a social dock panel as one child component. It draws the background and, outside
 * immersive mode, floating shadows and a centered title. It then places an optional action button,
 * an optional search field, the member list, and finally either an attachment composer or an
 * embedded chat window to the right of the panel. All offsets are unscaled numbers that go through
 * scaled. listTop is the one piece of mutable layout state: the search field pushes it down before
 * the member list reads it. Immersive mode drops the fill, stroke, shadows and title, and uses
 * wider insets.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Binding
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ColorRole2
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.UiRegion as ComponentKind2
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.LayerKind as Stage
import gg.telvavio.ui.TextAlign
import gg.telvavio.ui.TextStyle

fun ComponentScope.show(
    id: String,
    state: SocialPanelState,
    chatState: ChatState?,
    style: Style = Style(Stage.Overlay, ComponentKind2.SocialDock, ComponentKind.SocialDock),
    x: Int,
    y: Int,
    width: Int = 300,
    scale: Float = 1f,
    theme: ThemeContext = ThemeContext.Default,
    layer: Int = 160,
    alpha: Float = 0f,
    actionIcon: Icon2? = null,
    attachmentPreview: ComposeState? = null,
    immersiveChat: Boolean = false,
    bounds: BoundsBuilder.() -> Unit = {},
) {
    val palette = theme.localPalette
    // The local palette may be null, in which case the appearance's default surface is used.
    val panelColor = palette?.primarySurface ?: appearance.defaultSurface
    // The padding is 0 in immersive mode and 8 otherwise, and only feeds the composer offsets
    // further down.
    val windowPadding = if (immersiveChat) 0 else 8
    child(id) { component ->
        component.style(actionIcon)
        component.bounds(bounds)
        component.style {
            color(Binding.literal(if (immersiveChat) Color.Transparent else panelColor))
            if (!immersiveChat) {
                stroke(colors.resolve(ColorRole2.WorkbenchStroke, 0xFF4A4A4A), 1)
            }
            cornerRadius(16f * scale)
            contentLayer(layer)
        }
        component.surface {
            styleChatWindow(style, ComponentKind.SocialDock)
            // This checks the actionIcon parameter, not state.actionIcon, which drives the buttons
            // below.
            if (actionIcon != null) {
                kind(ComponentKind.Shell)
            }
        }
        if (!immersiveChat) {
            // Here x and y are passed as the extents the shadow layers grow from. The shadows are the
            // panel's children and a child's depth adds to its parent's, so layer 0 puts them one
            // below the panel (under its fill, not over it).
            component.addFloatingShadows(id, x, y, 0, scale)
        }
        if (!immersiveChat) {
            component.addText(
                "$id-title",
                state.title,
                16,
                14,
                width - 70,
                26,
                TextStyle.Title,
                theme.textColor,
                style.withPath("$id-title"),
                scale,
                layer + 2,
                align = TextAlign.Center,
            )
        }
        // The non-immersive button is 30 wide at x = width - 40. With width 300 it spans 260..290,
        // leaving a 10 margin on the right.
        if (!immersiveChat && state.actionIcon != null) {
            component.renderActionButton(
                id = "$id-new",
                iconPath = "asset.launcher.input.plus",
                iconFallback = state.actionIcon,
                // A blank input leaves the button without a label.
                panelStyle = style.withPath("$id-new", ComponentKind.IconButton).copy(label = state.inputText.takeUnless { it.isBlank() }),
                x = width - 10 - 30,
                y = 12,
                size = 30,
                scale = scale,
                layer = layer + 3,
                fill = true,
                status = state.inputText,
                windowWidth = x,
                theme = theme,
            )
        }
        // Outside immersive mode the title ends at 14 + 26 = 40 and the button at 12 + 30 = 42, so
        // a top of 52 leaves a gap of about 10 below them.
        var listTop = if (immersiveChat) 0 else 52
        val itemX = if (immersiveChat) 24 else 12
        // The immersive button needs both immersive mode and an icon in the state, and
        // rightReserve depends on the same condition.
        val immersiveAction = immersiveChat && state.actionIcon != null
        // Space kept free on the right for the immersive action button.
        val rightReserve = if (immersiveAction) 48 else 0
        if (immersiveAction) {
            component.renderActionButton(
                id = "$id-new",
                iconPath = "asset.launcher.input.plus",
                iconFallback = state.actionIcon,
                panelStyle = style.withPath("$id-new", ComponentKind.IconButton).copy(label = state.inputText.takeUnless { it.isBlank() }),
                x = width - 10 - 40,
                y = 0,
                size = 40,
                scale = scale,
                layer = layer + 3,
                fill = true,
                radius = 18,
                status = state.inputText,
                windowWidth = x,
                theme = theme,
            )
        }
        // The search field is optional; without it the member list starts directly at listTop.
        state.search?.let { config ->
            component.addSearchField(
                id = "$id-search",
                config = config,
                panelStyle = style.withPath("$id-search", ComponentKind.Search),
                theme = theme,
                defaultLayer = layer + 3,
            ) {
                this.x(scaled(itemX, scale))
                this.y(scaled(listTop, scale))
                // The search field's width subtracts the left inset, a 10 right margin and the
                // reserve. In immersive mode with a button and width 300, that is 300 - 24 - 10 -
                // 48 = 218, so the field ends at 242, 8 short of the button.
                this.width(scaled(width - itemX - 10 - rightReserve, scale))
                this.height(scaled(if (immersiveChat) 40 else 34, scale))
            }
            // This advance is the field height plus a gap: 34 + 6 outside immersive mode, 40 + 10
            // inside it.
            listTop += if (immersiveChat) 50 else 40
        }
        // Entries are converted with toAvatarModel on every call, and the list height is taken
        // from y, reduced by 14 in immersive mode.
        component.renderMemberList(
            id = "$id-list",
            chatId = "$id-chat",
            entries = state.entries.map { it.toAvatarModel() },
            style = style,
            width = width,
            height = if (immersiveChat) y - 14 else y,
            top = listTop,
            scale = scale,
            theme = theme,
            defaultLayer = layer + 2,
            alpha = alpha,
            x = if (immersiveChat) itemX - 8 else 6,
        )

        // With x 900, width 300 and y 600, the composer size is 592 by 584 normally (900 - 300 -
        // 8, 600 - 16) and 576 by 578 in immersive mode (900 - 300 - 24, 600 - 22).
        val composerX = if (immersiveChat) x - width - 24 else x - width - windowPadding
        val composerY = if (immersiveChat) y - 22 else y - windowPadding * 2
        // The composer sits at the panel's right edge (x = width), windowPadding from the top. The
        // attachment branch and the chat branch share these bounds.
        val composerBounds: BoundsBuilder.() -> Unit = {
            this.x(scaled(width, scale))
            this.y(scaled(windowPadding, scale))
            this.width(scaled(composerX, scale))
            this.height(scaled(composerY, scale))
        }
        // An attachment preview takes precedence: while one is present, chatState is ignored. The
        // preview is rendered with standalone set to false.
        if (attachmentPreview != null) {
            component.addSocialDockEntry(
                id = "$id-compose",
                socialDock = attachmentPreview.copy(standalone = false),
                style = style.withPath("$id-compose", ComponentKind.SocialDock),
                x = composerX,
                y = composerY,
                scale = scale,
                theme = theme,
                defaultLayer = layer + 4,
                bounds = composerBounds,
            )
        } else {
            // When both the preview and chatState are null, no composer area is added.
            chatState?.let { chat ->
                component.showNotification(
                    id = "$id-chat-window",
                    notification = chat.copy(embedded = true),
                    style = style.withPath("$id-chat-window", ComponentKind.SocialDock),
                    x = composerX,
                    y = composerY,
                    scale = scale,
                    theme = theme,
                    defaultLayer = layer + 4,
                    composer = composerBounds,
                )
            }
        }
    }
}
