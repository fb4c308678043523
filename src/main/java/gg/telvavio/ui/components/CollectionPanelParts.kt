/*
 * The names CollectionPanel's addSelectDropdown is written against, joined to the ComponentScope
 * DSL: its add* child builders (the select box and its rows are buttons, the menu a popover, the
 * lists children and scroll panes), the set* forms of the scope's, card's, style's and scroll's
 * settings, the SelectBox and SelectOption3 fields it reads under other names, the theme's select
 * controls and the select's default colours. Settings no node field or painter reads are taken
 * and not stored (noted at each).
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ColorRole
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.ScrollBuilder
import gg.telvavio.ui.ScrollMode
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.ThemeColors
import gg.telvavio.ui.shapes.ShapeTarget

// The child builders: the select box, its option and footer rows are buttons (they carry the
// select's and the options' actions), the menu is a popover (drawn and hit outside the clips of
// the row it hangs from), the lists are children. The box does not clip, so its menu hangs below
// it; the card's fill, radius, border and z-index are the node's.
fun ComponentScope.addSelectBox(name: String, block: ComponentScope.() -> Unit) = button(name) { style { clip(false) }; block(); cardFill() }
fun ComponentScope.addOverlay(name: String, block: ComponentScope.() -> Unit) = popup(name) { block(); cardFill() }
fun ComponentScope.addScrollList(name: String, block: ComponentScope.() -> Unit) = deferScroll(name) { block() }
fun ComponentScope.addList(name: String, block: ComponentScope.() -> Unit) = child(name) { block() }
fun ComponentScope.addRow(name: String, block: ComponentScope.() -> Unit) = button(name) { block(); cardFill() }
fun ComponentScope.addButton(name: String, block: ComponentScope.() -> Unit) = button(name) { block(); cardFill() }

/** The card's fill and corner radius drawn as the node's background, its border as the node's, its z-index as the node's depth. */
private fun ComponentScope.cardFill() {
    cardZIndex.remove(cardBuilder)?.let { z -> style { zIndex(z) } }
    cardBorder.remove(cardBuilder)?.let { (color, width) -> style { border(color, width) } }
    val fill = cardBuilder.backgroundColor ?: return
    style {
        background(TextValue.literal(fill))
        cardBuilder.backgroundRadius?.let { radius(it) }
    }
}

/** The z-index and the border (colour, width) a card was given, until its node takes them (CardBuilder has no field for them). */
private val cardZIndex = java.util.WeakHashMap<CardBuilder, Int>()
private val cardBorder = java.util.WeakHashMap<CardBuilder, Pair<Color?, Int>>()
fun ComponentScope.addImage(name: String, block: ComponentScope.(ComponentScope) -> Unit) = image(name) { block(this); cardFill() }
fun ComponentScope.addText(name: String, block: ComponentScope.() -> Unit) = text(name) { block(); cardFill() }

/** The node's set* forms: active = selected, visible; an image's asset key is its icon. */
fun ComponentScope.setActive(value: TextValue<Boolean>) = selected(value)
fun ComponentScope.setVisible(value: TextValue<Boolean>) = visible(value)
fun ComponentScope.setImage(value: TextValue<String>) { iconName = (value as? TextValue.Resolved)?.value }
fun ComponentScope.setTooltip(value: TextValue<String>?) { cardBuilder.tooltip = (value as? TextValue.Resolved)?.value }
fun ComponentScope.setAction(action: SelectAction?) = onClick(action)

/** Taken, not stored: no node field holds a highlight, cursor, hover style or transition. */
fun ComponentScope.setHighlighted(value: TextValue<Boolean>) {}
fun ComponentScope.setCursor(value: Any?) {}
fun ComponentScope.setHoverStyle(value: Any?) {}
fun ComponentScope.setTransition(value: Any?) {}

/** The card's set* forms; the fill, radius, border and z-index go to the node (see cardFill), the rest is taken. */
fun CardBuilder.setBackground(value: TextValue<Color>) { backgroundColor = (value as? TextValue.Resolved)?.value }
fun CardBuilder.setRadius(value: Float) { backgroundRadius = value }
fun CardBuilder.setBorder(color: Color?, width: Int) { cardBorder[this] = color to width }
fun CardBuilder.setForeground(value: TextValue<Color>) {}
fun CardBuilder.setZIndex(value: Int) { cardZIndex[this] = value }
fun CardBuilder.setHoverOverlay(color: Color, hover: Float, pressed: Float) {}

