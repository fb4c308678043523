/*
 * Names CosmeticsScreens' buildCosmeticsScreen calls: the header
 * buttons' actions, the balance width, the tab strip's and the toolbar's heights. Each maps onto
 * the builder that draws the part.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.BorderStyle
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.FillMode
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.Theme2
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.ThemeColors2
import gg.telvavio.ui.Icon2
import kotlin.math.min

/** The cosmetics screen's header buttons: [trade] opens trading, [debugInventory] the registry inventory; null hides one. */
data class CosmeticsActions(val trade: Icon2? = null, val debugInventory: Icon2? = null)

/** The width the gems balance card takes from the right edge (addPriceCard's layout): 0 without a balance. */
fun gemsBalanceWidth(spec: ActionItemSpec?, width: Int): Int =
    spec?.let { computeLayout(it, width).measureHeight() } ?: 0

/** The main tab strip's height, as addMainTabs sizes it. */
fun preferredTabHeight(scale: Float): Int = preferredWidth(scale)

/** The toolbar's height, as buildContainer sizes its category buttons. */
fun toolbarHeight(toolbar: List<ButtonParams>, width: Int, scale: Float): Int = measureHeight(toolbar, width, scale)

/** The toolbar's scope form: the props' scope at this scale and theme (ComponentSystem's createScope). */
fun withTheme(props: ComponentProps, scale: Float, theme: gg.telvavio.ui.Theme): ComponentScope2 = createScope(props, scale, theme)

/** The presets editor: the preset rows (addPresetEntry) in a panel centred in the [width] by [height] window. */
fun ComponentScope.addPresetSection(
    key: String,
    presets: PresetsState,
    props: ComponentProps,
    width: Int,
    height: Int,
    scale: Float,
    theme: ThemeContext,
) {
    val editorWidth = min(360, width - 32)
    addPresetEntry(key, presets, props, (width - editorWidth) / 2, (height - 16 - presets.items.size * 44) / 2, editorWidth, scale, theme)
}

/**
 * The Skins tab: the cosmetics page (buildCosmeticsPage: the search, the collection dropdown, the
 * presets) over the skin panel's items, the worn one first, as cosmetic cards; an empty panel
 * shows the page's empty state.
 */
fun ComponentScope.renderSkinsPanel(
    key: String,
    skins: SkinPanelState,
    props: ComponentProps,
    x: Int,
    y: Int,
    width: Int,
    height: Int,
    scale: Float,
    theme: ThemeContext,
    model: CosmeticsState,
    searchProps: ComponentProps,
) = buildCosmeticsPage(
    this, key, model.copy(slots = skins.getSortedItems(), isInventoryEmpty = skins.items.isEmpty()),
    props, x, y, width, height, scale, theme, searchProps,
)

/**
 * The positional text form CosmeticsScreens writes (id, text, x, y, width, height, style, colour,
 * props, scale, zIndex), onto addStyledText: [textAlign] is the horizontal alignment, [alignment]
 * the vertical one and [outlineColor] the text's outline; [fillMode], [alignCenter] and
 * [selectable] are taken as the caller passes them, the text node has no place for them.
 */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.addTextBlock(
    id: String,
    text: String,
    x: Int,
    y: Int,
    width: Int,
    height: Int,
    style: TextStyle,
    color: Color,
    props: ComponentProps,
    scale: Float,
    zIndex: Int,
    textAlign: Alignment? = null,
    overflow: Overflow = Overflow.Default,
    alignment: Alignment2? = null,
    lineHeight: Float? = null,
    outlineColor: BorderStyle? = null,
    fillMode: FillMode? = null,
    alignCenter: Boolean = false,
    selectable: Boolean = true,
) = addStyledText(
    id, text, x, y, width, height, style, color, props, scale, zIndex,
    overflow = overflow, alignment = if (alignCenter) Alignment.Center else textAlign, alignment2 = alignment,
    lineHeight = lineHeight, borderStyle = outlineColor,
)

/** The subtle border colour (the muted border). */
val ThemeColors2.borderSubtle: Color get() = mutedBorder

/** The hover fill of a surface. */
val ThemeColors2.surfaceHover: Color get() = hover

/** The colour a highlighted text is outlined in: the theme's highlight. */
val Theme2.textHighlight: Color get() = palette.highlight

/** The theme's background colours, the panel's among them. */
val Theme2.backgrounds: ThemeColors2 get() = palette

/** A fractional elevation, as the Int form (the node's stacking order). */
fun StyleBuilder.elevation(value: Float) = elevation(value.toInt())

/** The accessible label (the card's accessibility label). */
fun CardBuilder.accessibleLabel(text: String) { accessibilityLabel = text }

/** The icon's colour pair (normal, hovered), carried as the card's border style. */
fun CardBuilder.tint(colors: BorderStyle) { border = colors }

/** The card's dismiss action; the node has no place for it, the dialog's scrim fires it. */
@Suppress("UNUSED_PARAMETER")
fun CardBuilder.onDismiss(action: Icon2?) = Unit

/** The id of the node this card controls (an accessibility relation); the node has no place for it. */
@Suppress("UNUSED_PARAMETER")
fun CardBuilder.controls(id: String) = Unit

/** Whether the controlled node is expanded (an accessibility state); the node has no place for it. */
@Suppress("UNUSED_PARAMETER")
fun CardBuilder.expanded(value: Boolean) = Unit

/**
 * The registry preview's scroll form: a scroll container bound to [offset] at [bounds], drawn at
 * [zIndex], its [content] given the container's scope; [contentHeight] is taken as the caller
 * passes it (the container measures its children).
 */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.addScrollContainer(
    name: String,
    props: ComponentProps,
    offset: TextValue<Float>,
    contentHeight: Float,
    zIndex: Int,
    bounds: BoundsBuilder.() -> Unit,
    content: (ComponentScope) -> Unit,
) = addScrollContainer(name, props, offset, configure = bounds) {
    style { zIndex(zIndex) }
    content(this)
}
