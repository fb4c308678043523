/*
 * The parts CardRenderer's marketplace item card is built from:
 * the card's background and art panel, its action button (ButtonRenderer's), its
 * text blocks (TextBlocks' under the card's argument names), the scope and style setters
 * under the card's names, the named child props and the theme's contrast helpers.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.BorderStyle
import gg.telvavio.ui.ButtonIcon
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.FillMode
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.ThemeColors2
import gg.telvavio.ui.Tone

/** The node's button tones at rest, on hover and pressed. */
fun ComponentScope.setStyleNeutral(value: Tone) = buttonStyle(value)
fun ComponentScope.setHoverStyle(value: Tone?) = hoverStyle(value)
fun ComponentScope.setPressedStyle(value: Tone?) = pressedStyle(value)

/** An image node's source. */
fun ComponentScope.setSource(value: TextValue<String>?) = source(value)

/** An outline of [color], [width] wide: the node's border. */
fun StyleBuilder.outline(color: Color?, width: Number) = border(color, width)

/** The props of the child [name]: withPathPrefix under the card's name for it. */
fun ComponentProps.copyNamed(name: String, size: ComponentKind? = null, subtitle: String? = null): ComponentProps =
    withPathPrefix(name, size, subtitle)

/** The theme the scope is built with, which the card asks for contrast and surface colours. */
fun ComponentScope.uiContext(): Theme = theme

/** [color] adjusted to read against [background]. */
fun Theme.ensureContrast(color: Color, background: Color): Color = adjustContrast(color, background)

/** The theme's own values, where the card reads its muted text. */
fun Theme.base(): Theme = this

/** The colour of muted text. */
fun Theme.mutedText(): Color = textMuted

/** The colour cards are filled with. */
fun ThemeColors2.cardBackground(): Color = surface

/** The colour of primary text. */
fun ThemeColors2.textPrimary(): Color = textPrimary

/**
 * The card's background, [width] by [height], rounded when [rounded], and the panel behind its
 * art, [artHeight] high, in [artColor].
 */
fun ComponentScope.renderCardBackground(
    id: String,
    width: Int,
    height: Int,
    artHeight: Int,
    artColor: Color,
    scale: Float,
    theme: Theme,
    rounded: Boolean,
) {
    panel("$id-background") {
        bounds {
            left(dimension(0, scale))
            top(dimension(0, scale))
            width(dimension(width, scale))
            height(dimension(height, scale))
        }
        style {
            background(TextValue.literal(theme.palette().cardBackground()))
            radius(if (rounded) 12f * scale else 0f)
            zIndex(11)
        }
    }
    panel("$id-art-panel") {
        bounds {
            left(dimension(16, scale))
            top(dimension(18, scale))
            width(dimension(width - 32, scale))
            height(dimension(artHeight, scale))
        }
        style {
            background(TextValue.literal(artColor))
            radius(if (rounded) 10f * scale else 0f)
            zIndex(11)
        }
    }
}

/**
 * ButtonRenderer's button under the card's name: labelled [text], tinted [tint], at ([x], [y]),
 * [width] wide; [icon]'s key is the action it fires.
 */
fun ComponentScope.renderButtonAction(
    key: String,
    text: String,
    icon: Icon2?,
    tint: Color,
    props: ComponentProps,
    x: Int,
    y: Int,
    width: Int,
    scale: Float,
    theme: Theme,
    selected: Boolean,
    enabled: TextValue<Boolean>,
) = renderButton(this, key, text, icon?.let { ButtonIcon.Simple(it.key) }, tint, props, x, y, width, scale, theme, selected, enabled)

/**
 * TextBlocks' text block under the card's names: [alignment] is its text alignment,
 * [textAlign] its vertical alignment, [background] its border style. The text block has no glow
 * or filled setting; [glow] and [filled] are taken as the card passes them.
 */
fun ComponentScope.buildTextBlockContent(
    id: String,
    text: String,
    x: Int,
    y: Int,
    width: Int,
    height: Int,
    textStyle: TextStyle,
    color: Color,
    style: ComponentProps,
    scale: Float,
    fontSize: Int,
    alignment: Alignment? = null,
    overflow: Overflow = Overflow.Default,
    textAlign: Alignment2? = null,
    lineHeight: Float? = null,
    background: BorderStyle? = null,
    fill: FillMode? = null,
    glow: Boolean = false,
    filled: Boolean = false,
) = addTextBlock(
    name = id,
    text = text,
    left = x,
    top = y,
    width = width,
    height = height,
    style = textStyle,
    color = color,
    props = style,
    scale = scale,
    align = textAlign,
    overflow = overflow,
    textAlign = alignment,
    border = background,
    fill = fill,
    fontSize = fontSize.toFloat(),
    lineHeight = lineHeight,
)
