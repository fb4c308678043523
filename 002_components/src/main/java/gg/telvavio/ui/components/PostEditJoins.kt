/*
 * The call forms the post moderation editors (CategoryQuickEditUi, MovePostEditorKt) use and no
 * other file declares in that shape, each mapped onto the declared one: dip is ScaleHelpers'
 * dimension, buildButtonContent's (title, icon, frameStyle, ui, style, minWidth, setBounds) form is
 * ButtonContent's, copy(layer, close) puts a context menu's close action in the props' action slot,
 * a card's anchor is its owner, and the quick-edit's select (Select, its callbacks) is a select box
 * with its option list, open while the bound value `<select id>.open` is true.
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

/** The panel colour of a popup editor: the palette's surface. */
val ThemeColors2.panel: Color get() = surface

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
 * The select box [id] at [setBounds] ([width] by [height] units): it shows the label (the
 * placeholder while it is blank) and fires the open action; under it, while the bound value
 * `<select.id>.open` is true, one row per option (at most visibleRows), [height] units each, whose
 * click fires the pick action with the option's value appended (`<onSelect>.<value>`).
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
    val label = (select.label as? TextValue.Resolved)?.value?.takeIf { it.isNotBlank() }?.let { select.label } ?: select.placeholder
    button(id) {
        text(label)
        onClick(select.callbacks.onOpenChange)
        bounds { setBounds(this) }
        style { background(TextValue.literal(theme.colors.surfaceVariant)); radius(8f * scale); zIndex(zIndex) }
        card { applyTo(style, ComponentKind.Select) }
    }
    val at = BoundsBuilder().also(setBounds)
    val top = ((at.y as? Dimension.Pixels)?.value ?: 0f) + height * scale
    select.options.take(select.visibleRows).forEachIndexed { index, option ->
        button("$id-option-$index") {
            text(option.label)
            visible(TextValue.binding("${select.id}.open", false))
            selected(option.selected)
            onClick(select.callbacks.onSelect?.let { Icon2("${it.key}.${option.value}") })
            bounds {
                x(at.x); y(Dimension.Pixels(top + index * height * scale))
                width(dimension(width, scale)); height(dimension(height, scale))
            }
            style { background(TextValue.literal(theme.colors.surface)); zIndex(zIndex + 1) }
            card { applyTo(style.withPathPrefix("option.$index"), ComponentKind.Select) }
        }
    }
}