/** The style's set* forms: font size, side padding and line height are kept, the rest is taken. */
fun StyleBuilder.setFontSize(value: Float) = size(value)
fun StyleBuilder.setPaddingHorizontal(value: Float) = padding(value)
fun StyleBuilder.setLineHeight(value: Float) = lineHeight(TextValue.literal(value))
fun StyleBuilder.applyProps(props: ComponentProps, kind: gg.telvavio.ui.ComponentKind? = null, textStyle: TextStyle? = null) {}
fun StyleBuilder.setTextTransform(value: Any?) {}
fun StyleBuilder.setVerticalAlign(value: Any?) {}
fun StyleBuilder.setDecoration(value: Any?) {}
fun StyleBuilder.setOverflow(value: Any?) {}
fun StyleBuilder.setWrap(value: Boolean) {}
fun StyleBuilder.setTextAlign(value: Any?) {}
fun StyleBuilder.setMinHeight(value: Float) {}
fun StyleBuilder.setMaxHeight(value: Float) {}
fun StyleBuilder.setContentHeight(value: Float) {}
fun StyleBuilder.setClipContent(value: Boolean) {}
fun StyleBuilder.setHitTestable(value: Boolean) {}

/** The scroll pane's set* forms; its state is the vertical offset it scrolls by. */
fun ScrollBuilder.setMode(value: ScrollMode) = mode(value)
fun ScrollBuilder.setVertical(value: Boolean) = vertical(value)
fun ScrollBuilder.setState(value: TextValue<Float>) = offsetY(value)

/** A select's or option's action: the Icon2 key the click dispatches. */
typealias SelectAction = Icon2

/** One menu option as CollectionPanel reads it: a SelectOption3. */
typealias CollectionOption = SelectOption3

/**
 * SelectOption3's fields under CollectionPanel's names: its first field is the option's key, the
 * second its shown label, its icon the action a pick fires, checked marks it highlighted, the
 * trailing colour its text colour.
 */
val SelectOption3.key: String get() = label
val SelectOption3.action: SelectAction get() = icon
val SelectOption3.highlighted: Boolean get() = checked
val SelectOption3.textColor: Color? get() = trailingIcon
val SelectOption3.useAccentTrailing: Boolean get() = false

/**
 * SelectBox's fields under CollectionPanel's names: the label is its key, its button style's icon
 * its open action, header its search field, visibleCount the rows shown before scrolling, scale
 * the scroll offset, startIcon its fill, endIcon its text colour, titleType its text style.
 */
val SelectBox.key: String get() = label
val SelectBox.action: SelectAction? get() = style?.icon
val SelectBox.search: SearchFieldConfig? get() = header
val SelectBox.maxVisible: Int get() = visibleCount
val SelectBox.scrollState: TextValue<Float> get() = scale
val SelectBox.background: Color? get() = startIcon
val SelectBox.textColor: Color get() = endIcon
val SelectBox.textStyle: TextStyle get() = titleType
val SelectBox.highlighted: TextValue<Boolean> get() = TextValue.literal(false)
val SelectBox.interaction: SelectInteraction get() = SelectInteraction()
val SelectBox.textTransform: Any? get() = null
val SelectBox.wrap: Boolean get() = false
val SelectBox.footer: FooterItem? get() = null

/** The select's pointer settings; the node holds neither. */
data class SelectInteraction(val cursor: Any? = null, val hoverStyle: gg.telvavio.ui.Tone? = null)

/** The select's default colours: SelectBox's own defaults, which the theme's replace. */
object SelectDefaults {
    object Colors {
        val background: Color? = Theme2.Palette.silver
    }
}

/** The select's default text colour, which the theme's select text colour replaces. */
object TextDefaults {
    val selectColor: Color = Theme.default.textMuted
}

/** The theme's controls: the select's colours from the theme's slots, the input's skin image (none). */
val Theme.controls: ThemeControls get() = ThemeControls(this)

/** The theme's select and input controls. */
class ThemeControls(private val theme: Theme) {
    val select = SelectControls(theme)
    val input = InputControls(theme)
    /** The cosmetics page's collection dropdown: the theme's text at body size. */
    val dropdown = DropdownColors(theme.text, gg.telvavio.ui.TextStyle.Body)
}

/**
 * The input's skin in [theme]: no skin image, the theme's input style, its fill (the field
 * background) and border (the raised surface's border).
 */
class InputControls(private val theme: Theme) {
    val image: String? = null
    operator fun invoke(): InputControls = this
    fun style(): IconStyle = IconStyle()
    fun background(): Color? = theme.colors.fieldBackground
    fun border(): Color = theme.surfaceRaisedBorder
}

