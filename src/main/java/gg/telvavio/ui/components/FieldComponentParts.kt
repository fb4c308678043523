/*
 * The names FieldComponents is written against, joined onto the declared widgets: its select field's
 * option type and selectButton form (SelectButtons), the template's tag, and its search field's
 * render form (ColorHelper's addSearchField, bound to the search state's query key).
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Dimension
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme

/** A select field's option: SelectButtons' [SelectOption2]. */
typealias SelectComponent = SelectOption2

/** The template's own tag: its id (the label its specs carry). */
val ComponentScope2.tag: String? get() = id

/** SelectButtons' [selectButton] with this scope as the scope it builds in. */
fun ComponentScope.selectButton(
    label: String,
    option: SelectOption2,
    props: ComponentProps,
    scale: Float,
    theme: Theme,
    init: BoundsBuilder.() -> Unit,
) = selectButton(this, label, option, props, scale, theme, init)

/**
 * A search field named [tag] (or "search") whose text is bound to [state]'s query key, starting at
 * [value], with [placeholder] as its hint, [width] by [height] pixels before [configure] runs.
 * The tooltip is taken, not stored (the field node carries none).
 */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.render(
    placeholder: String,
    tooltip: String,
    value: String,
    state: SearchState,
    enabled: TextValue<Boolean>,
    spec: ComponentProps,
    tag: String?,
    width: Int,
    height: Int,
    scale: Float,
    settings: Theme,
    configure: BoundsBuilder.() -> Unit,
) = addSearchField(
    tag ?: "search",
    SearchFieldConfig(state.searchKey, TextValue.literal(placeholder), value = value, enabled = enabled),
    spec,
    settings,
    scale = scale,
) {
    width(Dimension.Pixels(width.toFloat()))
    height(Dimension.Pixels(height.toFloat()))
    configure()
}
