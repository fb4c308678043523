/*
 * The call forms ProfileRenameRowKt's `addRenameRow` uses: the rename tooltip
 * (TooltipRenderer's `show`, within its window), the tooltip's metrics under the row's names,
 * the edit field (`createInput` over ColorHelper's addInputField, with its config under the
 * row's names), and the row style's rounding. A setting with no place on a node
 * is taken and not stored (noted at each).
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Rect
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme2

/**
 * A tooltip [id] showing [tooltip] for the node [anchorId] at [anchorBounds], kept within
 * [window] (its width the start, its height the limit), in [keyBase]'s props at [layers] scale in
 * [context]. Its text style ([options]), metrics ([flags]) and depth ([appearance]) are taken, not
 * stored (the card tooltip sizes itself).
 */
@Suppress("UNUSED_PARAMETER", "UnusedReceiverParameter")
fun TooltipRenderer.show(
    scope: ComponentScope, id: String, tooltip: String, anchorId: String, anchorBounds: Rect, window: Dimensions2,
    options: TextStyle3, flags: LayoutMetrics3, keyBase: ComponentProps, layers: Float, context: Theme2, appearance: Int,
) = render(
    scope, id, TextValue.literal(tooltip), anchorId, anchorBounds, Viewport(window.width, window.height),
    props = keyBase, scale = layers, theme = context,
)

/** A tooltip's metrics: at most [maxWidth] wide, padded [paddingX] by [paddingY], [gap] between lines, [margin] from the edge. */
fun LayoutMetrics3(maxWidth: Int, paddingX: Int, paddingY: Int, gap: Int, margin: Int): LayoutMetrics3 =
    LayoutMetrics3(
        tooltipMinWidth = 0, tooltipMaxWidth = maxWidth, tooltipHorizontalPadding = paddingX,
        tooltipVerticalPadding = paddingY, rowHeight = LayoutMetrics3().rowHeight, headerHeight = margin, sectionGap = gap,
    )

/** The card's initial value: taken, not stored (the field's text comes from its config). */
@Suppress("UNUSED_PARAMETER", "UnusedReceiverParameter")
fun CardBuilder.initialValue(value: Icon2?) {}

/**
 * An input's config under the rename row's names: its path ([initial]), its text ([field]),
 * its slots ([decorations], whose submit action Enter fires), its colour ([background]), text
 * style ([size]) and length limit ([maxLength]). The [mask] flag is taken, not stored (no config field holds one).
 */
@Suppress("UNUSED_PARAMETER")
fun TextInputConfig(
    initial: String, field: TextValue<String>, mask: TextValue<Boolean>, decorations: ComponentSlots2,
    background: Color, size: TextStyle, maxLength: Int,
): TextInputConfig = TextInputConfig(
    path = initial, clickAction = field, command = decorations.onSubmit, style = decorations, color = background, textType = size, maxDigits = maxLength,
)

/** An input field [inputId] in [scope] from [config], in [style]'s spec [kind], [width] its size, placed by [bounds]. */
fun createInput(
    scope: ComponentScope, inputId: String, config: TextInputConfig, style: ComponentScope2, kind: String, width: Int,
    bounds: (BoundsBuilder) -> Unit,
) = scope.addInputField(inputId, config, props = style.createSpec(kind), theme = style.theme, size = width) { bounds(this) }

/** The row's rounding: its corner radius. */
fun StyleBuilder.rounding(value: Float) = cornerRadius(value)
