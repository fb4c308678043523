/*
 * Extension builders on ContainerScope that wrap lower-level component builders so callers pass
 * only a parent UiComponent instead of a spec, settings and scale. Each one asks the parent for a
 * spec with parent.createSpec(specName, kind), using the kind that matches the component. It reads
 * parent.settings, and where the target builder takes one, it also reads parent.currentScale(). It
 * then forwards everything else unchanged, renaming some arguments along the way. The DSL lambdas
 * are never run here; they are handed on as values, which is why the inline builders mark them
 * noinline.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Attribute
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentKind2
import gg.telvavio.ui.Tone as ComponentStyle
import gg.telvavio.ui.ContainerScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.components.ComponentScope2 as UiComponent

/**
 * Button builder. The spec, scale and settings are taken from the parent UiComponent.
 *
 * @param id The identifier for this component
 * @param label The display label for the component
 * @param description A description or subtitle
 * @param parent The owning component; provides the spec, scale and settings
 * @param attributes Additional attributes for this component
 * @param specName The spec name for variant resolution
 * @param style The visual style
 * @param selected Whether this component is currently selected
 * @param activeStyle Style to apply when component is active
 * @param disabledStyle Style to apply when component is disabled
 * @param tooltip Optional tooltip text
 * @param enabled Whether the component is interactive
 * @param visible Whether the component is visible
 * @param background Optional background override
 * @param textStyle Text style
 * @param size Optional size variant
 * @param accessory Optional accessory
 * @param badgeCount Optional badge count to display
 * @param loading Whether the component is in a loading state
 * @param spacing Spacing value passed to the button
 * @param trailingLabel Optional trailing text label
 * @param labelKey Key for the label, resolved from the spec name by default
 * @param progressValue Optional progress value
 * @param content DSL content block for building the component contents
 * @param scopeAction Block run on the container scope
 */
internal inline fun ContainerScope.createButton(
    id: String,
    label: String,
    description: String,
    parent: UiComponent,
    attributes: Map<String, Attribute> = mapOf(),
    specName: String? = id,
    style: ComponentStyle = ComponentStyle.Neutral,
    selected: Boolean = false,
    activeStyle: ComponentStyle? = null,
    disabledStyle: ComponentStyle? = null,
    tooltip: TextValue<String>? = null,
    enabled: TextValue<Boolean> = TextValue.Factory.literal(true),
    visible: TextValue<Boolean> = TextValue.Factory.literal(true),
    background: Color? = null,
    textStyle: TextStyle = TextStyle.Button,
    size: ButtonSize? = null,
    accessory: ListItemAccessory? = null,
    badgeCount: Int? = null,
    loading: Boolean = false,
    spacing: Int = 10,
    trailingLabel: String? = null,
    labelKey: String? = specName?.let { parent.resolvePath(it + ".label") },
    progressValue: Number? = null,
    noinline content: BoundsBuilder.() -> Unit = {},
    noinline scopeAction: (ContainerScope.() -> Unit) = {},
) {
    // The spec is built from the ComponentKind.Button kind and the caller's specName, and scale
    // and settings are read from the parent at call time. The remaining arguments are forwarded;
    // the first eleven go by position, so their order must match buildButton's parameter list. The
    // labelKey default is evaluated after specName, so it follows an explicit specName: passing
    // specName "save" gives resolvePath("save.label"). A null specName gives a null labelKey
    // unless one is passed in.
    buildButton(
        id, label, description, attributes, style, selected, activeStyle, disabledStyle,
        tooltip, enabled, visible, background = background, textStyle = textStyle, size = size,
        accessory = accessory, badgeCount = badgeCount, loading = loading,
        scale = parent.currentScale(), settings = parent.settings,
        spec = parent.createSpec(specName, ComponentKind.Button), spacing = spacing,
        trailingLabel = trailingLabel, labelKey = labelKey, progressValue = progressValue,
        contentBuilder = content, scopeAction = scopeAction
    )
}

/**
 * Fluent button builder. Automatically passes scale and settings from the parent UiComponent,
 * so callers don't need to thread them through.
 */
