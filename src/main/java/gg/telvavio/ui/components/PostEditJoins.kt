/*
 * The call forms the post moderation editors (CategoryQuickEditUi, MovePostEditorKt) use and no
 * other file declares in that shape, each mapped onto the declared one: dip is ScaleHelpers'
 * dimension, buildButtonContent's (title, icon, frameStyle, ui, style, minWidth, setBounds) form is
 * ButtonContent's, copy(layer, close) puts a context menu's close action in the props' action slot,
 * and the quick-edit's select (Select, its callbacks) is CollectionPanel's select box, open while
 * the bound value `<select id>.open` is true.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentKind2
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Dimension
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.ThemeColors2

/** This value times [scale] as a pixel dimension ([dimension]). */
fun Number.dip(scale: Float): Dimension = dimension(this, scale)

/* ThemeColors2.panel (the fill of a panel) is in ModListParts.kt. */

/* CardBuilder.anchor (the node a popup is anchored to: its owner) is in SuggestionFieldParts.kt. */

/** A modal editor: the shell's overlay layer already keeps what is under it from the pointer. */
fun CardBuilder.modal(value: Boolean) {}

/** The props on [layer] with [close] (also named closeAction) as the close action (the props' action slot, `layout`). */
fun ComponentProps.copy(layer: ComponentKind2?, close: Icon2? = null, closeAction: Icon2? = close): ComponentProps =
    copy(layer = layer).copy(layout = closeAction)

/** The button form (title, icon, frameStyle, ui, style, minWidth, setBounds) of [buildButtonContent]. */
internal fun ComponentScope.buildButtonContent(
    id: String,
    title: TextValue<String>,
    icon: Icon2?,
    frameStyle: ButtonStyle2,
    enabled: TextValue<Boolean>? = null,
    scale: Float,
    ui: Theme,
    style: ComponentProps,
    minWidth: Int,
    setBounds: (BoundsBuilder) -> Unit,
) = buildButtonContent(
    id, title, icon, frameStyle, enabled, scale = scale, theme = ui, props = style, minWidthOverride = minWidth,
    bounds = { setBounds(this) },
)

/** A select's pick ([onSelect], fired with the option's value appended) and open ([onOpenChange]) actions. */
data class SelectCallbacks(val onSelect: Icon2?, val onOpenChange: Icon2?)

/**
 * A select under the state key [id]: its [label] (the chosen option's, else [placeholder]), its
 * [options] (value, label, hint, whether chosen), at most [visibleRows] shown, and its [callbacks].
 */
data class Select(
    val id: String,
    val header: String?,
    val label: TextValue<String>,
    val options: List<LabeledOption>,
    val placeholder: TextValue<String>,
    val visibleRows: Int,
    val callbacks: SelectCallbacks,
)

/**
 * The quick-edit's select form of CollectionPanel's [addSelectDropdown]: the box shows the label
 * (the placeholder while it is blank) and fires the open action; its menu is open while the bound
 * value `<select.id>.open` is true, at most visibleRows rows, one per option, whose pick fires the
 * select's pick action with the option's value appended (`<onSelect>.<value>`).
 */
fun ComponentScope.addSelectDropdown(
    id: String,
    select: Select,
    style: ComponentProps,
    width: Int,
    height: Int,
    scale: Float,
    theme: Theme,
    zIndex: Int,
    setBounds: (BoundsBuilder) -> Unit,
) {
    val shown = select.label.takeIf { (it as? TextValue.Resolved)?.value?.isBlank() != true } ?: select.placeholder
    val text = (shown as? TextValue.Resolved)?.value ?: select.options.firstOrNull { it.selected }?.label.orEmpty()
    val box = SelectBox(
        label = select.id,
        value = shown,
        options = select.options.map { option ->
            SelectOption3(option.value, option.label, Icon2("${select.callbacks.onSelect?.key ?: select.id}.${option.value}"), selected = option.selected)
        },
        style = select.callbacks.onOpenChange?.let { SelectButton(text, "", it) },
        open = TextValue.binding("${select.id}.open", false),
        visibleCount = select.visibleRows.coerceAtLeast(1),
    )
    addSelectDropdown(id, box, style, width, height, scale = scale, theme = theme, zIndex = zIndex, block = { setBounds(this) })
}

