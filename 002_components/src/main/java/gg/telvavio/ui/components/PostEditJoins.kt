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
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.ThemeColors2

/** This value times [scale] as a pixel dimension ([dimension]). */
fun Number.dip(scale: Float): Dimension = dimension(this, scale)

/* ThemeColors2.panel (the fill of a panel) is in ModListParts.kt. */

/* CardBuilder.anchor (the node a popup is anchored to: its owner) is in SuggestionFieldParts.kt. */

/** A modal editor: the shell's overlay layer already keeps what is under it from the pointer. */
fun CardBuilder.modal(value: Boolean) {}

/** The props on [layer] with [close] as the close action (the props' action slot, `layout`). */
fun ComponentProps.copy(layer: ComponentKind2?, close: Icon2?): ComponentProps = copy(layer = layer).copy(layout = close)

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
    val shown = ((select.label as? TextValue.Resolved)?.value?.takeIf { it.isNotBlank() }?.let { select.label } ?: select.placeholder)
    val text = (shown as? TextValue.Resolved)?.value.orEmpty()
    val box = SelectBox(
        label = text,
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