internal fun ContainerScope.createSizedButton(
    id: String,
    label: TextValue<String>,
    icon: Icon2?,
    parent: UiComponent,
    specName: String? = id,
    style: ComponentStyle = ComponentStyle.Neutral,
    enabled: TextValue<Boolean> = TextValue.Factory.literal(true),
    activeStyle: ComponentStyle? = null,
    disabledStyle: ComponentStyle? = null,
    tooltip: TextValue<String>? = null,
    visible: TextValue<Boolean> = TextValue.Factory.literal(true),
    readOnly: TextValue<Boolean> = TextValue.Factory.literal(true),
    background: Color? = null,
    textStyle: TextStyle = TextStyle.Button,
    size: ButtonSize? = null,
    accessory: ListItemAccessory? = null,
    badgeCount: Int? = null,
    selected: Boolean = false,
    spacing: Int = 10,
    trailingLabel: String? = null,
    labelKey: String? = specName?.let { parent.resolvePath(it + ".label") },
    progressValue: Number? = null,
    overflow: Overflow = Overflow.Default,
    minWidth: Float? = null,
    minHeight: Float? = null,
    maxWidth: Float? = null,
    content: BoundsBuilder.() -> Unit = {},
    scopeAction: (ContainerScope.() -> Unit) = {},
) {
    // Every argument up to progressValue is positional, including a literal null between readOnly
    // and background, so any reordering of buildButtonContent's parameters must be mirrored here.
    // Like createButton, this builder defaults enabled to literal(true); readOnly defaults to
    // literal(true). The size bounds are renamed on the way through: maxWidth, minWidth and
    // minHeight become maxWidthOverride, minWidthOverride and minHeightOverride. Because this
    // function is not inline, content and scopeAction need no noinline marker.
    buildButtonContent(
        id, label, icon, style, enabled, activeStyle, disabledStyle, tooltip,
        visible, readOnly, null, background, textStyle, size ?: ButtonSize.Normal, accessory, badgeCount, selected,
        parent.currentScale(), parent.settings,
        parent.createSpec(specName, ComponentKind.Button), spacing,
        trailingLabel, labelKey, progressValue, contentBuilder = content,
        scopeAction = scopeAction, overflow = overflow, maxWidthOverride = maxWidth?.toInt(),
        minWidthOverride = minWidth?.toInt(), minHeightOverride = minHeight?.toInt()
    )
}

/**
 * Segmented tab builder. It has no defaults, so specName, the tab size bounds and the selected
 * index must always be supplied. The bounds are typed as Number, so Int and Float values are both
 * accepted.
 */
inline fun ContainerScope.createSegmentedTab(
    id: String, tabs: List<SegmentedTabItem>,
    parent: UiComponent,
    specName: String?,
    tabMinWidth: Number, tabMaxWidth: Number, tabHeight: Number,
    selectedIndex: Int, noinline content: BoundsBuilder.() -> Unit
) {
    // Only the spec, built for ComponentKind.SegmentedTab, and parent.settings come from the
    // parent; no scale is read here. The other arguments keep the order that segmentedTabs
    // expects.
    segmentedTabs(id, tabs, parent.createSpec(specName, ComponentKind.SegmentedTab),
        parent.settings, tabMinWidth, tabMaxWidth, tabHeight, selectedIndex, content)
}

/**
 * Fluent toggle builder. Automatically passes settings from the parent UiComponent,
 * so callers don't need to thread them through.
 */
inline fun ContainerScope.createToggle(
    id: String, item: ToggleItem3,
    parent: UiComponent,
    specName: String? = item.label,
    spacing: Int = 10, noinline content: BoundsBuilder.() -> Unit = {}
) {
    // The default specName is item.label, so toggles with the same label resolve the same spec
    // unless a specName is passed. The content lambda is passed by name as builder.
    renderToggle(id, item, parent.createSpec(specName, ComponentKind.Toggle),
        parent.settings, spacing, builder = content)
}

/**
 * Fluent input field builder. Automatically passes settings from the parent UiComponent,
 * so callers don't need to thread them through.
 */
inline fun ContainerScope.createInput(
    id: String, item: TextInputConfig,
    parent: UiComponent,
    specName: String? = item.title,
    spacing: Int = 10, noinline content: BoundsBuilder.() -> Unit = {}
) {
    // The default specName is item.title, and a null specName is forwarded as is to createSpec.
    // Settings and spacing follow the spec by position, ahead of the content lambda.
    addInputField(id, item, parent.createSpec(specName, ComponentKind.Input),
        parent.settings, spacing, content)
}

