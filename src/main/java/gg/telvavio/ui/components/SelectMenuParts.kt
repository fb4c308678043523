/*
 * What SelectKt's addSelectMenu is written against besides its own code: SelectData's fields under
 * the names it reads them by, the select field's and its popup's scopes (field, popup, list,
 * search field, option row) joined to the node builders that exist, the menu's colour and radius
 * helpers (CollectionPanel's dropdown colours and popover radius) and the compact-theme switch.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.ScrollBuilder
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.ThemeColors

/** The select's id (its title), the value its field shows (its hint) and its other fields under SelectKt's names. */
val SelectData.id: String get() = title
val SelectData.value: String get() = hint
val SelectData.background: Color? get() = headerContent
val SelectData.textColor: Color get() = textStyle
val SelectData.search: SearchFieldConfig? get() = leadingIcon
val SelectData.footer: SelectOption? get() = defaultOption
val SelectData.maxVisibleOptions: Int get() = maxVisibleItems
val SelectData.placement: MenuPlacement get() = scrollMode
val SelectData.scrollState: TextValue<Float> get() = scrollOffset
/** The field's text size (the selects' 14) and one line of text. */
val SelectData.font: Float get() = selectFontSize(1f)
val SelectData.maxLines: Int get() = 1

/** What the select announces: its title as its label, its value as its description. */
data class SelectAccessibility(val label: String, val description: String)
val SelectData.accessibility: SelectAccessibility get() = SelectAccessibility(title, hint)

/** SelectData's default fill (the select's own default): the theme's select fill replaces it. */
val ComponentColors.Defaults.auto: Color? get() = headerColor()

/** SelectData's default text colour: the theme's select text replaces it. */
val SelectColors.inherit: Color get() = textColor()

/** The search field's style variant: none (SearchFieldConfig carries none). */
val SearchFieldConfig.variant: String? get() = styleVariant

/** The select's cursor; the themes set none. */
val SelectControls.cursor: Any? get() = null

/** Whether [theme] is a compact one; the colour themes carry no density, so none is. */
@Suppress("UNUSED_PARAMETER")
fun isCompactTheme(theme: Theme): Boolean = false

/** The shared interaction path compact themes style a select through: the closed select's skin. */
fun selectInteractionPath(theme: Theme): String? = theme.skins.select.closed.image

/** The select field [name]: a select box (a button that does not clip its menu). */
fun ComponentScope.field(name: String, block: ComponentScope.() -> Unit) = addSelectBox(name, block)

/** The field's open state (shown as selected) and what it announces. */
fun ComponentScope.expanded(value: TextValue<Boolean>) = selected(value)
fun ComponentScope.accessibilityLabel(value: String) = card { accessibilityLabel(value) }
fun ComponentScope.accessibilityDescription(value: String) = message(TextValue.literal(value))
fun ComponentScope.cursor(value: Any?) = setCursor(value)

/** The menu [name] over the content, and the colour state its card reads. */
fun ComponentScope.popup(name: String, block: ComponentScope.() -> Unit) = addOverlay(name, block)
val ComponentScope.state: ThemeColors get() = ThemeColors.of(theme)

/** The menu's fill, border and corner radius: the dropdown's. */
fun menuBackground(colors: ThemeColors): Color = dropdownBackground(colors)
fun menuBorderColor(colors: ThemeColors): Color = dropdownBorder(colors)
fun menuCornerRadius(theme: Theme): Float = popoverRadius(theme)

/** The card settings the select sets: fill, border, foreground, depth and radius. */
fun CardBuilder.fill(value: TextValue<Color>) = setBackground(value)
fun CardBuilder.border(color: Color?, width: Int) = setBorder(color, width)
fun CardBuilder.foreground(value: TextValue<Color>) = setForeground(value)
fun CardBuilder.zIndex(value: Int) = setZIndex(value)
fun CardBuilder.cornerRadius(value: Float) = setRadius(value)

/** The style settings the select sets, onto CollectionPanelParts' (the text style is applyProps'). */
fun StyleBuilder.applyStyle(props: ComponentProps, kind: ComponentKind, textStyle: TextStyle) = applyProps(props, kind, textStyle)
fun StyleBuilder.font(size: Float) = setFontSize(size)
fun StyleBuilder.align(value: Alignment) = setTextAlign(value)
fun StyleBuilder.overflow(value: Overflow) = setOverflow(value)
fun StyleBuilder.maxLines(value: Int) = setWrap(value > 1)
fun StyleBuilder.minHeight(value: Float) = setMinHeight(value)
fun StyleBuilder.maxHeight(value: Float) = setMaxHeight(value)
fun StyleBuilder.contentHeight(value: Float) = setContentHeight(value)

/** The menu's scroll position: the scroll's vertical offset. */
fun ScrollBuilder.scrollState(value: TextValue<Float>) = setState(value)

/** The menu's search field [name]: ColorHelper's addSearchField; [zIndex] is taken. */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.searchField(
    name: String,
    search: SearchFieldConfig,
    props: ComponentProps,
    theme: Theme,
    zIndex: Int,
    bounds: BoundsBuilder.() -> Unit,
) = addSearchField(name, search, props, theme, configure = bounds)

/**
 * One menu row [name]: a row showing [label] with [icon]'s art as its image, at [x], [y] in the
 * list, [width] x [height], enabled unless [disabled]; [path] names its style.
 */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.optionRow(
    name: String,
    label: String,
    icon: Icon,
    disabled: Boolean,
    visible: Boolean,
    props: ComponentProps,
    path: String,
    x: Int,
    y: Int,
    width: Int,
    height: Int,
    scale: Float,
    theme: Theme,
    zShift: Int,
) = addRow(name) {
    setText(TextValue.literal(label))
    setImage(TextValue.literal(icon.key))
    enabled(!disabled)
    visible(TextValue.literal(visible))
    bounds {
        x(scaled(x, scale))
        y(scaled(y, scale))
        width(scaled(width, scale))
        height(scaled(height, scale))
    }
    card { applyTo(props.withPath(path, ComponentKind.Button), ComponentKind.Button); setZIndex(zShift + 9) }
}
