/*
 * What the cosmetics page (CosmeticsPanels' buildCosmeticsPage) reads: the
 * inventory's slot and collection models, the presets button's state, its style scope (a
 * ComponentScope2 made from the page's props), the theme's backdrop art, dropdown and dialog
 * surface as it names them, and the call forms of the collection dropdown, the presets button and
 * popover, the scroll area, the store button, the shadowed title and the marketplace card
 * (CosmeticCard's buildCard).
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.IconSource
import gg.telvavio.ui.Size
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme2
import gg.telvavio.ui.ThemeColors2

/**
 * One cell of the inventory grid: the item's [id] and [name], its art key ([subtitle]), [accentColor],
 * whether it is [owned], [unavailable] or [active] (worn), the card's [trailing] control (its action),
 * a [dragSource] handle and a [dropLabel].
 */
data class SlotItem(
    val id: String,
    val name: String,
    val subtitle: String?,
    val accentColor: Color,
    val owned: Boolean,
    val unavailable: Boolean,
    val active: Boolean = false,
    val trailing: Icon? = null,
    val dragSource: Icon? = null,
    val dropLabel: String? = null,
)

/** One collection the page's dropdown offers: its [key], [label], icon and whether it is [selected]. */
data class CosmeticCollection(val key: String, val label: String, val iconSource: Icon2, val selected: Boolean)

/** A collection dropdown's option: [SelectOption3] (label, description, icon, enabled). */
typealias CollectionItem2 = SelectOption3

/** The collection dropdown's settings as the page builds them; [addSelectDropdown] makes them a [SelectBox]. */
data class CollectionOptions(
    val label: String,
    val value: TextValue<String>,
    val options: List<SelectOption3>,
    val open: TextValue<Boolean>,
    val scale: TextValue<Float>,
    val listStyle: Size,
    val textColor: Color,
    val textStyle: TextStyle,
    val elevation: Float,
)

/** One saved preset the presets popover lists: its [name] and the handle that applies it. */
data class CosmeticPreset(val name: String, val action: Icon2?)

/** The presets button's [label], the [action] that opens or closes its popover, whether it [isOpen], and the [items]. */
data class PresetsState(
    val label: String = "Presets",
    val action: Icon2? = null,
    val isOpen: Boolean = false,
    val items: List<CosmeticPreset> = emptyList(),
    val editor: PresetEditorState = PresetEditorState(),
)

/** The presets editor dialog: shown over the screen while [open]. */
data class PresetEditorState(val open: Boolean = false)

/** The presets button takes room only when there are presets to show. */
fun hasVisibleContent(state: CosmeticsState): Boolean = state.presets.items.isNotEmpty()

/** A label's width at [scale]: about 8 units a character at body size, plus 32 of padding. */
fun measureLabelWidth(text: String, scale: Float): Int = ((text.length * 8 + 32) * scale).toInt()

/** The page's style scope: the [ComponentScope2] its children's props are made from. */
typealias StyleScope = ComponentScope2

/** The style scope for [props] at [scale] in [theme]. */
fun styleScopeOf(props: ComponentProps, scale: Float, theme: ThemeContext): StyleScope =
    ComponentScope2(id = props.id ?: props.label, kind = props.layer, scale = scale, theme = theme)

/** Child [name]'s props with [kind] as their size. */
fun StyleScope.child(name: String, kind: ComponentKind): ComponentProps = createSpec(name, kind)

/** An asset path the theme may name; the colour themes carry no backdrop art, so it is null. */
data class ThemeAsset(val path: String? = null)

/** The panel's art: its [backdrop]. */
data class PanelAssets(val backdrop: ThemeAsset = ThemeAsset())

/** The theme's backdrop art, as resolveBackdrop reads it; the colour themes name none. */
data class ThemeAssets(
    val cosmeticsBackdrop: ThemeAsset = ThemeAsset(),
    val panel: PanelAssets = PanelAssets(),
    val defaultBackdrop: ThemeAsset = ThemeAsset(),
)

/** The theme's backdrop art: none in the colour themes. */
val Theme2.assets: ThemeAssets get() = ThemeAssets()

/** A dropdown's text colour and style. */
data class DropdownColors(val textColor: Color, val textStyle: TextStyle)

/** The theme's surfaces as the empty-state dialog reads them: its fill is the raised surface. */
data class ThemeSurfaces(val dialogFill: Color, val shell: Color = dialogFill)

/** The theme's surfaces: the raised dialog fill and the preview shell's fill. */
val Theme2.surfaces: ThemeSurfaces get() = ThemeSurfaces(surfaceRaised, shellBackground(this))

/** The title's shadow colour: the palette's shadow. */
fun titleShadow(palette: ThemeColors2): Color = palette.shadow

/**
 * The shadowed title form: the text block draws no shadow, and its one caller passes none, so
 * [shadow] is taken and not drawn.
 */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.addLabelledText(
    name: String,
    label: String,
    left: Int,
    top: Int,
    maxWidth: Int,
    bottom: Int,
    style: TextStyle,
    color: Color,
    props: ComponentProps,
    scale: Float,
    lineSpacing: Int,
    shadow: Color?,
) = addLabelledText(name, label, left, top, maxWidth, bottom, style, color, props, scale, lineSpacing)

