/*
 * What the common button and label widgets build with, under the names they call it by: the
 * style path a widget carries (Style, the component props), the theme it is drawn in
 * (ThemeContext, the colour theme) and its palette's roles, the pressable container a button is
 * built in, the label form of addTextBlock, and the focus ring a focusable widget draws; the
 * colour-scheme roles they read, and the DSL blocks they open under other names (options = the
 * scroll block, flags = the card block).
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonIcon
import gg.telvavio.ui.ButtonVariant
import gg.telvavio.ui.Bindable
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ColorMath
import gg.telvavio.ui.ColorScheme
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Dimension
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.ScrollBuilder
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme2
import gg.telvavio.ui.ThemeColors2

/** The packed ARGB value, as callers read it. */
fun Color.argb(): Long = argb

/** Text drawn over a light fill: the theme's dark contrast text. */
fun Theme2.textOnLight(): Color = accentAltContrastText

/**
 * Whether the scheme adapts its text and icon colours to what lies under them: a scheme whose
 * text or background colour is not the default theme's.
 */
fun Theme2.isAdaptive(): Boolean = text != Theme2.default.text || background != Theme2.default.background

/** The scheme's body text colour. */
fun Theme2.text(): Color = text

/** The colour of a plain icon. */
fun Theme2.iconColor(): Color = textSubtle

/** The colour scheme the node is built with. */
fun ComponentScope.colorScheme(): ColorScheme = theme

/** The colour scheme the style block is built with. */
fun StyleBuilder.colorScheme(): ColorScheme = context

/** The opacity of the node's fill. */
fun StyleBuilder.fillOpacity(value: Bindable<Float>) = opacity(value)

/** The container settings under the name some widgets give them (clipping the children). */
fun ComponentScope.options(block: ScrollBuilder.(ScrollBuilder) -> Unit) = scroll(block)

/** Children drawn outside the node are cut off at its edge. */
fun ScrollBuilder.clipChildren(value: Boolean) = clip(value)

/** The node's behaviour flags (interactive and the like) live on its card. */
fun ComponentScope.flags(block: CardBuilder.(CardBuilder) -> Unit) = card(block)

/** The node's button tone, as a select button sets it. */
fun ComponentScope.style(value: ButtonVariant) = variant(value)

/** The node's text style block: its colours, fill and spacing. */
fun ComponentScope.text(block: (StyleBuilder) -> Unit) = block(styleBuilder)

/** The node's icon given as a nine-slice asset: its key. */
fun ComponentScope.icon(value: gg.telvavio.ui.NineSliceSpec?) { iconName = value?.key }

/** The presence colours a status word maps to: online, away, do not disturb, offline. */
val Theme2.online: Color get() = success
val Theme2.away: Color get() = warning
val Theme2.dnd: Color get() = danger
val Theme2.offline: Color get() = textMuted

/** The theme's primary text colour. */
val Theme2.primaryText: Color get() = text

/** The theme colours a style block names as tokens: the surface, its outline and the overlay. */
class StyleTokens(theme: Theme2) {
    val surface: Color = theme.surface
    val outline: Color = theme.outline()
    val overlay: Color = theme.overlay()
}

/** The tokens of the theme the style block is built with. */
val StyleBuilder.tokens: StyleTokens get() = StyleTokens(context)

/** A [width]-wide border in [color]. */
fun StyleBuilder.token(color: Color, width: Number) = border(color, width)

/** [color] laid over the node at [hoverAlpha] when hovered and [pressedAlpha] when pressed. */
fun StyleBuilder.token(color: Color, hoverAlpha: Float, pressedAlpha: Float) {
    setHoverColor(TextValue.literal(withAlpha(color, (hoverAlpha * 255).toInt())))
    setPressedColor(TextValue.literal(withAlpha(color, (pressedAlpha * 255).toInt())))
}

/** The style path a widget carries is its component props. */
typealias Style = ComponentProps

/** The theme a widget is drawn in is the colour theme. */
typealias ThemeContext = Theme2

/** The theme's palette. */
fun Theme2.palette(): ThemeColors2 = palette

/** The palette's foreground (text) colour: its Text slot (the field named text holds the text-on-accent slot). */
fun ThemeColors2.foreground(): Color = textPrimary

