/*
 * Draws a profile rename row that is either a styled label button with an optional tooltip or,
 * when the row is being edited, a text input in the same spot. addRenameRow picks the mode and
 * sizes the row. The label and the edit paths both pass the same position, width and height
 * through applyRenameBounds to applyPadding, so switching modes does not move or resize the row.
 * The float `s` scales every dimension, and the Int `scale` is passed along as the row height
 * (height1).
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.Rect
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import kotlin.math.min

fun addRenameRow(
    scope: ComponentScope,
    id: String,
    field: String,
    value: TextFieldSpec?,
    model: String,
    x: Int,
    y: Int,
    width: Int,
    scale: Int,
    style: ComponentScope2
) {
    // The float factor that every dimension() call below multiplies by, in both modes.
    val s = style.scale

    // Rows whose model is "summary" start 12 units further left. All other models keep x.
    val renameButtonX = if (model == "summary") x - 12 else x
    val labelSize = TextMeasurer.measureStyled(field, TextStyle.Subtitle)
    // The measured label plus 48 is clamped to 200..720 and then capped by the available width.
    // For example, a label of 100 gives 148, which is raised to 200; with width 180 the result is
    // 180.
    val renameButtonWidth = min(width, (labelSize + 48).coerceIn(200, 720))

    // Edit mode applies only when the field spec's id equals this row's model. Any other non-null
    // spec still shows the label and tooltip.
    if (value != null && value.id == model) {
        val scopeId = "$id-edit-scope"
        scope.group(scopeId) { editScope ->
            addRenameFieldContent(
                id,
                value,
                style,
                model,
                renameButtonX,
                s,
                y,
                renameButtonWidth,
                scale,
                editScope
            )
        }
        // The early return means an edited row shows only the input, with no label group and no
        // tooltip.
        return
    }

    scope.group(id) { child ->
        addRenameLabel(
            value,
            model,
            id,
            renameButtonWidth,
            style,
            field,
            scale,
            s,
            renameButtonX,
            y,
            child
        )
    }
    // The tooltip needs the spec because its text is value.placeholder.
    if (value != null) {
        val tooltipScopeId = "$id-tooltip"
        // The window spans from 0 to the button's right edge. For x 100 and width 200, that is
        // 0..300.
        TooltipRenderer.show(
            scope = scope,
            id = tooltipScopeId,
            tooltip = value.placeholder,
            anchorId = id,
            anchorBounds = Rect(renameButtonX, y, renameButtonWidth, scale),
            window = Dimensions2(0, renameButtonX + renameButtonWidth),
            options = TextStyle3(
                bodyType = TextStyle.Meta,
                color = scope.theme.background(),
                isWrapped = true
            ),
            flags = LayoutMetrics3(
                maxWidth = 220,
                paddingX = 8,
                paddingY = 5,
                gap = 4,
                margin = 16
            ),
            keyBase = style.createSpec("rename.${model}.tooltip"),
            layers = s,
            context = style.settings,
            appearance = 40
        )
    }
}

/**
 * Builds the edit state inside the edit group: the bounds match the label's, the background is
 * transparent with corner radius 15, the card's initial value is the prefix, and an input is
 * limited to 96 characters.
 */
private fun addRenameFieldContent(
    id: String,
    value: TextFieldSpec,
    style: ComponentScope2,
    model: String,
    renameButtonX: Int,
    scale: Float,
    y: Int,
    renameButtonWidth: Int,
    height1: Int,
    editScope: ComponentScope
) {
    val inputId = id
    editScope.bounds { b -> applyRenameEditBounds(b, renameButtonX, scale, y, renameButtonWidth, height1) }
    editScope.style { b -> applyRenameEditStyle(b) }
    editScope.card { b -> b.initialValue(value.prefix) }
    createInput(
        scope = editScope,
        inputId = inputId,
        config = TextInputConfig(
            initial = "profile.rename.value",
            field = value.model,
            mask = TextValue.Factory.literal(value = true),
            decorations = ComponentSlots2(
                icon = value.prefix,
                onSubmit = value.suffix
            ),
            background = editScope.theme.background(),
            size = TextStyle.Subtitle,
            maxLength = 96
        ),
        style = style,
        kind = "rename.${model}",
        width = 15
    ) { b ->
        applyRenameInputBounds(b, renameButtonWidth, scale, height1)
    }
}

/**
 * Sets only the input's width and height from the row width and height, both scaled. Left and top
 * are not set here.
 */
private fun applyRenameInputBounds(
    b: BoundsBuilder,
    renameButtonWidth: Int,
    scale: Float,
    height1: Int
) {
    b.width(dimension(renameButtonWidth, scale))
    b.height(dimension(height1, scale))
}