/**
 * Fluent search bar builder. Passes the parent's settings and current scale.
 */
inline fun ContainerScope.createSearch(
    id: String, options: SearchFieldConfig,
    parent: UiComponent,
    specName: String? = options.text,
    spacing: Int = 10, noinline content: BoundsBuilder.() -> Unit = {}
) {
    // Unlike the toggle and input builders, this one also passes parent.currentScale(), placed
    // after spacing and before the content lambda.
    addSearchField(id, options, parent.createSpec(specName, ComponentKind.Search),
        parent.settings, spacing, parent.currentScale(), content)
}

/**
 * Fluent select dropdown builder. Passes the parent's scale and settings.
 */
inline fun ContainerScope.createSelect(
    id: String,
    options: SelectBox,
    parent: UiComponent,
    specName: String? = options.label,
    width: Int = 192,
    rowHeight: Int = 36,
    offset: Int = 0,
    spacing: Int = 6,
    itemCount: Int = 10,
    overflowMode: ComponentKind2 = ComponentKind2.Overlay,
    depth: Int = 0,
    open: Boolean = false,
    noinline content: BoundsBuilder.() -> Unit = {},
) {
    // The sizing defaults (width 192, row height 36, spacing 6, item count 10) are passed as given
    // and are not multiplied by the scale here. The scale goes in as its own argument, between
    // spacing and settings. The dropdown starts closed at depth 0 with ComponentKind2.Overlay
    // unless the caller overrides these.
    addSelectDropdown(
        id, options, parent.createSpec(specName, ComponentKind.Select),
        width, rowHeight, offset, spacing, parent.currentScale(),
        parent.settings, itemCount, overflowMode, depth, open,
        contentBuilder = content
    )
}

/**
 * Fluent scrollable list builder. Without an explicit width or height the viewport falls back
 * to 64 by 120, multiplied by the parent's current scale.
 */
inline fun ContainerScope.createList(
    id: String,
    parent: UiComponent,
    specName: String? = id,
    itemSize: TextValue<Float> = TextValue.Factory.literal(0.0f),
    width: Float? = null,
    height: Float? = null,
    fillWidth: Boolean = true,
    gap: Float? = null,
    dividers: Boolean = false,
    selectable: Boolean = false,
    maxHeight: Float? = null,
    columns: Int = 0,
    spacing: Float? = null,
    noinline content: BoundsBuilder.() -> Unit = {},
    noinline rowBuilder: ContainerScope.() -> Unit
) {
    // This spec is the value passed to addScrollContainer as its parent argument, in place of the
    // UiComponent.
    val props = parent.createSpec(specName, ComponentKind.List)
    // An explicit width is used as is. When none is given, the fallback is scaled; for example, at
    // scale 1.5 the width becomes 64 × 1.5 = 96.
    val viewportWidth = width ?: (64.0f * parent.currentScale())
    // Same rule for the height: at scale 1.5 the fallback is 120 × 1.5 = 180, and a passed height
    // skips the scale.
    val viewportHeight = height ?: (120.0f * parent.currentScale())
    // Several names change on the way through: itemSize becomes itemHeight, fillWidth becomes
    // fillXWidth, gap becomes gapHeight and spacing becomes gapX. Null gap, spacing and maxHeight
    // values are forwarded as null. rowBuilder has no default, so every list must supply one.
    addScrollContainer(
        id = id, parent = props, itemHeight = itemSize, width = viewportWidth, height = viewportHeight,
        fillXWidth = fillWidth, maxHeight = maxHeight, columns = columns, gapHeight = gap,
        gapX = spacing,
        dividers = dividers, selectable = selectable,
        contentBuilder = content,
        rowBuilder = rowBuilder
    )
}

/**
 * Fluent scrollbar builder. Automatically passes settings from the parent UiComponent,
 * so callers don't need to thread them through.
 */
inline fun ContainerScope.createScrollbar(
    id: String, config: ScrollThumbConfig,
    parent: UiComponent,
    specName: String? = config.title,
    thickness: Int = 20, noinline content: BoundsBuilder.() -> Unit = {}
) {
    // The default specName is config.title, and thickness defaults to 20. Settings and thickness
    // are placed after the spec, ahead of the content lambda.
    addScrollbar(id, config, parent.createSpec(specName, ComponentKind.Scrollbar),
        parent.settings, thickness, content)
}