/** The palette's accent colour: its Accent slot (the field named accent holds the Text slot). */
fun ThemeColors2.accent(): Color = readSlot(gg.telvavio.ui.ThemeColorSlot.Accent)

/** The props with [selector] as their style key. */
fun ComponentProps.copy(selector: String?): ComponentProps = copy(key = selector)

/** The props scoped under [suffix], of widget kind [size] when one is given (withPathPrefix). */
fun ComponentProps.scoped(suffix: String, size: ComponentKind? = null): ComponentProps = withPathPrefix(suffix, size)

/**
 * A pressable button node [key]: [icon] as its content, [variant] its tone, [enabled]
 * bound, [background] its fill with [cornerRadius] at [zIndex], [height] × [scale] tall, its path
 * from [style]. [bounds] places it and [content] builds its children, [text]'s label among them,
 * so the node carries no text of its own. The icon's key is also the
 * action a click on the button fires, as the components keep one handle (Icon2) in their icon and
 * action slots.
 */
fun ComponentScope.pressable(
    key: String,
    text: TextValue<String>,
    icon: ButtonIcon?,
    variant: ButtonVariant,
    enabled: TextValue<Boolean> = TextValue.literal(true),
    background: Color = Color.transparent,
    height: Int = 48,
    scale: Float = 1f,
    theme: ThemeContext = Theme2.default,
    style: Style = ComponentProps(),
    zIndex: Int = 12,
    cornerRadius: Float = 0f,
    bounds: (BoundsBuilder) -> Unit = {},
    content: (ComponentScope) -> Unit = {},
) = button(key) {
    iconName = icon?.key
    onClick(icon?.let { Icon2(it.key) })
    variant(variant)
    enabled(enabled)
    style {
        background(TextValue.literal(background))
        radius(cornerRadius)
        zIndex(zIndex)
    }
    card { applyTo(style, ComponentKind.Button) }
    bounds { height(px(height, scale)); bounds(this) }
    content(this)
}

/**
 * A text node [id] showing [text] at [x], [y] in a [width] × [height] box (unscaled), in [style]
 * and [color], its path from [appearance]: addTextBlock with the label's names. [textAlign] aligns
 * it across, [verticalAlignment] down; [maxLines] 0 means no limit. [minFontSize] is the smallest
 * size a shrink-to-fit label may take, which no layout reads. [spans] style parts of the text
 * and [lineHeight] sets its line height; text is not selectable in the DSL, so [selectable] is
 * taken, not stored.
 */
fun ComponentScope.label(
    id: String,
    text: String,
    x: Int,
    y: Int,
    width: Int,
    height: Int,
    style: TextStyle,
    color: Color,
    appearance: ComponentProps,
    scale: Float = 1f,
    zIndex: Int = 12,
    textAlign: Alignment? = null,
    overflow: Overflow = Overflow.Default,
    verticalAlignment: Alignment2? = null,
    fontSize: Float? = null,
    wrap: Boolean = false,
    minFontSize: Float? = null,
    maxLines: Int = 0,
    spans: List<gg.telvavio.ui.TextSpan>? = null,
    selectable: Boolean = false,
    lineHeight: Float? = null,
) {
    addTextBlock(
        id, text, x, y, width, height, style, color, appearance, scale, zIndex,
        overflow = overflow, textAlign = textAlign, wrap = wrap || maxLines != 1, fontSize = fontSize,
        verticalAlignment = verticalAlignment, spans = spans, lineHeight = lineHeight,
    )
}

/**
 * The ring [id] a focusable widget [owner] draws round itself when it has the keyboard focus: a
 * [width] × [height] outline in [color] with corner [radius] (unscaled), owned by [owner]. It is
 * hidden until focus shows it.
 */
fun ComponentScope.focusRing(owner: String, id: String, width: Int, height: Int, scale: Float, color: Color, radius: Int) = child(id) {
    bounds { width(px(width, scale)); height(px(height, scale)) }
    style {
        background(TextValue.literal(Color.transparent))
        border(color, 2f * scale)
        radius(radius * scale)
    }
    card { ownerId(owner); interactive(false) }
    visible(false)
}
