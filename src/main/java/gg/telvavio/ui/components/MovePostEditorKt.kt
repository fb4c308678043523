/*
 * Draws a popup editor panel as one section in the given scope, with a title, an optional hint
 * label, a destination select, and cancel and save buttons along the bottom. renderMovePost first
 * works out a vertical layout from which optional parts will be shown. Then it emits the parts
 * from top to bottom. A second select, with an optional label above it, appears only when the
 * chosen destination key is "threads". Both selects go through renderSelect, which turns a choice
 * list into select items and places the box at a given vertical offset. All offsets are unscaled
 * units that are passed through dimension with the scale factor.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.RenderLayer
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme

fun renderMovePost(
    scope: ComponentScope,
    id: String,
    menuId: String,
    props: ComponentProps2,
    width: Int,
    height: Int,
    scale: Float,
    theme: Theme,
    style: ComponentProps,
) {
    val visible = props.isOpen
    // Nothing is drawn while the panel is closed, so no layout is computed or emitted.
    if (!visible) return
    val editorWidth = 320
    // Only the destination key "threads" adds the category label and the second select further
    // down.
    val isThreads = props.key == "threads"
    val hasTarget = !props.hint.isNullOrBlank()
    // Vertical offsets shift down when the optional labels are shown
    val selectY = if (hasTarget) 58 else 38
    // The category label sits 40 units below the top of the destination select, whose box is 34
    // tall.
    val categoryLabelY = selectY + 40
    // A non-blank tooltip pushes the category select down by 22 to make room for its 18-tall
    // label.
    val categoryY = categoryLabelY + if (props.tooltip.isNullOrBlank()) 0 else 22
    // Height adds the 34-tall select plus 58 for the gap and the buttons. For example, with the
    // hint shown, threads chosen and a tooltip shown, selectY is 58, categoryY is 120 and the
    // height is 212.
    val editorHeight = if (isThreads) categoryY + 34 + 58 else selectY + 34 + 58
    // The buttons are 34 tall, so their bottom edge lands 12 above the panel's bottom; with a
    // height of 212 they start at 166.
    val controlsY = editorHeight - 46
    scope.section(id) { content ->
        content.enabled(TextValue.Factory.literal(true))
        content.bounds { bounds ->
            bounds.left(dimension(width, scale))
            bounds.top(dimension(height, scale))
            bounds.width(dimension(editorWidth, scale))
            bounds.height(dimension(editorHeight, scale))
        }
        content.styleText { style ->
            style.color(TextValue.Factory.literal(theme.palette().chevronColor()))
            style.radius(16.0f * scale)
            style.icon(theme.palette().chevronIcon(), 1)
            style.rotation(90)
        }
        // The context menu is drawn on the overlay layer, and props.errorColor is passed as its
        // close action, the same value the cancel button receives.
        content.menu { menu ->
            menu.applyTo(
                style.withPathPrefix("editor", ComponentKind.ContextMenu)
                    .copy(layer = RenderLayer.Overlay, closeAction = props.errorColor),
                ComponentKind.ContextMenu,
            )
            menu.id(menuId)
            menu.open(true)
        }

        // The title spans the panel minus 12 on each side, so it is 320 - 24 = 296 wide.
        content.label(
            id + "-title",
            props.heading,
            12,
            8,
            editorWidth - 24,
            22,
            TextStyle.Button,
            theme.primaryText(),
            style.withPathPrefix("editor.title"),
            scale,
            13,
            verticalAlignment = Alignment2.Center,
        )
        // This label shows under the same non-blank test as hasTarget, so selectY of 58 leaves
        // room below it, since the label ends at 34 + 18 = 52.
        props.hint?.takeIf { !it.isBlank() }?.let { hint ->
            content.label(
                id + "-destination-label",
                hint,
                12,
                34,
                editorWidth - 24,
                18,
                TextStyle.Meta,
                theme.mutedText(),
                style.withPathPrefix("editor.destination.label"),
                scale,
                11,
                verticalAlignment = Alignment2.Center,
            )
        }

        // The select shows the label of the primary action whose key matches props.key, or an
        // empty string when none matches.
        renderSelect(
            content,
            id + "-destination-select",
            "community.staff.movePost.destination." + props.title,
            props.primaryActions.firstOrNull { it.key == props.key }?.label.orEmpty(),
            props.primaryActions,
            props.key,
            props.isEnabled,
            props.hoverColor,
            props.pressedColor,
            selectY,
            editorWidth,
            scale,
            theme,
            style.withPathPrefix("editor.destination", ComponentKind.Select),
        )
        if (isThreads) {
            props.tooltip?.takeIf { !it.isBlank() }?.let { tooltip ->
                content.label(
                    id + "-thread-category-label",
                    tooltip,
                    12,
                    categoryLabelY,
                    editorWidth - 24,
                    18,
                    TextStyle.Meta,
                    theme.mutedText(),
                    style.withPathPrefix("editor.threadCategory.label"),
                    scale,
                    11,
                    verticalAlignment = Alignment2.Center,
                )
            }
            // This uses the same lookup as the destination select, but over secondaryActions, with
            // props.description as the selected key.
            renderSelect(
                content,
                id + "-thread-category-select",
                "community.staff.movePost.threadCategory." + props.title,
                props.secondaryActions.firstOrNull { it.key == props.description }?.label.orEmpty(),
                props.secondaryActions,
                props.description,
                props.isSelected,
                props.categoryHoverColor,
                props.categoryPressedColor,
                categoryY,
                editorWidth,
                scale,
                theme,
                style.withPathPrefix("editor.threadCategory", ComponentKind.Select),
            )
        }
        // Cancel and save share controlsY and a 140-wide box; save starts at 168, which leaves 16
        // units between the two buttons.
        content.actionButton(
            id + "-cancel",
            TextValue.Factory.literal(props.iconTint),
            props.errorColor,
            ButtonStyle2.NeutralSmall,
            scale = scale,
            theme = theme,
            style = style.withPathPrefix("editor.cancel", ComponentKind.Button),
            width = 95,
            bounds = { bounds ->
                bounds.left(dimension(12, scale))
                bounds.top(dimension(controlsY, scale))
                bounds.width(dimension(140, scale))
                bounds.height(dimension(34, scale))
            },
        )
        // Save is enabled only when props.selectedColor is non-null.
        content.actionButton(
            id + "-save",
            TextValue.Factory.literal(props.iconName),
            props.selectedColor,
            ButtonStyle2.PrimarySmall,
            enabled = TextValue.Factory.literal(props.selectedColor != null),
            scale = scale,
            theme = theme,
            style = style.withPathPrefix("editor.save", ComponentKind.Button),
            width = 95,
            bounds = { bounds ->
                bounds.left(dimension(168, scale))
                bounds.top(dimension(controlsY, scale))
                bounds.width(dimension(140, scale))
                bounds.height(dimension(34, scale))
            },
        )
    }
}

/**
 * Builds a select box that marks as selected the option whose key equals selectedKey, then places
 * it 12 units in from the left at offset y.
 */