/**
 * The collection dropdown's form: [options] as a [SelectBox] whose box fires its key (the options'
 * label) to open or close its menu, as the editor's select form does; [optionHeight] taken
 * (CollectionPanel's rows are fixed).
 */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.addSelectDropdown(
    id: String,
    options: CollectionOptions,
    style: ComponentProps,
    width: Int,
    height: Int,
    optionHeight: Int,
    gap: Int,
    scale: Float,
    theme: ThemeContext,
    zIndex: Int,
    bounds: (BoundsBuilder) -> Unit,
) = addSelectDropdown(
    id,
    SelectBox(
        label = options.label,
        value = options.value,
        options = options.options,
        style = SelectButton(options.label, "", Icon2(options.label)),
        open = options.open,
        scale = options.scale,
        titleType = options.textStyle,
        endIcon = options.textColor,
    ),
    style,
    width,
    height,
    gap = gap,
    scale = scale,
    theme = theme,
    zIndex = zIndex,
    block = { bounds(this) },
)

/** An inventory cell: ItemRowKt's [buildItemRow] (a row with a drop label is CosmeticCard's card, any other the item row). */
fun ComponentScope.addMarketplaceItem(
    name: String,
    item: RowItem,
    style: ComponentProps,
    x: Int,
    y: Int,
    width: Int,
    height: Int,
    scale: Float,
    theme: ThemeContext,
) = buildItemRow(this, name, item, style, x, y, width, height, scale, theme)

/** The presets button: the state's label; its click fires the presets' action (opening the popover). */
fun ComponentScope.addCosmeticsEntry(path: String, state: CosmeticsState, props: ComponentProps, x: Int, y: Int, scale: Float, theme: ThemeContext) {
    val width = measureLabelWidth(state.presets.label, scale)
    addButton(
        path, TextValue.literal(state.presets.label), state.presets.action, styleScopeOf(props, scale, theme), "presets",
        ButtonStyle2.NeutralSmall, zIndex = 12, labelId = "$path-label", lineHeight = 14,
        bounds = { it.x(dimension(x, scale)); it.y(dimension(y, scale)); it.w(dimension(width, 1f)); it.h(dimension(40, scale)) },
    )
}

/**
 * The presets popover: one row a preset, 40 high, each firing its preset's action. It drops over the
 * grid, so it is lifted by 50 (as the select menus are) over the cards under it.
 */
fun ComponentScope.addPresetEntry(path: String, presets: PresetsState, props: ComponentProps, x: Int, y: Int, width: Int, scale: Float, theme: ThemeContext) {
    panel(path) { popover ->
        popover.bounds {
            it.x(dimension(x, scale)); it.y(dimension(y, scale))
            it.w(dimension(width, scale)); it.h(dimension(16 + presets.items.size * 44, scale))
        }
        popover.style { it.background(TextValue.literal(theme.surfaceRaised)); it.radius(10); it.zIndex(50) }
        presets.items.forEachIndexed { index, preset ->
            popover.addButton(
                "$path-${index}", TextValue.literal(preset.name), preset.action, styleScopeOf(props, scale, theme), "preset.$index",
                ButtonStyle2.NeutralSmall, zIndex = 14, labelId = "$path-$index-label", lineHeight = 14,
                bounds = { it.x(dimension(8, scale)); it.y(dimension(8 + index * 44, scale)); it.w(dimension(width - 16, scale)); it.h(dimension(40, scale)) },
            )
        }
    }
}

/** The store button's form: [action] is its click; [icon] its leading icon, [iconSize] and [labelPath] the label's. */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.createButton(
    name: String,
    label: TextValue<String>,
    action: Icon2?,
    frame: StyleScope,
    path: String,
    variant: ButtonStyle2,
    icon: IconSource,
    iconSize: IconSize,
    labelPath: String,
    bounds: BoundsBuilder.(BoundsBuilder) -> Unit,
) = addButton(
    name, label, action, frame, path, variant, icon = icon, zIndex = 12, labelId = labelPath, lineHeight = iconSize.size,
    bounds = bounds,
)

/** An icon's size class; Normal is body size. */
enum class IconSize(val size: Int) { Normal(14) }

/** The dialog's fill when no backdrop art is named: the palette's surface. */
fun surfaceColor(palette: ThemeColors2): Color = palette.surface

/**
 * The inventory grid's scroll area: a scroll pane bound to [scroll] with [cornerRadius] and
 * [background]. [headerHeight], [rowHeight], [contentHeight], [scrollVertical] and [scrollSpeed]
 * are taken as the page passes them: the pane measures its children and always scrolls.
 */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.addScrollArea(
    name: String,
    props: ComponentProps,
    scroll: TextValue<Float>,
    headerHeight: Float,
    rowHeight: Float,
    contentHeight: Float,
    scrollVertical: Boolean,
    scrollSpeed: Float,
    cornerRadius: Int,
    background: TextValue<Color>,
    bounds: (BoundsBuilder) -> Unit,
    content: (ComponentScope) -> Unit,
) = addScrollContainer(name, props, scroll, corners = cornerRadius.toFloat(), configure = { bounds(this) }) {
    style { background(background) }
    content(this)
}
