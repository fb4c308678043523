/*
 * Builds a select-style dropdown: a trigger showing a label, the current value and an arrow, with
 * a menu of option buttons below it. The options are first converted to SelectOption3 entries,
 * keeping only those that resolve an icon. When every option survives, building is handed to
 * addSelectDropdown. Otherwise the trigger and menu are laid out here, and applyMenuStyle supplies
 * the menu card's properties.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentLayer
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.KeyFormatter
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme

/**
 * kind goes unchanged to addSelectDropdown, while the path built here styles everything from
 * triggerKind, a copy relocated under model.key.
 */
public fun ComponentScope.dropdown(
    id: String,
    model: DropdownModel,
    kind: ComponentProps = ComponentProps(ComponentLayer.Content, kind = ComponentKind.Select),
    width: Int = 192,
    height: Int = 36,
    scale: Float = 1f,
    optionHeightOverride: Int = 0,
    gap: Int = 6,
    theme: Theme = Theme.default,
    action: BoundsBuilder.() -> Unit = {},
) {
    val triggerKind = kind.withRelocatedPath(model.key, ComponentKind.Select)
    // A positive override wins, then 30 when the theme's leading icon is enabled, else the trigger
    // height; override 0, icons off and height 36 give 36-unit rows.
    val resolvedOptionHeight = if (optionHeightOverride > 0) {
        optionHeightOverride
    } else if (isLeadingIconEnabled(theme)) {
        30
    } else {
        height
    }
    // mapNotNull drops any option whose resolveIcon() has no icon, so options is shorter than
    // model.options exactly when some option lacks one.
    val options = model.options.mapNotNull { option ->
        val icon = option.resolveIcon().icon ?: return@mapNotNull null
        SelectOption3(
            key = option.key,
            label = option.label,
            icon = icon,
            primary = option.primary,
            buttonStyle = if (option.primary) ButtonStyle2.PrimarySmall else ButtonStyle2.NeutralSmall,
        )
    }
    // Some option has no icon: build the trigger and its menu directly.
    if (options.size != model.options.size) {
        child(id) {
            enabled(model.enabled)
            offsetX(model.offset.first)
            offsetY(model.offset.second)
            bounds(action)
            style {
                background(TextValue.literal(Color.transparent))
                radius(10)
            }
            card { applyProps(triggerKind, ComponentKind.Select) }
            panel(
                id = "$id-surface",
                width = width,
                height = height,
                scale = scale,
                background = theme.palette.surfaceAnchor,
                accent = theme.palette.outline,
                cornerRadius = 11,
            )
            // Label, value and arrow use fixed x offsets of 16, 72 and 166 rather than values
            // taken from width, each with its own appearance path under triggerKind.
            label(
                id = "$id-label",
                text = model.label,
                x = 16,
                y = 10,
                width = 44,
                height = 18,
                style = TextStyle.Meta,
                color = theme.palette.secondaryText,
                appearance = triggerKind.withPath("label"),
                scale = scale,
                maxLines = 0,
            )
            label(
                id = "$id-value",
                text = model.value,
                x = 72,
                y = 6,
                width = 110,
                height = 22,
                style = TextStyle.Subtitle,
                color = theme.palette.primaryText,
                appearance = triggerKind.withPath("value"),
                scale = scale,
                maxLines = 0,
            )
            label(
                id = "$id-arrow",
                text = "v",
                x = 166,
                y = 10,
                width = 18,
                height = 18,
                style = TextStyle.Meta,
                color = theme.palette.secondaryText,
                appearance = triggerKind.withPath("arrow"),
                scale = scale,
                maxLines = 0,
            )
            if (model.options.isNotEmpty()) {
                options("$id-options") {
                    visible(model.enabled)
                    bounds {
                        left(dimension(0, scale))
                        // The menu starts one gap below the trigger; height 36 and gap 6 put its
                        // top at 42 before scaling.
                        top(dimension(height + gap, scale))
                        width(dimension(width, scale))
                        // n rows plus n-1 gaps: three options at 36 with gap 6 give 108 + 12 =
                        // 120, and coerceAtLeast keeps the gap term from going negative.
                        height(
                            dimension(
                                model.options.size * resolvedOptionHeight +
                                    (model.options.size - 1).coerceAtLeast(0) * gap,
                                scale,
                            ),
                        )
                    }
                    style {
                        radius(24)
                    }
                    card { applyMenuStyle(triggerKind, model) }
                    // Row i sits at i * (rowHeight + gap); with 36 and 6 the third row spans 84 to
                    // 120, ending exactly at the menu height. Icons may be null here.
                    model.options.forEachIndexed { index, option ->
                        button(
                            id = "$id-option-${KeyFormatter.format(option.key)}",
                            text = TextValue.literal(option.label),
                            icon = option.resolveIcon().icon,
                            buttonStyle = if (option.primary) ButtonStyle2.PrimarySmall else ButtonStyle2.NeutralSmall,
                            preferLabelOnly = TextValue.literal(option.primary),
                            kind = triggerKind.withPath("option.${option.key}", ComponentKind.Button),
                            layer = 25,
                            bounds = {
                                left(dimension(0, scale))
                                top(dimension(index * (resolvedOptionHeight + gap), scale))
                                width(dimension(width, scale))
                                height(dimension(resolvedOptionHeight, scale))
                            },
                        )
                    }
                }
            }
        }
        // Returning keeps addSelectDropdown from also building under the same id.
        return
    }
    // The string value is wrapped as a literal TextValue, the offset pair becomes a MenuOffset,
    // and 10 is passed as the visible-item override.
    addSelectDropdown(
        id = id,
        options = SelectDropdownModel(
            key = model.key,
            label = model.label,
            value = TextValue.literal(model.value),
            options = options,
            enabled = model.enabled,
            offset = MenuOffset(model.offset.first, model.offset.second),
        ),
        kind = kind,
        width = width,
        height = height,
        optionHeightOverride = optionHeightOverride,
        gap = gap,
        maxVisibleItemsOverride = 10,
        scale = scale,
        theme = theme,
        action = action,
    )
}

/**
 * Derives menu properties under the "options" path as a ContextMenu and replaces their offsetY
 * with the model's vertical offset.
 */
private fun CardBuilder.applyMenuStyle(
    baseKind: ComponentProps,
    model: DropdownModel,
) {
    val menuProperties = baseKind.withPath("options", ComponentKind.ContextMenu).copy(
        offsetY = model.offset.second,
    )
    applyProps(menuProperties, ComponentKind.ContextMenu)
}
