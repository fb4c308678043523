/*
 * The names ComponentBuildersKt forwards to, joined to the builders that exist: its parent
 * (UiComponent, ComponentScope2 by import alias) gives its scale and the paths under it, and its
 * button builder `buildButton` is buildButtonContent under other argument names.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Attribute
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind2
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme

/** The scope's UI scale, as ComponentBuildersKt reads it from its parent. */
fun ComponentScope2.currentScale(): Float = scale

/** [path] under this scope's path (the label key of a child spec). */
fun ComponentScope2.resolvePath(path: String): String? = scopedPath(path)

/**
 * buildButtonContent under createButton's names: [label] as a literal, [description] the subtitle,
 * [settings] the theme, [spec] the path; no action (the button fires what [scopeAction] gives it).
 * [attributes] and [loading] are taken, not stored (the node has no place for them).
 */
internal fun ComponentScope.buildButton(
    id: String,
    label: String,
    description: String,
    attributes: Map<String, Attribute>,
    style: ButtonStyle2,
    selected: Boolean,
    activeStyle: ButtonStyle2?,
    disabledStyle: ButtonStyle2?,
    tooltip: TextValue<String>?,
    enabled: TextValue<Boolean>,
    visible: TextValue<Boolean>,
    background: Color?,
    textStyle: TextStyle,
    size: ButtonSize?,
    accessory: ListItemAccessory?,
    badgeCount: Int?,
    loading: Boolean,
    scale: Float,
    settings: Theme,
    spec: ComponentProps,
    spacing: Int,
    trailingLabel: String?,
    labelKey: String?,
    progressValue: Number?,
    contentBuilder: BoundsBuilder.() -> Unit,
    scopeAction: ComponentScope.() -> Unit,
) = buildButtonContent(
    id, TextValue.literal(label), null, style, enabled, activeStyle, disabledStyle, tooltip, visible,
    subtitle = TextValue.literal(description), background = background, textStyle = textStyle,
    size = size ?: ButtonSize.Normal, accessory = accessory, badgeCount = badgeCount, selected = selected,
    scale = scale, theme = settings, props = spec, spacing = spacing, trailingLabel = trailingLabel,
    labelKey = labelKey, progressValue = progressValue, contentBuilder = contentBuilder, scopeAction = scopeAction,
)

/** createToggle's item: the toggle's [ToggleItem]. */
typealias ToggleItem3 = ToggleItem

/** ToggleComponents' toggle under createToggle's names: [spacing] is its text size, [builder] its bounds. */
fun ComponentScope.renderToggle(id: String, item: ToggleItem, props: ComponentProps, theme: Theme, spacing: Int, builder: BoundsBuilder.() -> Unit) =
    renderToggle(id, item, props, theme, fontSize = spacing, onClick = builder)

/** createInput's default spec name: the field's name ([TextInputConfig.path]). */
val TextInputConfig.title: String get() = path

/**
 * CollectionPanel's select under createSelect's names: [rowHeight] is the box height, [spacing]
 * the gap, [depth] its z-index and [contentBuilder] its bounds. [offset], [itemCount],
 * [overflowMode] and [open] are taken, not stored: the menu's rows, layer and open state are the
 * select's own ([SelectBox.open]).
 */
fun ComponentScope.addSelectDropdown(
    id: String, options: SelectBox, spec: ComponentProps, width: Int, rowHeight: Int, offset: Int, spacing: Int,
    scale: Float, settings: Theme, itemCount: Int, overflowMode: ComponentKind2, depth: Int, open: Boolean,
    contentBuilder: BoundsBuilder.() -> Unit,
) = addSelectDropdown(id, options, spec, width, rowHeight, gap = spacing, scale = scale, theme = settings, zIndex = depth, block = contentBuilder)

/**
 * ScrollContainers' list under createList's names: [parent] its path, [gapHeight] its gap,
 * [width] and [height] its size in pixels (then [contentBuilder] places it), [rowBuilder] its rows.
 * [itemHeight], [fillXWidth], [maxHeight], [columns], [gapX], [dividers] and [selectable] are
 * taken, not stored (the scroll node lays its rows out as they give their own bounds).
 */
fun ComponentScope.addScrollContainer(
    id: String, parent: ComponentProps, itemHeight: TextValue<Float>, width: Float, height: Float, fillXWidth: Boolean,
    maxHeight: Float?, columns: Int, gapHeight: Float?, gapX: Float?, dividers: Boolean, selectable: Boolean,
    contentBuilder: BoundsBuilder.() -> Unit, rowBuilder: ComponentScope.() -> Unit,
) = addScrollContainer(
    id, parent, gap = gapHeight,
    configure = { width(dimension(width, 1f)); height(dimension(height, 1f)); contentBuilder() },
    nested = rowBuilder,
)
