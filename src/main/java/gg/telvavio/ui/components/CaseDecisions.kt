/*
 * Lays out case-related UI pieces onto a ComponentScope: a decision area with status lines and
 * action or retry buttons, a confirmation dialog scaled to fit its container, grids of option
 * cells, choice rows, action lists and numbered step indicators. Each builder takes absolute
 * unscaled x, y and width plus a uiScale and zIndex, and forwards them to scope.addTextBlock, box,
 * image or buildButton. Text and icons are usually placed one zIndex above their frame so they
 * draw over it. Element ids are the caller's id plus a fixed suffix, and each uiIdProvider comes
 * from props.withPathPrefix. Distinct caller ids and option keys therefore keep the generated ids
 * apart.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Tone as ButtonStyle
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.HorizontalAlignment
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import kotlin.math.min
import gg.telvavio.ui.components.CaseCards.buildActionButtons
import gg.telvavio.ui.components.CaseCards.buildActionLayout

/**
 * Matches an ASCII letter followed by any run of letters, digits, underscores, dots or hyphens;
 * for example "a1.b-c" matches whole, while "1abc" fails on its first character.
 */
private val identifierPattern = Regex("[A-Za-z][A-Za-z0-9_.-]*")

/**
 * Draws the panel, then stacks optional status and progress lines. Below them it draws exactly one
 * of three things: a retry button, a restriction or hint text when there are no actions, or a grid
 * of action buttons.
 */
