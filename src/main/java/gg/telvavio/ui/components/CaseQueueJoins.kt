/*
 * Joins for the case queue popup and the dialogs in CaseCards.kt: the styling scope's spec,
 * scale and theme under the forms the builders call, and the queue's tab strip, filter dropdowns,
 * search field, title and footer text in the call forms buildQueueSection uses, each mapped onto
 * the project's declared builder.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentKind2
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Density
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.Stage
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.Theme2
import gg.telvavio.ui.ThemeColors2

/**
 * A spec in the dialogs' form: [role] its widget kind, [accent] its action slot, [level] its
 * layer, [stage] its variant (ComponentScope2's createSpec).
 */
fun ComponentScope2.createSpec(suffix: String?, role: ComponentKind?, accent: Icon2? = null, level: ComponentKind2?, stage: Stage?): ComponentProps =
    createSpec(suffix, role, layout = accent, kind = level, variant = stage)

/** The styling scope's scale and theme in the builders' call form. */
fun ComponentScope2.scale(): Float = scale
fun ComponentScope2.theme(): Theme = theme

/** The dialogs' default bounds: no change (CaseCards' emptyBounds). */
fun emptyLayout(bounds: BoundsBuilder) = Unit
fun emptyStyle(bounds: BoundsBuilder) = Unit

/** The density's font scale: its default value. */
fun Density.fontScale(): Float = defaultValue()

/** The queue's list meta colour, in the call form. */
fun ThemeColors2.metaColor(): Color = mutedText

/** The filter menus open below their box. */
typealias DropdownPlacement = MenuPlacement

/**
 * A queue tab: key, label, its action ([icon], else its key), selected, and its badge text: the
 * tooltip slot, which the tab strip draws as the tab's count.
 */
fun ButtonConfig2(key: String, label: String, icon: Icon2?, selected: Boolean, accent: String?): ButtonConfig2 =
    ButtonConfig2(key, label, icon ?: Icon2(key), enabled = selected, tooltip = accent)

/** A tab's width in the queue's call form; [compact] is taken (the tab strip is never compact here). */
fun tabWidth(item: ButtonConfig2, compact: Boolean, textScale: Float): Int = tabWidth(item, scale = textScale)

/**
 * The queue's tab strip: FilterNavbarLayoutKt's buildTabs, [left] as its inset, 6 between tabs, in
 * the theme's second accent, the fill the selected tab's count (drawn in its AccentInk) lies on.
 * [height], [zIndex], [compact] and [localFallback] are taken; the strip sizes itself.
 */
fun ComponentScope.buildTabs(
    id: String, tabs: List<ButtonConfig2>, model: ComponentScope2, availableWidth: Int, height: Int, zIndex: Int,
    compact: Boolean, localFallback: Boolean, left: Int,
) = buildTabs(id, tabs, model, availableWidth, 6, inset = left, color = model.settings.accentAlt)

/**
 * A queue filter's box: showing [label], open while [default], [visibleOptions] rows, its menu
 * state [binding], whose first action the box fires (its menu's open toggle).
 */
fun SelectBox(
    id: String, label: TextValue<String>, options: List<SelectOption3>, default: TextValue<Boolean>, visibleOptions: Int,
    binding: OptionalPair, placement: MenuPlacement,
): SelectBox = SelectBox(
    id, value = label, options = options, style = binding.first?.let { SelectButton(id, "", it) }, open = default,
    visibleCount = visibleOptions, listStyle = binding, placement = placement,
)

/**
 * A queue filter's option: key, label, its pick's action [icon], chosen or not, its [hint] as
 * tooltip. The menu row shows the option's first field, so the label goes first, the key second.
 */
fun SelectOption3(key: String, label: String, icon: Icon2, isSelected: Boolean, hint: String): SelectOption3 =
    SelectOption3(label, key, icon, selected = isSelected, tooltip = hint)

/**
 * The queue filters' select form: CollectionPanel's addSelectDropdown at [layer], placed by [bounds],
 * lifted by 100 in z (as the select menus are lifted over a page): the layout adds up the ancestors'
 * z-indices, and the list's texts, nested deeper, drew over the open menu.
 */
fun ComponentScope.addSelectDropdown(
    id: String, select: SelectBox, style: ComponentProps, width: Int, height: Int, scale: Float, theme: Theme,
    zIndex: Int, layer: ComponentKind2, bounds: BoundsBuilder.(BoundsBuilder) -> Unit,
): Unit = addSelectDropdown(id, select, style, width, height, scale = scale, theme = theme, zIndex = zIndex + 100, layer = layer, block = { bounds(this, this) })

/** The queue's search field: its name [id], its placeholder, its text and its slots ([left]: the search icon). [fontSize] is taken. */
fun SearchFieldConfig(id: String, placeholder: String, value: String, left: ComponentSlots2, fontSize: Float): SearchFieldConfig =
    SearchFieldConfig(id, TextValue.literal(placeholder), value, style = left)

/** The search field in the queue's form: ColorHelper's addSearchField on [parent], placed by [config]. */
fun addSearchField(
    parent: ComponentScope, id: String, field: SearchFieldConfig, props: ComponentProps, theme: Theme, zIndex: Int,
    scale: Float, config: (BoundsBuilder) -> Unit,
) = parent.addSearchField(id, field, props, theme, zIndex, scale, configure = { config(this) })

/**
 * A text block with its vertical [alignment] and [fontSize] (the queue's title): TextBlocks'.
 */
fun ComponentScope.addTextBlock(
    id: String, text: String, x: Int, y: Int, width: Int, height: Int, style: TextStyle, color: Color,
    props: ComponentProps, scale: Float, zIndex: Int, overflow: Overflow, alignment: Alignment2?, fontSize: Float?,
) = addTextBlock(id, text, x, y, width, height, style, color, props, scale, zIndex, overflow = overflow, verticalAlign = alignment, fontSize = fontSize)

/** The queue's row and scroll key part for an id: WorkspaceTheme's [sanitizeId]. */
fun String.slug(): String = sanitizeId(this)

/** An unread row shows as highlighted: the node's selected binding. */
fun ComponentScope.highlighted(value: TextValue<Boolean>) = selected(value)

/** A row's hover shadow: SettingsPanelParts' hover overlay in [color], at [hover] and [pressed] strength. */
fun StyleBuilder.shadow(color: Color, hover: Float, pressed: Float) = hoverOverlay(color, hover, pressed)

/** The palette's shadow, border (its divider) and accent colours in the queue rows' call form. */
fun ThemeColors2.shadowColor(): Color = shadow
fun ThemeColors2.borderColor(): Color = divider
fun ThemeColors2.accentColor(): Color = accent()

/** The theme's surfaces in the call form: the list panel is the dialog fill, a chip the shell's fill. */
fun Theme2.surfaces(): ThemeSurfaces = surfaces
fun ThemeSurfaces.panel(): Color = dialogFill
fun ThemeSurfaces.chip(): Color = shell

/** Whether a reporter's avatar image is tinted (the placeholder is): taken, not stored; the card has no tint. */
fun CardBuilder.tinted(value: Boolean) = Unit
