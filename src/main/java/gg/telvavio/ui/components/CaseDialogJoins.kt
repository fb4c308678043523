/*
 * Joins for CaseDecisionDialog (the decision's confirmation dialog: the case's identity, the ban scope,
 * duration and content dropdowns, the note field, the status lines and the cancel, retry and
 * confirm buttons): the SelectBox, SelectOption3 and TextInputConfig forms it builds, its select
 * call form, and the places of the dialog and of its dropdowns and note field.
 */
package gg.telvavio.ui.components

import kotlin.jvm.internal.Ref
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentKind2
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.ThemeColors2

/** The dialog's dropdown: SelectBox [key] showing [value], open while [expanded], its menu's state [state]. */
fun SelectBox(key: String, value: TextValue<String>, options: List<SelectOption3>, expanded: TextValue<Boolean>, state: OptionalPair): SelectBox =
    SelectBox(key, value = value, options = options, open = expanded, listStyle = state)

/**
 * A dropdown choice: key [id], [label], enabled or not, chosen or not; picking it fires its key.
 * The declared option has no place for the [description].
 */
fun SelectOption3(id: String, label: String, description: String?, selected: Boolean, enabled: Boolean): SelectOption3 =
    SelectOption3(id, label, Icon2(id), enabled = enabled, selected = selected)

/**
 * The note field: [path] with its text [text], the placeholder [hint], [enabled], its change and
 * submit actions [slots] (the submit action is the field's command, which Enter fires), and
 * [multiline] as the field's line mode; its text is drawn at 14, as its label (the dialog hands the
 * field's builder its layer, 183, where the builder takes the text size). [maxLines] is taken, not stored.
 */
fun TextInputConfig(
    path: String, text: TextValue<String>, hint: String, enabled: TextValue<Boolean>, slots: ComponentSlots2,
    multiline: Boolean, maxLines: Int,
): TextInputConfig = TextInputConfig(path, text, enabled = enabled, command = slots.onSubmit, style = slots, suffix = hint, lineMode = multiline, cornerRadius = 14f)

/**
 * The dialog's select form: CollectionPanel's [addSelectDropdown] at [layer] as its z-index. The
 * menu's [placement] (over a modal) is taken, not stored: the menu already draws over its box.
 */
fun ComponentScope.addSelectDropdown(
    id: String, select: SelectBox, style: ComponentProps, width: Int, height: Int, scale: Float, theme: Theme,
    layer: Int, placement: ComponentKind2, block: BoundsBuilder.() -> Unit,
) = addSelectDropdown(id, select, style, width, height, scale = scale, theme = theme, zIndex = layer, block = block)

/** The dialog panel: at ([left], [top]) in the container's [boundsScale], [width] by [height] in the dialog's [scale]. */
internal fun dialogBounds(left: Int, boundsScale: Float, top: Int, width: Int, scale: Float, height: Int, bounds: BoundsBuilder) {
    bounds.left(dimension(left, boundsScale))
    bounds.top(dimension(top, boundsScale))
    bounds.width(dimension(width, scale))
    bounds.height(dimension(height, scale))
}

/**
 * The confirmation's lift: the layout draws by the depth the ancestors' z-indices add up to, and the
 * case popup's queue and evidence texts, nested deeper, add up to 431 over the popup (the lifted
 * filter boxes' names 491); lifted by 400, the backdrop (180) and the dialog (181) draw over them,
 * as the select menus are lifted over a page.
 */
internal const val CONFIRMATION_LIFT = 400

/** The dialog panel's look: the raised surface, rounded 16, over the backdrop (180) and under its children (182+). */
internal fun dialogStyle(theme: Theme, scale: Float, style: StyleBuilder) {
    style.background(TextValue.literal(theme.surfaceRaised))
    style.radius(16.0f * scale)
    style.zIndex(181 + CONFIRMATION_LIFT)
}

internal fun dialogCard(props: ComponentProps, dialog: ConfirmationState, card: CardBuilder) {
    card.applyTo(props, ComponentKind.Modal)
}

/** The scope dropdown: under its label (26 below the row), at the left inset, [width] wide. */
internal fun scopeDropdownBounds(scale: Float, rowY: Ref.IntRef, width: Int, bounds: BoundsBuilder) =
    dropdownBounds(24, scale, rowY, width, bounds)

/** The duration dropdown: under its label at [x], [width] wide. */
internal fun durationDropdownBounds(x: Int, scale: Float, rowY: Ref.IntRef, width: Int, bounds: BoundsBuilder) =
    dropdownBounds(x, scale, rowY, width, bounds)

/** The content dropdown: under its label, the dialog's width less the 24-unit insets. */
internal fun contentDropdownBounds(scale: Float, rowY: Ref.IntRef, width: Int, bounds: BoundsBuilder) =
    dropdownBounds(24, scale, rowY, width - 48, bounds)

/** The note field: under its label, the dialog's width less the insets, 84 high (its hint sits 6 below). */
internal fun noteInputBounds(scale: Float, rowY: Ref.IntRef, width: Int, bounds: BoundsBuilder) {
    dropdownBounds(24, scale, rowY, width - 48, bounds)
    bounds.height(dimension(84, scale))
}

private fun dropdownBounds(x: Int, scale: Float, rowY: Ref.IntRef, width: Int, bounds: BoundsBuilder) {
    bounds.left(dimension(x, scale))
    bounds.top(dimension(rowY.element + 26, scale))
    bounds.width(dimension(width, scale))
}

/** The dialog's failed status line colour: the palette's error text. */
val ThemeColors2.errorText: Color get() = errorText()

/** The rule over the dialog's buttons: one unit high across the dialog, 24 in from each side, in the divider colour. */
internal fun buildDivider(scale: Float, y: Int, width: Int, theme: Theme, scope: ComponentScope) {
    scope.bounds {
        left(dimension(24, scale)); top(dimension(y, scale)); width(dimension(width - 48, scale)); height(dimension(1, scale))
    }
    scope.style {
        background(TextValue.literal(theme.divider))
        zIndex(182)
    }
}