internal fun buildDecisionBody(
    scope: ComponentScope, id: String, model: CaseModel, state: ConfirmationState,
    props: ComponentProps, x: Int, y: Int, width: Int, height: Int, scale: Float,
    zIndex: Int, theme: Theme,
) {
    scope.box("$id-panel") {
        buildStatusPanel(x, scale, y, width, height, zIndex, props, this)
    }
    // rowY is a running cursor that starts 17 below the top; each status line present pushes it
    // down 20 (18 tall plus a 2 gap), so with both lines shown the buttons start at y + 57.
    var rowY = y + 17

    // A blank message adds no element and reserves no vertical space.
    if (state.statusMessage.isNotBlank()) {
        scope.addTextBlock(
            id = "$id-status-message",
            text = state.statusMessage,
            x = x,
            y = rowY,
            width = width,
            height = 18,
            style = TextStyle.Meta,
            color = if (state.statusIsError) scope.colors.errorText else scope.colors.statusText,
            uiIdProvider = props.withPathPrefix("status.message"),
            uiScale = scale,
            zIndex = zIndex + 1,
            overflow = Overflow.Truncate,
        )
        rowY += 20
    }
    if (state.progressText.isNotBlank()) {
        scope.addTextBlock(
            id = "$id-progress",
            text = state.progressText,
            x = x,
            y = rowY,
            width = width,
            height = 18,
            style = TextStyle.Meta,
            color = scope.colors.mutedText,
            uiIdProvider = props.withPathPrefix("status.progress"),
            uiScale = scale,
            zIndex = zIndex + 1,
            overflow = Overflow.Truncate,
        )
        rowY += 20
    }

    // A pending retry replaces the decision buttons entirely.
    if (state.retryIcon != null) {
        // The retry button is capped at 220 wide, so on a wide panel it stays button-sized instead
        // of spanning the full width.
        buildChoiceButton(
            scope, "$id-retry", state.retryLabel, state.retryIcon!!, x, rowY,
            width.coerceAtMost(220), ButtonStyle.Warning,
            props.withPathPrefix("retry", ComponentKind.Button), scale, zIndex + 1,
            theme, state.retryEnabled, height = 40,
        )
        // Returning here skips both the action grid and the wrap hint below.
        return
    }

    // actions comes from the confirmation state and layout from the model and width; the grid
    // below relies on layout.columns, indices, spacing, compact and wrap.
    val actions = buildActionButtons(state)
    val layout = buildActionLayout(model, width)
    // With no actions, restriction text takes priority over the hint; if both are blank, nothing
    // is drawn under the status lines.
    if (actions.isEmpty()) {
        if (model.restrictionText.isNotBlank()) {
            // The 16-unit lock icon sits at rowY + 12, which centres it vertically in the 40-tall
            // text row: (40 - 16) / 2 = 12.
            layoutLabel(
                scope, "$id-restriction-icon", "asset.launcher.theme.dawn-ui.icon.lock", x, rowY + 12,
                16, scope.colors.secondaryText, props.withPathPrefix("restriction.icon"),
                scale, zIndex + 1,
            )
            // The text starts 26 to the right, leaving the 16 icon plus a 10 gap; the width is
            // clamped to at least 1 so a very narrow panel never yields zero or negative width.
            scope.addTextBlock(
                id = "$id-restriction",
                text = model.restrictionText,
                x = x + 26,
                y = rowY,
                width = (width - 26).coerceAtLeast(1),
                height = 40,
                style = TextStyle.Body,
                color = scope.colors.secondaryText,
                uiIdProvider = props.withPathPrefix("restriction"),
                uiScale = scale,
                zIndex = zIndex + 1,
                overflow = Overflow.Truncate,
                alignment = Alignment.Center,
                baseFontSize = 13.0f,
            )
        } else if (model.hintText.isNotBlank()) {
            scope.addTextBlock(
                id = "$id-hint",
                text = model.hintText,
                x = x,
                y = rowY,
                width = width,
                height = 40,
                style = TextStyle.Body,
                color = scope.colors.secondaryText,
                uiIdProvider = props.withPathPrefix("hint"),
                uiScale = scale,
                zIndex = zIndex + 1,
                overflow = Overflow.Truncate,
                alignment = Alignment.Center,
                baseFontSize = 13.0f,
            )
        }
        return
    }

    // For id "case-decision" this gives "case-action"; an id without that suffix just has
    // "-action" appended, so "x" becomes "x-action".
    val actionIdBase = id.removeSuffix("-decision") + "-action"
    var buttonX = x
    // Buttons fill row-major; with 3 columns, index 5 lands in column 2 of row 1, i.e. at rowY +
    // 48.
    actions.forEachIndexed { index, action ->
        val column = index % layout.columns
        val row = index / layout.columns
        // buttonX is reset at the first column of every row; otherwise it would keep accumulating
        // from the previous row.
        if (column == 0) {
            buttonX = x
        }
        // layout.indices holds one width per button, in the same order as actions, so it must have
        // at least actions.size entries or this lookup throws.
        val buttonWidth = layout.indices[index]
        // Compact layouts drop the tooltip and shrink the label to fit instead.
        buildChoiceButton(
            scope, "$actionIdBase-${action.label}", action.key, action.source, buttonX,
            rowY + row * 48, buttonWidth, action.kind,
            props.withPathPrefix(action.label, ComponentKind.Button), scale, zIndex + 1, theme,
            action.enabled, if (!layout.compact) action.tooltip else null,
            40, if (layout.compact) 13.0f * scale else null,
        )
        // The next column starts after this button's own width plus the layout's spacing, so
        // columns may differ in width.
        buttonX += buttonWidth + layout.spacing
    }
    // In wrap mode the hint goes in a 170-wide strip at the right end of the first button row,
    // end-aligned, instead of under the buttons.
    if (layout.wrap) {
        scope.addTextBlock(
            id = "$id-hint",
            text = model.hintText,
            x = x + width - 170,
            y = rowY + 2,
            width = 170,
            height = 36,
            style = TextStyle.Meta,
            color = scope.colors.mutedText,
            uiIdProvider = props.withPathPrefix("hint"),
            uiScale = scale,
            zIndex = zIndex + 1,
            textAlign = HorizontalAlignment.End,
            alignment = Alignment.Center,
            minScale = 15.0f,
            baseFontSize = 11.0f,
        )
    }
}

/**
 * Computes the dialog's unscaled size from the detail and status content, shrinks it to fit the
 * container, centres it, and builds the scrim and then the dialog body group.
 */
