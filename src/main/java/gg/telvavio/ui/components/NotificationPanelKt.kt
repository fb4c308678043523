/*
 * Builds and draws a notification panel from a group model. showNotification copies the group's
 * fields into a NotificationSection, turning each of its entries into an EntryModel, and passes that
 * section with the sizing and styling arguments to renderNotification. renderNotification opens a
 * keyed panel, styles it, adds shadows and draws the section header. It draws the body only when
 * the section is not collapsible. Default sizes depend on collapsibility: 220 by 44 when
 * collapsible, 300 by 360 otherwise.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ColorRole2
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentKind2
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Stage
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme

/**
 * The default panelBounds places the panel at the origin and scales width and height by scale;
 * because it is listed after those parameters, it uses any values the caller passed for them.
 */
fun ComponentScope.showNotification(
    key: String,
    group: ComponentGroup3,
    pattern: String = "intro-diagonal-pattern",
    style: ComponentProps = ComponentProps(ComponentKind2.Overlay, Stage.SocialDock, ComponentKind.SocialDock),
    width: Int = if (group.isCollapsible) 220 else 300,
    height: Int = if (group.isCollapsible) 44 else 360,
    scale: Float = 1.0f,
    theme: Theme = Theme.Default,
    layer: Int = 75,
    frameBounds: BoundsBuilder.() -> Unit = {},
    panelBounds: BoundsBuilder.() -> Unit = {
        x(scaled(0, scale))
        y(scaled(0, scale))
        w(scaled(width, scale))
        h(scaled(height, scale))
    },
) {
    // Group fields map onto section fields as written here, several under different names, such as
    // subtitle into rangeMax and leaf into autoDismiss.
    renderNotification(
        scope = this,
        key = key,
        message = NotificationSection(
                    id = group.id,
                    title = group.title,
                    key = group.key,
                    label = group.label,
                    isCollapsible = group.isCollapsible,
                    isSearchable = group.isSearchable,
                    entries = group.entries.map {
                        // An entry without rangeMax gets a derived one: a readonly entry gets
                        // width minus columns minus 14 (width 300 and columns 6 give 280), and any
                        // other entry gets 14. A missing rangeMin becomes 0. filter is true only
                        // when the source entry set neither bound, so it keeps that fact after the
                        // defaults fill both bounds.
                        EntryModel(
                            label = it.label,
                            description = it.description,
                            rangeMax = it.rangeMax ?: if (it.readonly) width - it.columns - 14 else 14,
                            rangeMin = it.rangeMin ?: 0,
                            columns = it.columns,
                            readonly = it.readonly,
                            tooltip = it.tooltip,
                            prefix = it.prefix,
                            suffix = it.suffix,
                            placeholder = it.placeholder,
                            format = it.format,
                            value = it.value,
                            checked = it.checked,
                            icon = it.icon,
                            filter = it.rangeMin == null && it.rangeMax == null,
                            options = it.options,
                            enabled = it.enabled,
                            disabled = it.disabled,
                            rounded = it.rounded
                        )
                    },
                    value = group.value,
                    normal = group.trigger.normal,
                    hover = group.trigger.hover,
                    pressed = group.trigger.pressed,
                    highlight = group.trigger.highlight,
                    accent = group.icon,
                    desc = group.action,
                    background = group.onAction,
                    rangeMax = group.subtitle,
                    checked = group.trigger.checked,
                    indeterminate = group.trigger.indeterminate,
                    autoDismiss = group.leaf,
                    query = group.filter,
                    placeholder = group.nested,
                    format = group.gap,
                    minWidth = group.thumbnail,
                    maxHeight = group.footer
                ),
        pattern = pattern,
        panelBounds = panelBounds,
        style = style,
        width = width,
        height = height,
        scale = scale,
        theme = theme,
        layer = layer,
        frameBounds = frameBounds,
        background = group.album,
        icon = group.trigger.disabled,
        content = group.icon
    )
}

fun renderNotification(
    scope: ComponentScope,
    key: String,
    message: NotificationSection,
    pattern: String,
    panelBounds: BoundsBuilder.() -> Unit,
    style: ComponentProps,
    width: Int,
    height: Int,
    scale: Float,
    theme: Theme,
    layer: Int,
    frameBounds: BoundsBuilder.() -> Unit,
    background: String?,
    icon: Icon2?,
    content: MessageContent?,
) {
    scope.panel(key) {
        bounds {
            panelBounds()
            frameBounds()
        }
        styles {
            bg(TextValue.literal(theme.palette.background))
            // The corner radius grows with scale: scale 1.5 gives 30.
            cornerRadius(20f * scale)
            // The stroke color comes from the WorkbenchStroke role, with the literal as the
            // fallback value, and is drawn 1 wide.
            border(colors.resolve(ColorRole2.WorkbenchStroke, 4283058762L), 1)
            zIndex(layer)
        }
        ui {
            applyTo(style, ComponentKind.SocialDock)
        }
        // Shadows get the unscaled width and height together with scale, and sit relative to the
        // panel's layer.
        addFloatingShadows(this, key, width, height, layer, scale)
        // The header is drawn at layer + 2 so it sits above the body, which is drawn at layer + 1.
        renderEntry(
            scope = this,
            id = key,
            message = message,
            style = style,
            width = width,
            scale = scale,
            theme = theme,
            layer = layer + 2,
        )
        if (!message.isCollapsible) {
            // The body key adds "-body" so it differs from the panel key. A null background
            // becomes "Message " plus the title, and a null content falls back to the section's
            // accent.
            renderChat(this, "$key-body", message, background ?: "Message ${message.title}", icon, content ?: message.accent, style, width, height, scale, theme, layer + 1)
        }
    }
}