/** A popup editor's title colour: the palette's primary text (its muted text is ItemCardParts'). */
fun Theme.primaryText(): Color = palette.textPrimary

/**
 * The editor panel's fill (its style's colour): the palette's panel, the category quick-edit's fill;
 * and CollectionPanel's chevron asset.
 */
fun ThemeColors2.chevronColor(): Color = panel
fun ThemeColors2.chevronIcon(): Icon2 = Icon2("asset.launcher.select.text-chevron")

/** ComponentProps2's flags and the category select's icons under the move-post editor's names. */
val ComponentProps2.heading: String get() = label
val ComponentProps2.isOpen: Boolean get() = visible
val ComponentProps2.isEnabled: Boolean get() = enabled
val ComponentProps2.isSelected: Boolean get() = selected
val ComponentProps2.categoryHoverColor: Icon2 get() = focusedColor
val ComponentProps2.categoryPressedColor: Icon2 get() = disabledColor

/** The section's style block under the editor's name; an icon on a style is taken, not stored. */
fun ComponentScope.styleText(block: StyleBuilder.(StyleBuilder) -> Unit) = style(block)
fun StyleBuilder.icon(value: Icon2?, count: Int) {}
fun StyleBuilder.rotation(degrees: Int) = setRotation(TextValue.literal(degrees.toFloat()))

/**
 * The editor's context menu: its card (props, id); open is taken (the editor shows while open). The
 * panel does not clip, so its selects' menus hang over its edge (as CollectionPanelParts' box).
 */
fun ComponentScope.menu(block: CardBuilder.(CardBuilder) -> Unit) {
    card(block)
    style { clip(false) }
}
fun CardBuilder.id(value: String) = setId(value)
fun CardBuilder.open(value: Boolean) {}

/** The editor's button form (label, action, frame, enabled, scale, theme, style, width, bounds) of [buildButtonContent]. */
internal fun ComponentScope.actionButton(
    id: String,
    label: TextValue<String>,
    action: Icon2?,
    frame: ButtonStyle2,
    enabled: TextValue<Boolean>? = null,
    scale: Float,
    theme: Theme,
    style: ComponentProps,
    width: Int,
    bounds: (BoundsBuilder) -> Unit,
) = buildButtonContent(
    id, label, action, frame, enabled, scale = scale, theme = theme, props = style, minWidthOverride = width,
    bounds = { bounds(this) },
)

/**
 * The editor's select box form: the box shows [label] and fires [icon], else the select's [key]
 * (its open toggle); its menu is open while the bound value `<key>.open` is true; [items] are its
 * options, [suffixIcon] its list icons; the gap between rows is CollectionPanel's own.
 */
fun SelectBox(
    key: String,
    icon: Icon2?,
    label: TextValue<String>,
    items: List<SelectOption3>,
    enabled: TextValue<Boolean>,
    paddingBetweenItems: Int,
    suffixIcon: OptionalPair,
): SelectBox {
    val text = (label as? TextValue.Resolved)?.value.orEmpty()
    return SelectBox(
        label = key, value = label, options = items, style = SelectButton(text, "", icon ?: Icon2(key)),
        open = TextValue.binding("$key.open", false), enabled = enabled, listStyle = suffixIcon,
    )
}

/** The editor's option form: key [id], [label], the pick's action [icon] (else the key), chosen or not. */
fun SelectOption3(id: String, label: String, icon: Icon2?, isSelected: Boolean): SelectOption3 =
    SelectOption3(id, label, icon ?: Icon2(id), selected = isSelected)

/** The editor's select form of CollectionPanel's [addSelectDropdown]; its rows' own height caps the menu, not [maxHeight]. */
fun ComponentScope.select(
    id: String,
    box: SelectBox,
    style: ComponentProps,
    width: Int,
    height: Int,
    scale: Float,
    theme: Theme,
    maxHeight: Int,
    bounds: (BoundsBuilder) -> Unit,
) = addSelectDropdown(id, box, style, width, height, scale = scale, theme = theme, block = { bounds(this) })