internal fun buildConfirmationDialog(
    scope: ComponentScope,
    id: String,
    model: CaseModel,
    state: ConfirmationState,
    props: ComponentProps,
    scale: Float,
    theme: Theme,
    width: Int,
    height: Int,
) {
    // Details are shown only when they are enabled, at least one detail is set and at least one of
    // the three item lists is non-empty.
    val showDetails = state.detailsEnabled && (state.primaryDetail != null || state.secondaryDetail != null) &&
        (state.primaryItems.isNotEmpty() || state.secondaryItems.isNotEmpty() || state.tertiaryItems.isNotEmpty())
    val dialogWidth = 580
    // Each non-blank status or progress line adds 22 to the dialog height.
    val statusHeight = (if (state.statusMessage.isNotBlank()) 22 else 0) +
        (if (state.progressText.isNotBlank()) 22 else 0)
    // For example, details plus both status lines gives 590 + 44 = 634.
    val dialogHeight = (if (showDetails) 590 else 420) + statusHeight
    // Shrink the dialog so it keeps a 12px margin on every side, never enlarging it.
    val fitScale = min(1.0f, min((height - 24.0f) / dialogHeight, (width - 24.0f) / dialogWidth))
    // Worked case: a 1000 by 500 container with height 634 gives min(476 / 634, 976 / 580) ≈
    // 0.751, capped at 1, so the dialog draws at about three quarters of the caller's scale.
    val dialogScale = scale * fitScale
    // The scaled panel is centred in each axis; toInt truncates any fractional offset.
    val panelX = ((width - dialogWidth * fitScale) / 2).toInt()
    // Continuing the example, panelY = (500 - 634 × 0.751) / 2 ≈ 12, so the height-limited side
    // ends up with exactly the 12 margin.
    val panelY = ((height - dialogHeight * fitScale) / 2).toInt()
    val dialogProps = props.withPathPrefix("confirmation", ComponentKind.Modal)
    // The scrim receives both the fitted dialogScale and the caller's original scale.
    scope.box("$id-scrim") {
        buildCardSection(
            state, dialogScale, width, scale,
            height, dialogProps, this,
        )
    }
    scope.group(id) {
        buildDecisionDialog(
            id, state, dialogWidth, dialogProps,
            dialogScale, theme, model, showDetails,
            statusHeight, panelX, scale, panelY,
            dialogHeight, this,
        )
        // The dialog keeps the clicks on it to itself (ElementProps.dialog); beside it its scrim takes them.
        appearance = appearance.copy(dialog = id)
    }
}

/**
 * Allows one column per 150 units, with 10 added back for the missing trailing gap, clamped to
 * 1..4; for example 290 gives 2 and 40 still gives 1.
 */
private fun optionColumns(availableWidth: Int): Int =
    ((availableWidth + 10) / 150).coerceIn(1, 4)

/**
 * Places options in a fixed-height grid whose column count comes from columnCount; options with an
 * icon become buttons and the rest become muted text badges.
 */
fun layoutOptionGrid(
    scope: ComponentScope, id: String, options: List<OptionSpec>,
    props: ComponentProps, x: Int, y: Int, width: Int, scale: Float, zIndex: Int, theme: Theme,
) {
    val columns = columnCount(width)
    // Total width minus the 8-unit gaps, split evenly; width 332 gives 3 columns of (332 - 16) / 3
    // = 105, and any integer remainder is left unused at the right.
    val cellWidth = (width - (columns - 1) * 8) / columns
    options.forEachIndexed { index, option ->
        val key = option.key.format()
        // % and * bind left to right, so this is (index % columns) × (cellWidth + 8); rows are 28
        // apart, a 24 cell plus a 4 gap.
        val cellX = x + index % columns * (cellWidth + 8)
        val cellY = y + index / columns * 28
        // An option with an icon that is enabled is styled Primary, while a disabled one is styled
        // Neutral and also gets a false enabled value.
        if (option.icon != null) {
            scope.buildButton(
                "$id-$key",
                TextValue.Factory.literal(option.text),
                option.icon,
                if (option.enabled) ButtonStyle.Primary else ButtonStyle.Neutral,
                TextValue.Factory.literal(option.enabled),
                height = 24,
                uiScale = scale,
                theme = theme,
                uiIdProvider = props.withPathPrefix(key, ComponentKind.Button),
                zIndex = zIndex,
                bounds = { placeOptionButton(cellX, scale, cellY, cellWidth, this) },
            )
        } else {
            scope.addTextBlock(
                id = "$id-$key",
                text = option.text,
                x = cellX,
                y = cellY,
                width = cellWidth,
                height = 24,
                style = TextStyle.Meta,
                color = scope.colors.mutedText,
                uiIdProvider = props.withPathPrefix(key, ComponentKind.Badge),
                uiScale = scale,
                zIndex = zIndex,
                overflow = Overflow.Truncate,
            )
        }
    }
}

