/*
 * Renders a text input bound to bindingKey and styled from the theme's search settings, optionally
 * preceded by a shell box that holds a surface list. The shell and the input run the same
 * configure block for their bounds. The input's layout comes from props rebased onto bindingKey,
 * and its placeholder falls back to that rebased config.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentKind2
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme

fun ComponentScope.render(
    key: String,
    secondaryText: String,
    bindingKey: String,
    info: ComponentInfo = ComponentInfo(),
    value: TextValue<Boolean> = TextValue.Factory.literal(false),
    props: ComponentProps = ComponentProps(ComponentKind2.Content, kind = ComponentKind.Search),
    labelText: String? = null,
    colSpan: Int,
    rowSpan: Int,
    weight: Float = 1f,
    theme: Theme = Theme.default,
    alignment: Alignment? = Alignment.Start,
    count: Int? = null,
    padding: Int = 11,
    configure: BoundsBuilder.() -> Unit = {},
) {
    // The same asset id is used to relocate the row config and is set as the input's asset, so the
    // two stay in step.
    val icon2Value = "asset.launcher.ui.search"
    val rowConfig = withRelocatedPath(props, bindingKey, ComponentKind.Search, icon2Value)
    val useStandalone = theme.components.search.variant != "grey-box-1"

    // Only the "grey-box-1" variant wraps the field in a surface shell
    if (!useStandalone) {
        box("$key-shell") {
            bounds(configure)
            style {
                background(TextValue.Factory.literal(Color.ColorPalette.transparent))
                radius(padding)
            }
            card {
                applyTo(
                    this,
                    withPathPrefix(props, "shell", ComponentKind.Search),
                    ComponentKind.Search,
                )
            }
            // The surface colour falls back to the palette surface when the search theme leaves it
            // null.
            addList("$key-surface", colSpan, rowSpan, weight, theme.components.search.surface ?: theme.palette.surface, theme.palette.border, padding)
        }
    }

    input(key) {
        text(TextValue.Factory.binding(bindingKey, ""))
        asset(TextValue.Factory.literal(icon2Value))
        active(value)
        icon(info.icon)
        prefix(info.prefix)
        bounds(configure)
        style {
            // With a shell, the input background is cleared to transparent; a standalone input
            // gets no background set here.
            if (!useStandalone) {
                background(TextValue.Factory.literal(Color.ColorPalette.transparent))
            }
            foreground(TextValue.Factory.literal(theme.components.search.foreground))
            // The input's corner radius is three more than the shell's, so with the default
            // padding of 11 the shell uses 11 and the input uses 14.
            radius(padding + 3)
        }
        card {
            applyTo(this, rowConfig, ComponentKind.Search, theme.components.search.insets)
            // An explicit labelText wins; otherwise the placeholder is the icon string of the
            // relocated config.
            placeholder(labelText ?: rowConfig.icon)
            // A null alignment falls back to Start, the same as the default.
            align(alignment ?: Alignment.Start)
            font(theme.components.search.font)
            fontSize(theme.components.search.fontSize)
            subtext(secondaryText)
            limit(count)
            label(info.label)
            hint(info.hint)
        }
    }
}