/**
 * Unlike the label style, this has no border or scaled rounding, only a transparent fill and
 * radius 15.
 */
private fun applyRenameEditStyle(builder: StyleBuilder) {
    val transparent = Color.ColorPalette.transparent
    builder.background(TextValue.Factory.literal(transparent))
    builder.cornerRadius(15)
}

/**
 * Forwards its arguments unchanged, so the edit group gets exactly the label's rectangle.
 */
private fun applyRenameEditBounds(
    b: BoundsBuilder,
    renameButtonX: Int,
    scale: Float,
    y: Int,
    renameButtonWidth: Int,
    height1: Int
) {
    val startX = renameButtonX
    val scale1 = scale
    val startY = y
    val width = renameButtonWidth
    val height = height1
    applyRenameBounds(b, startX, scale1, startY, width, height)
}

private fun applyRenameLabelBounds(
    b: BoundsBuilder,
    renameButtonX: Int,
    scale: Float,
    y: Int,
    renameButtonWidth: Int,
    height1: Int
) {
    val startX = renameButtonX
    val scale1 = scale
    val startY = y
    val width = renameButtonWidth
    val height = height1
    applyRenameBounds(b, startX, scale1, startY, width, height)
}

/**
 * Rounding grows with the scale, for example 8 × 1.5 = 12.0. The fixed corner radius is 14,
 * against 15 for the edit field.
 */
private fun applyRenameStyle(scale: Float, b: StyleBuilder) {
    val builder = b
    val transparent = Color.ColorPalette.transparent
    builder.background(TextValue.Factory.literal(transparent))
    builder.rounding(8.0f * scale)
    builder.border(builder.theme.accent(), 0.04f, 0.07f)
    builder.cornerRadius(14)
}

private fun applyRenameBounds(
    b: BoundsBuilder,
    renameButtonX: Int,
    scale: Float,
    y: Int,
    renameButtonWidth: Int,
    height1: Int
) {
    val startX = renameButtonX
    val s = scale
    val startY = y
    val rightSum = renameButtonWidth
    val rightFactor = height1
    applyPadding(b, startX, s, startY, rightSum, rightFactor)
}

private fun applyRenameButtonStyle(
    style: ComponentScope2,
    model: String,
    b: CardBuilder
) {
    // The spec key "rename.<model>" with the Button kind ties the label card's look to the row's
    // model.
    val palette = style.createSpec("rename.${model}", ComponentKind.Button)
    b.applyTo(palette, ComponentKind.Button)
}

/**
 * Left and top take the x and y, and width and height the width and height (the bounds' right and
 * bottom are insets). Each goes through dimension() with the same scale.
 */
private fun applyPadding(
    b: BoundsBuilder,
    renameButtonX: Int,
    scale: Float,
    y: Int,
    renameButtonWidth: Int,
    height1: Int
) {
    val startX = renameButtonX
    val scale1 = scale
    val startY = y
    val width = renameButtonWidth
    val height = height1
    b.left(dimension(startX, scale1))
    b.top(dimension(startY, scale1))
    b.width(dimension(width, scale1))
    b.height(dimension(height, scale1))
}

private fun addRenameLabel(
    value: TextFieldSpec?,
    model: String,
    id: String,
    renameButtonWidth: Int,
    style: ComponentScope2,
    field: String,
    scale: Int,
    s: Float,
    renameButtonX: Int,
    y: Int,
    child: ComponentScope
) {
    // The icon is null when there is no spec or no onChange; otherwise onChange is called with the
    // model, and the label button fires the result (the action that edits this row's model).
    val icon = value?.onChange?.invoke(model)
    child.onClick(icon)
    child.bounds { b -> applyRenameLabelBounds(b, renameButtonX, s, y, renameButtonWidth, scale) }
    child.style { b -> applyRenameStyle(s, b) }
    child.card { b -> applyRenameButtonStyle(style, model, b) }
    // The text is centered and truncated within the button width less 24, with a floor of 1. A
    // 200-wide button leaves 176, and a 20-wide one leaves 1. It takes the theme's text colour (the
    // button is transparent, so the background colour would not show).
    addTextBlock(
        scope = child,
        key = "$id-label",
        text = field,
        left = 12,
        top = 0,
        width = (renameButtonWidth - 24).coerceAtLeast(1),
        height = scale,
        style = TextStyle.Subtitle,
        neutral = child.theme.text,
        parent = style.createSpec("rename.${model}.label"),
        px = s,
        baseZ = 15,
        baseOverflow = Overflow.Truncate,
        baseAlignment = Alignment2.Center,
        lineSpacing = 24.0f
    )
}