/**
 * Allows one column per 100-unit cell plus an 8 gap, clamped to 1..3; 216 gives 2 and anything
 * below 100 gives 1.
 */
fun columnCount(availableWidth: Int): Int =
    ((availableWidth + 8) / 108).coerceIn(1, 3)

/**
 * Draws a framed row with an optional image on the left and a title line above a status line.
 */
fun addChoiceItem(
    scope: ComponentScope,
    id: String,
    choice: Choice,
    props: ComponentProps,
    x: Int,
    y: Int,
    width: Int,
    height: Int,
    scale: Float,
    zIndex: Int,
    theme: Theme,
) {
    layoutChoiceFrame(
        scope, id, x, y, width, height,
        props, scale, zIndex, theme, theme.surfaces.panelFill,
    )
    val imagePath = choice.imagePath
    if (imagePath != null) {
        scope.image("$id-image") {
            buildChoiceImage(
                imagePath, x, scale, y,
                height, zIndex, props, this,
            )
        }
    }

    // The text is indented 64 to clear the image, or 12 without one; its width also subtracts 12
    // of right padding, so a 300-wide row with an image leaves 224 for text.
    val textX = if (choice.imagePath == null) x + 12 else x + 64
    scope.addTextBlock(
        id = "$id-title",
        text = choice.title,
        x = textX,
        y = y + 7,
        width = width - (textX - x) - 12,
        height = 18,
        style = TextStyle.Meta,
        color = scope.colors.primaryText,
        uiIdProvider = props.withPathPrefix("title"),
        uiScale = scale,
        zIndex = zIndex + 1,
        overflow = Overflow.Truncate,
    )
    scope.addTextBlock(
        id = "$id-status",
        text = choice.status,
        x = textX,
        y = y + 24,
        width = width - (textX - x) - 12,
        height = 16,
        style = TextStyle.Meta,
        color = scope.colors.mutedText,
        uiIdProvider = props.withPathPrefix("status"),
        uiScale = scale,
        zIndex = zIndex + 1,
        overflow = Overflow.Truncate,
    )
}

/**
 * Wraps the text and enabled flag in literal TextValues, and turns a non-null tooltip into a label
 * accessory. A non-null fontSize switches overflow to ShrinkToFit and uses that size as the
 * minimum font size.
 */
private fun buildChoiceButton(
    scope: ComponentScope, id: String, text: String, icon: Icon2,
    x: Int, y: Int, width: Int, style: ButtonStyle, props: ComponentProps,
    scale: Float, zIndex: Int, theme: Theme, enabled: Boolean = true,
    tooltip: String? = null, height: Int = 38, fontSize: Float? = null,
) {
    val label = TextValue.Factory.literal(text)
    val enabledValue = TextValue.Factory.literal(enabled)
    val accessory = if (tooltip != null) ListItemAccessory.LabelAccessory(tooltip) else null
    val overflow = if (fontSize != null) Overflow.ShrinkToFit else Overflow.Default
    scope.buildButton(
        id, label, icon, style,
        enabled = enabledValue,
        tooltip = accessory,
        height = height,
        uiScale = scale,
        theme = theme,
        uiIdProvider = props,
        zIndex = zIndex,
        overflow = overflow,
        minFontSize = fontSize,
        bounds = { placeChoiceButton(x, scale, y, width, this) },
    )
}

