/*
 * The names DropdownKt's dropdown is written against: the model it hands to addSelectDropdown
 * (SelectDropdownModel, MenuOffset) and that call form, mapped onto CollectionPanel's declared
 * addSelectDropdown; the surface panel, the option menu and option button forms it builds its own
 * trigger and menu with; the theme's leading-icon switch and the trigger's surface colour.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.ThemeColors2

/** The menu's offset pair as the dropdown's model gives it. */
data class MenuOffset(val x: Icon2?, val y: Icon2?)

/**
 * A select as dropdown hands it to addSelectDropdown: its [key] and [label], the shown [value],
 * the [options], whether the menu is shown ([enabled], as dropdown's own menu reads it) and the
 * menu [offset].
 */
data class SelectDropdownModel(
    val key: String,
    val label: String,
    val value: TextValue<String>,
    val options: List<SelectOption3>,
    val enabled: TextValue<Boolean>,
    val offset: MenuOffset,
)

/**
 * dropdown's call form of addSelectDropdown: the model becomes a SelectBox (the menu open while
 * [options]' enabled holds, [maxVisibleItemsOverride] rows before scrolling), [kind] its props and
 * [action] its bounds. CollectionPanel's rows are 40 high, so [optionHeightOverride] is taken and
 * not used; the offset pair carries no numbers and is not used either.
 */
fun ComponentScope.addSelectDropdown(
    id: String,
    options: SelectDropdownModel,
    kind: ComponentProps,
    width: Int,
    height: Int,
    optionHeightOverride: Int,
    gap: Int,
    maxVisibleItemsOverride: Int,
    scale: Float,
    theme: Theme,
    action: BoundsBuilder.() -> Unit,
) = addSelectDropdown(
    id,
    SelectBox(
        label = options.label,
        value = options.value,
        options = options.options,
        open = options.enabled,
        visibleCount = maxVisibleItemsOverride,
    ),
    kind,
    width,
    height,
    gap = gap,
    scale = scale,
    theme = theme,
    block = action,
)

/** Whether the theme draws a leading icon in a dropdown's rows; the colour themes carry no such switch. */
fun isLeadingIconEnabled(theme: Theme): Boolean = false

/** The trigger's surface: the palette's raised surface. */
val ThemeColors2.surfaceAnchor: Color get() = surfaceVariant

/** The trigger's offsets come as the model's Icon2 pair: they carry no numbers and are taken, not stored. */
fun ComponentScope.offsetX(value: Icon2?) {}
fun ComponentScope.offsetY(value: Icon2?) {}

/**
 * The menu props with the model's vertical offset, which carries no number: the props as they are.
 * Its receiver is nullable so that it stands beside the `copy(icon: Icon2?)` form.
 */
@JvmName("copyOffsetY")
fun ComponentProps?.copy(offsetY: Icon2?): ComponentProps = this!!

/**
 * The trigger's surface [id]: [width] by [height] at [scale], filled with [background], outlined
 * in [accent], its corners rounded by [cornerRadius].
 */
fun ComponentScope.panel(
    id: String,
    width: Int,
    height: Int,
    scale: Float,
    background: Color,
    accent: Color,
    cornerRadius: Int,
) = child(id) {
    bounds { setWidth(scaled(width, scale)); setHeight(scaled(height, scale)) }
    style {
        background(TextValue.literal(background))
        border(accent, 1)
        radius(cornerRadius * scale)
    }
}

/** The option menu [name]: a child node the block fills. */
fun ComponentScope.options(name: String, block: ComponentScope.() -> Unit) = child(name) { block() }

/**
 * An option button [id] showing [text] in [buttonStyle]; [icon] is the option's Icon2, the
 * action its pick fires (as an option's icon is in addSelectDropdown's rows). [preferLabelOnly]
 * and [layer] are taken, not stored; [kind] styles its card.
 */
fun ComponentScope.button(
    id: String,
    text: TextValue<String>,
    icon: Icon2?,
    buttonStyle: ButtonStyle2,
    preferLabelOnly: TextValue<Boolean>,
    kind: ComponentProps,
    layer: Int,
    bounds: BoundsBuilder.() -> Unit,
) = button(id) {
    text(text)
    onClick(icon)
    variant(buttonStyle)
    card { applyProps(kind, gg.telvavio.ui.ComponentKind.Button) }
    bounds { bounds() }
}
