/*
 * Builds a toggle control inside a ComponentScope group named by its label. The Boolean overload
 * wraps the value as a literal TextValue and hands off to the TextValue overload. That overload
 * passes everything to bindToggle, which sets the checked state and the icon. It then fills the
 * bounds, the label style and the card through three small helpers, each of which receives the
 * builder from the scope.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentKind2
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.Theme as ComponentTheme

fun ComponentScope.toggle(
    label: String,
    checked: Boolean,
    icon: Icon2?,
    props: ComponentProps = ComponentProps(ComponentKind2.Content, kind = ComponentKind.Toggle),
    x: Int,
    y: Int,
    size: Int = 16,
    scale: Float = 1f,
    theme: Theme = Theme.default,
    spacing: Int = 18,
) {
    toggle(label, TextValue.literal(checked), icon, props, x, y, size, scale, theme, spacing)
}

fun ComponentScope.toggle(
    label: String,
    checked: TextValue<Boolean>,
    icon: Icon2?,
    props: ComponentProps = ComponentProps(ComponentKind2.Content, kind = ComponentKind.Toggle),
    x: Int,
    y: Int,
    size: Int = 16,
    scale: Float = 1f,
    theme: Theme = Theme.default,
    spacing: Int = 18,
) {
    group(label) {
        // The helper takes spacing before theme and scale, unlike the public signature, so adding
        // parameters needs care with positional arguments.
        bindToggle(checked, icon, x, y, size, spacing, theme, scale, props, it)
    }
}

private fun bindToggle(
    checked: TextValue<Boolean>,
    icon: Icon2?,
    x: Int,
    y: Int,
    size: Int,
    spacing: Int,
    theme: Theme,
    scale: Float,
    props: ComponentProps,
    scope: ComponentScope,
) {
    scope.checked(checked)
    scope.icon(icon)
    scope.bounds { bindSize(x, y, size, scale, it) }
    scope.style { bindLabel(spacing, theme, it) }
    scope.card { bindClick(props, it) }
}

/**
 * Every edge goes through dimension with the same scale. Right and bottom both receive size, so a
 * size of 16 gives both the same value.
 */
private fun bindSize(x: Int, y: Int, size: Int, scale: Float, bounds: BoundsBuilder) {
    bounds.left(dimension(x, scale))
    bounds.top(dimension(y, scale))
    bounds.right(dimension(size, scale))
    bounds.bottom(dimension(size, scale))
}

/**
 * The label color is always the theme's textSecondary, whatever the checked state.
 */
private fun bindLabel(spacing: Int, theme: Theme, style: StyleBuilder) {
    style.color(TextValue.literal(theme.colors.textSecondary))
    style.spacing(spacing)
}

private fun bindClick(props: ComponentProps, card: CardBuilder) {
    card.applyTo(props, ComponentKind.Toggle)
}

/*
 * Builds a toggle as a group that binds the item's description text, checked and enabled values,
 * icon and click bounds. It then styles the group from the theme palette and applies the relocated
 * props to an inner card.
 */
fun ComponentScope.renderToggle(
    id: String,
    item: ToggleItem,
    props: ComponentProps = ComponentProps(kind = ComponentKind.Toggle),
    theme: ComponentTheme = ComponentTheme.default,
    fontSize: Int = 10,
    backgroundOpacity: Float = 1f,
    onClick: BoundsBuilder.() -> Unit = {},
) {
    // The props are regrouped under the item's label.
    val resolvedProps = props.withRelocatedPath(
        pathSuffix = item.label,
        size = ComponentKind.Toggle,
    )
    group(id) {
        // A blank description adds no text node at all.
        if (item.description.isNotBlank()) {
            text(TextValue.literal(item.description))
        }
        checked(item.checked)
        enabled(item.enabled)
        icon(item.icon.icon)
        bounds(onClick)
        style {
            color(TextValue.literal(theme.palette.backgroundSecondary))
            background(TextValue.literal(theme.palette.backgroundPrimary))
            textSize(fontSize)
            // Opacity is set only below 1, so fully opaque toggles carry no opacity style.
            if (backgroundOpacity < 1f) {
                opacity(TextValue.literal(backgroundOpacity))
            }
        }
        card {
            applyTo(props = resolvedProps, defaultContentSize = ComponentKind.Toggle, textStyle = item.textStyle)
        }
    }
}