/** buildChoiceButton in the decision dialog's form (CaseDecisionDialog's cancel, retry and confirm buttons). */
internal fun ComponentScope.addDecisionButton(
    id: String, text: String, action: Icon2, x: Int, y: Int, width: Int, style: ButtonStyle, props: ComponentProps,
    scale: Float, zIndex: Int, theme: Theme, enabled: Boolean, tooltip: String? = null,
) = buildChoiceButton(this, id, text, action, x, y, width, style, props, scale, zIndex, theme, enabled, tooltip)

/**
 * Computes a ceiling division: 25 items at 10 per page gives 3. A non-positive total gives 0, and
 * a pageSize below 1 is treated as 1, so it never divides by zero.
 */
fun pageCount(totalItems: Int, pageSize: Int): Int =
    if (totalItems <= 0) 0 else (totalItems + pageSize.coerceAtLeast(1) - 1) /
        pageSize.coerceAtLeast(1)

/**
 * Stacks one action row per option at a 64-unit pitch, keying each row by its formatted title.
 */
internal fun layoutActionList(
    scope: ComponentScope, id: String,
    options: List<ActionButton>, props: ComponentProps, x: Int, y: Int,
    width: Int, scale: Float, zIndex: Int, theme: Theme, selectable: Boolean = false,
) {
    options.forEachIndexed { index, option ->
        val key = option.title.format()
        layoutActionItem(
            scope, "$id-option-$key", option,
            props.withPathPrefix("option.$key", ComponentKind.Button),
            x, y + index * 64, width, scale, zIndex,
            theme, selectable,
        )
    }
}

/**
 * Draws a horizontal row of numbered steps joined by connectors, and highlights the step at
 * currentIndex in the accent colour.
 */
private fun layoutNumberSteps(
    scope: ComponentScope, id: String, steps: List<String>,
    currentIndex: Int, props: ComponentProps,
    x: Int, y: Int, width: Int, scale: Float, zIndex: Int, theme: Theme,
) {
    val connectorLength = 40
    // Steps are separated by the connector length plus 24.
    val stepSpacing = connectorLength + 24
    // Each step's width is capped at an equal share of what the gaps leave; 600 wide with 4 steps
    // gives (600 - 192) / 4 = 102. The floor of 32 keeps room for the badge, and coercing size to
    // 1 avoids a division by zero on an empty list.
    val maxStepWidth = ((width - stepSpacing * (steps.size - 1).coerceAtLeast(0)) /
        steps.size.coerceAtLeast(1)).coerceAtLeast(32)
    var stepX = x
    steps.forEachIndexed { index, label ->
        // Number badge (24) plus gap (8), the label text and a little padding.
        val stepWidth = (32 + TextMeasurer.measureBody(label, 12.0f) + 4).coerceAtMost(maxStepWidth)
        // A currentIndex outside the list simply highlights no step.
        val textColor = if (index == currentIndex) theme.colors.accent else theme.colors.mutedText
        scope.box("$id-number-background-$index") {
            buildStepBackground(stepX, scale, y, index, currentIndex, theme, zIndex, this)
        }
        scope.addTextBlock(
            id = "$id-number-$index",
            text = (index + 1).toString(),
            x = stepX,
            y = y,
            width = 24,
            height = 24,
            style = TextStyle.Body,
            color = textColor,
            uiIdProvider = props.withPathPrefix("number.$index"),
            uiScale = scale,
            zIndex = zIndex + 1,
            textAlign = HorizontalAlignment.Center,
            alignment = Alignment.Center,
        )
        scope.addTextBlock(
            id = "$id-label-$index",
            text = label,
            x = stepX + 32,
            y = y,
            width = stepWidth - 32,
            height = 24,
            style = TextStyle.Body,
            color = textColor,
            uiIdProvider = props.withPathPrefix("label.$index"),
            uiScale = scale,
            zIndex = zIndex,
            overflow = Overflow.Truncate,
            alignment = Alignment.Center,
            baseFontSize = 12.0f,
        )
        // Connectors are drawn only between steps, never after the last one.
        if (index < steps.lastIndex) {
            scope.box("$id-connector-$index") {
                buildConnector(stepX, stepWidth, scale, y, connectorLength, theme, zIndex, this)
            }
        }
        // The next step starts after this step's measured width plus the fixed spacing, so shorter
        // labels pack closer together.
        stepX += stepWidth + stepSpacing
    }
}