private fun renderSelect(
    scope: ComponentScope,
    id: String,
    key: String,
    selectedLabel: String,
    options: List<SelectChoice>,
    selectedKey: String?,
    enabled: Boolean,
    leadingIcon: Icon2?,
    trailingIcon: Icon2?,
    y: Int,
    width: Int,
    scale: Float,
    theme: Theme,
    style: ComponentProps,
) {
    // The select uses the overlay layer and caps its open list at 120 in height; its 34-tall box
    // matches the bounds set below.
    scope.select(
        id,
        SelectBox(
            key = key,
            icon = null,
            label = TextValue.Factory.literal(selectedLabel),
            items = options.map { option ->
                SelectOption3(
                    id = option.key,
                    label = option.label,
                    icon = option.icon,
                    isSelected = option.key == selectedKey,
                )
            },
            enabled = TextValue.Factory.literal(enabled),
            paddingBetweenItems = 5,
            suffixIcon = OptionalPair(leadingIcon, trailingIcon),
        ),
        style.copy(layer = RenderLayer.Overlay),
        width - 24,
        34,
        scale = scale,
        theme = theme,
        maxHeight = 120,
    ) { bounds ->
        bounds.left(dimension(12, scale))
        bounds.top(dimension(y, scale))
        // The width is the panel width minus 24, the same value passed to select above.
        bounds.width(dimension(width - 24, scale))
        bounds.height(dimension(34, scale))
    }
}
