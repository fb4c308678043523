/*
 * Builds a toggle as a group that binds the item's description text, checked and enabled values,
 * icon and click bounds. It then styles the group from the theme palette and applies the relocated
 * props to an inner card.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.TextValue

fun ComponentScope.renderToggle(
    id: String,
    item: ToggleItem,
    props: ComponentProps = ComponentProps(kind = ComponentKind.Toggle),
    theme: ComponentTheme = ComponentTheme.default,
    fontSize: Int = 10,
    backgroundOpacity: Float = 1f,
    onClick: BoundsBuilder.() -> Unit = {},
) {
    // The props are regrouped under the item's label, and the theme's subtle border is used as the
    // fallback line color.
    val resolvedProps = props.withRelocatedPath(
        group = item.label,
        kind = ComponentKind.Toggle,
        fallbackLineColor = theme.tokens.palette.subtleBorder,
    )
    group(id = id) {
        // A blank description adds no text node at all.
        if (item.description.isNotBlank()) {
            text(TextValue.literal(item.description))
        }
        checked(item.checked)
        enabled(item.enabled)
        icon(item.icon.icon)
        bounds(onClick)
        style {
            color(TextValue.literal(theme.tokens.palette.secondaryBackground))
            background(TextValue.literal(theme.tokens.palette.background))
            textSize(fontSize)
            // Opacity is set only below 1, so fully opaque toggles carry no opacity style.
            if (backgroundOpacity < 1f) {
                opacity(TextValue.literal(backgroundOpacity))
            }
        }
        card {
            applyTo(props = resolvedProps, kind = ComponentKind.Toggle, textStyle = item.textStyle)
        }
    }
}