/** A select's colours in [theme]: its fill, text, border, label and chevron background. */
class SelectControls(theme: Theme) {
    val background: Color? = theme.surfaceRaised
    val textColor: Color = theme.text
    val borderColor: Color = theme.surfaceRaisedBorder
    val labelColor: Color = theme.textMuted
    val chevronBackground: Color = Color.Transparent
    val transition: Any? = null
}

/** A control's skin image; the themes carry none. */
data class InputSkin(val image: String?)

/** The theme's skins: a closed select's skin image (none). */
val Theme.skins: ThemeSkins get() = ThemeSkins(SelectSkins(InputSkin(null)))
/** The theme's control skins: the select's. */
data class ThemeSkins(val select: SelectSkins)

/** A select's skins: the closed box's. */
data class SelectSkins(val closed: InputSkin)

/** The theme's per-target shapes; the themes set none, so the popover radius keeps its default. */
val Theme.shapes: ThemeShapes? get() = null
/** The theme's shapes by target. */
class ThemeShapes(val popover: Float) {
    fun forTarget(target: ShapeTarget): ShapeRadius? = null
}
/** A target's shape: its corner radius. */
data class ShapeRadius(val cornerRadius: Float)

/** The field background: the palette's input background. */
val gg.telvavio.ui.ThemeColors2.fieldBackground: Color get() = inputBackground

/** The props with the menu's layer; a hover style has no props field and is taken. */
fun ComponentProps.copy(layer: gg.telvavio.ui.LayerKind?, hoverStyle: gg.telvavio.ui.Tone?): ComponentProps = copy(layer = layer)

/** A child path with its style variant (the subtitle the path carries). */
fun ComponentProps.child(pathSuffix: String, variant: String?): ComponentProps = child(pathSuffix, null, subtitle = variant)

/** A search field's style variant; the config names none. */
val SearchFieldConfig.styleVariant: String? get() = null

/**
 * A footer row's fields under CollectionPanel's names: its id is the key, its icon the action, its
 * label the text, its variant the button style; the item has no checked or highlighted state.
 */
val FooterItem.key: String get() = id
val FooterItem.action: SelectAction get() = icon
val FooterItem.text: String get() = label
val FooterItem.buttonStyle: gg.telvavio.ui.Tone get() = variant
val FooterItem.checked: Boolean get() = false
val FooterItem.highlighted: Boolean get() = false

/** ThemeColors as the colour scheme the menu's helpers take, with its accent and text colours. */
fun dropdownBackground(colors: ThemeColors): Color = dropdownBackground(colors.scheme)
fun dropdownBorder(colors: ThemeColors): Color = dropdownBorder(colors.scheme)
fun selectedOptionFill(colors: ThemeColors): Color = selectedOptionFill(colors.scheme)
fun chevronColor(colors: ThemeColors): Color = colors.scheme.resolve(ColorRole.SelectChevron, 4288519581L)
val ThemeColors.textAccent: Color get() = scheme.accent
val ThemeColors.iconAccent: Color get() = scheme.accent
val ThemeColors.text: Color get() = scheme.text

/** The select's font size at [scale]: the body size. */
fun selectFontSize(scale: Float): Float = 14f * scale

/** Input heights; the search field in a menu is Normal. */
enum class InputSize(val height: Int) { Normal(36) }

/** A [size]-unit checkbox at [x], [y] (unscaled) showing [checked]; a click fires [action]. */
fun ComponentScope.addCheckbox(
    id: String,
    checked: Boolean,
    action: SelectAction?,
    props: ComponentProps,
    x: Int,
    y: Int,
    size: Int,
    scale: Float,
    theme: Theme,
) = button(id) {
    selected(checked)
    onClick(action)
    bounds { setX(scaled(x, scale)); setY(scaled(y, scale)); setWidth(scaled(size, scale)); setHeight(scaled(size, scale)) }
    card { applyProps(props, gg.telvavio.ui.ComponentKind.Toggle) }
}

/**
 * A one-line text at [x], [y] ([width] by [height], unscaled) in [style] and [color]; the text is
 * drawn at the style's size times [scale]. Alignment, overflow and z-index are taken, not stored.
 */
fun ComponentScope.addTextLabel(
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
    align: gg.telvavio.ui.TextAlign,
    overflow: gg.telvavio.ui.Overflow,
    verticalAlign: gg.telvavio.ui.VerticalAlign? = null,
) = text(id) {
    text(TextValue.literal(text))
    bounds { setX(scaled(x, scale)); setY(scaled(y, scale)); setWidth(scaled(width, scale)); setHeight(scaled(height, scale)) }
    style { textColor(TextValue.literal(color)) }
    card { applyProps(props, textStyle = style) }
}