/**
 * Builds one 58-unit action row. The frame is a box when selectable, pressable when interactive
 * and a static choice frame otherwise; the row then gets a checkbox or icon, a title, an optional
 * description and, for plain interactive rows, a chevron.
 */
private fun layoutActionItem(
    scope: ComponentScope,
    id: String,
    option: ActionButton,
    props: ComponentProps,
    x: Int,
    y: Int,
    width: Int,
    scale: Float,
    zIndex: Int,
    theme: Theme,
    selectable: Boolean,
    interactive: Boolean = true,
) {
    val colors = theme.colors
    // The fill for a selectable primary row is blended from the accent and background colours with
    // factor 0.65; every other row uses the standard row fill.
    val fill = if (selectable && option.primary)
        blend(colors.accent, colors.background, 0.65f)
    else theme.surfaces.rowFill
    val frame: ComponentScope.(ComponentScope) -> Unit = {
        buildActionFrame(
            option, x, scale, y,
            width, fill, colors, selectable, theme,
            zIndex, props, this,
        )
    }
    // Selectable rows are built as plain boxes rather than pressables.
    if (interactive) {
        if (selectable) {
            scope.box(id, frame)
        } else {
            scope.pressable(id, frame)
        }
    } else {
        layoutChoiceFrame(
            scope, id, x, y, width, 58, props, scale,
            zIndex, theme, fill,
        )
    }

    if (selectable) {
        addCheckLabel(
            scope, "$id-checkbox", option.primary,
            props.withPathPrefix("checkbox", ComponentKind.Badge),
            x + 18, y + 17, scale, zIndex + 1, theme,
        )
    } else {
        scope.image("$id-icon") {
            buildActionIcon(
                option, x, scale,
                y, colors, zIndex, props, this,
            )
        }
    }
    // The text starts 58 in and is 104 narrower than the row, which leaves 58 on the left and 46
    // on the right.
    val textX = x + 58
    scope.addTextBlock(
        id = "$id-title",
        text = option.label,
        x = textX,
        y = y + 8,
        width = width - 104,
        height = 22,
        style = TextStyle.Body,
        color = colors.primaryText,
        uiIdProvider = props.withPathPrefix("title"),
        uiScale = scale,
        zIndex = zIndex + 1,
        overflow = Overflow.Truncate,
        alignment = Alignment.Center,
    )
    if (option.subtitle.isNotBlank()) {
        scope.addTextBlock(
            id = "$id-description",
            text = option.subtitle,
            x = textX,
            y = y + 30,
            width = width - 104,
            height = 18,
            style = TextStyle.Meta,
            color = colors.mutedText,
            uiIdProvider = props.withPathPrefix("description"),
            uiScale = scale,
            zIndex = zIndex + 1,
            overflow = Overflow.Truncate,
            alignment = Alignment.Center,
        )
    }
    // Only interactive rows that are not selectable get a chevron; checkbox rows and static rows
    // have none.
    if (!selectable && interactive) {
        scope.image("$id-chevron") {
            buildChevronFrame(
                x, width, scale, y, colors, zIndex, props,
                this,
            )
        }
    }
}

/**
 * Always draws the checkbox frame, and adds the check-mark image on top only when checked is true.
 */
private fun addCheckLabel(
    scope: ComponentScope,
    id: String,
    checked: Boolean,
    props: ComponentProps,
    x: Int,
    y: Int,
    scale: Float,
    zIndex: Int,
    theme: Theme,
) {
    val colors = theme.colors
    scope.box(id) {
        buildCheckboxFrame(
            x, scale, y, checked, colors, theme,
            zIndex, props, this,
        )
    }
    if (checked) {
        scope.image("$id-check") {
            buildCheckMark(
                x, scale, y, colors, zIndex, props,
                this,
            )
        }
    }
}
