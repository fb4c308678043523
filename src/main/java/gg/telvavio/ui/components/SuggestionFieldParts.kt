/*
 * The names SuggestionFieldKt's buildSuggestionField is written against, joined to the
 * ComponentScope DSL: the text field (an Input node whose text is bound to its own id, so typed
 * text lands there), the popup's scroll and list panels, the field's slot icons and texts, the
 * card settings it gives the field and the list, the theme's input and menu colours, the colour
 * scope its rows read, and its scrollbar's settings. Settings no node field or painter reads are
 * taken and not stored (noted at each).
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.ImageSource
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.SuggestionItem
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.ThemeColors2

/**
 * A text field [name]: an Input node whose text is bound to the value key [name] (empty until
 * typed into), so a click focuses it and the keys typed reach that key.
 */
fun ComponentScope.textField(name: String, block: ComponentScope.() -> Unit) = textInput(name) {
    text(TextValue.binding(name, ""))
    block()
}

/** The suggestions' scroll pane and plain list. */
fun ComponentScope.scrollPanel(name: String, block: ComponentScope.() -> Unit) = deferScroll(name) { block() }
fun ComponentScope.listPanel(name: String, block: ComponentScope.() -> Unit) = child(name) { block() }

/** The field's placeholder: the card's hint. */
fun ComponentScope.placeholder(value: TextValue<String>) { cardBuilder.hint = (value as? TextValue.Resolved)?.value }

/** An image node's source: the asset its text names. */
fun ComponentScope.imageSource(value: TextValue<String>) = source(value)

/** The colours a suggestion row reads: the palette. */
fun ComponentScope.color(): ThemeColors2 = palette

/** The success text colour (ThemeFactory's mix of the active and accent colours). */
val ThemeColors2.successText: Color get() = gg.telvavio.ui.ColorMath.mix(active, accent, 0.2f)

/** The field's slots under the names the suggestion field reads: its icon leads; it names no trailing icon, label or hint. */
val ComponentSlots2.leadingIcon: Icon2? get() = icon
val ComponentSlots2.trailingIcon: Icon2? get() = null
val ComponentSlots2.label: String? get() = null
val ComponentSlots2.hint: String? get() = null

/** The field's card from [props] in the theme's input style (the style has no card field and is taken). */
fun CardBuilder.applyTo(props: ComponentProps, kind: ComponentKind?, inputStyle: IconStyle) = applyTo(props, kind)

/** The field's grouped items, length limit and scrolling flag: no node field holds them (taken). */
fun CardBuilder.items(value: List<SuggestionItem>) {}
fun CardBuilder.maxLength(value: Int?) {}
fun CardBuilder.scrollable(value: Boolean) {}

/** The list's content height. */
fun CardBuilder.contentHeight(value: Float) { contentHeight = value }

/** The field's label and vertical alignment. */
fun CardBuilder.label(value: String?) = setLabel(value)
fun CardBuilder.alignment(value: Alignment2) = setAlignment(value)

/** The node a popup or row is anchored to: its owner. */
fun CardBuilder.anchor(name: String) = ownerId(name)

/** A style property by key; the popup's border width has no style field and is taken. */
fun StyleBuilder.property(key: String, value: Number) {}
/** The style properties addressed by key. */
object StyleProperty {
    object Keys {
        fun borderWidth(): String = "borderWidth"
    }
}

/** The theme's controls as the suggestion field calls them, and the input's style and colours. */
operator fun ThemeControls.invoke(): ThemeControls = this
fun Theme.controls(): ThemeControls = controls

/** Whether the theme skins a disabled input with an asset; the colour themes carry none. */
fun Theme.hasDisabledAsset(): Boolean = false

/** The theme's menu colours: the popup's fill and a row's. */
fun Theme.menu(): MenuColors = MenuColors(this)
/** A menu's colours in [theme]. */
class MenuColors(private val theme: Theme) {
    fun background(): Color = theme.surfaceOverlay
    fun itemBackground(): Color = theme.surfaceRaised
}

/**
 * The suggestions' scrollbar settings as the field gives them, onto ScrollThumbConfig: the target
 * id is its title, the scroll offset its state, the thumb texture its source; the thumb's shadow
 * is taken.
 */
fun ScrollbarConfig(
    targetId: String,
    scrollOffset: TextValue<Float>,
    visible: TextValue<Boolean>,
    thumbRatio: Float,
    thumbTexture: ImageSource,
    thumbShadowEnabled: Boolean,
): ScrollThumbConfig = ScrollThumbConfig(title = targetId, width = scrollOffset, visible = visible, source = thumbTexture, thumbRatio = thumbRatio)

/**
 * A row's text [id] at [x], [y] in [style] and [tint], its card from [props], vertically aligned
 * by [alignment]: ButtonWidgets' label under the names the suggestion rows give it.
 */
fun ComponentScope.label(
    id: String,
    text: String,
    x: Int,
    y: Int,
    width: Int,
    height: Int,
    style: TextStyle,
    tint: Color,
    props: ComponentProps,
    scale: Float,
    zIndex: Int,
    alignment: Alignment2?,
) = label(id, text, x, y, width, height, style, tint, props, scale, zIndex, verticalAlignment = alignment)
