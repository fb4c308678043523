/*
 * The call forms ProfileCardKt uses, mapped onto the declared ones: the avatar's image source (its
 * url), the theme's colours under the card's names, a style's depth (its z-index) and bold flag,
 * the card's alignment, size and reveal settings, the name text block,
 * the tooltip and the small button (ButtonContent's buildButtonContent).
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.Animation
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonIcon
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme2
import gg.telvavio.ui.Tone

/** Where the profile card's avatar image comes from. */
object ProfileImageSource {
    /** The image at [url] (its asset key or address); [cached] is the loader's, not the node's. */
    @Suppress("UNUSED_PARAMETER")
    fun url(url: String, cached: Boolean): TextValue<String> = TextValue.literal(url)
}

/** The card's muted fill (the stats cells). */
val Theme2.subtle: Color get() = subtle()

/** The text-on-accent colour: a label on an accent fill (the art card's tag) and the online presence dot. */
val Theme2.onAccent: Color get() = textOnAccent

/** The moderation note's text. */
val Theme2.noteText: Color get() = textMutedSecondary

/** The offline presence dot. */
val Theme2.defaultColor: Color get() = textFaint

/** The icon buttons' shadow. */
val Theme2.shadowColor: Color get() = shadow()

/** The style's stacking depth: its z-index. */
var StyleBuilder.depth: Int
    get() = zIndex
    set(value) { zIndex = value }

/** Whether the style draws bold (the avatar frame's pressed ripple). */
var StyleBuilder.bold: Boolean
    get() = false
    set(value) { setBold(value) }

/** Horizontal text alignment. */
fun CardBuilder.horizontal(value: Alignment) = textAlign(value)

/** Vertical text alignment: start is the top, end the bottom. */
fun CardBuilder.vertical(value: Alignment) = verticalAlign(
    when (value) {
        Alignment.Start -> Alignment2.Top
        Alignment.Center -> Alignment2.Center
        Alignment.End -> Alignment2.Bottom
    },
)

/** The text size. */
fun CardBuilder.size(value: Float) = fontSize(value)

/** The animation the card is revealed with. */
fun CardBuilder.reveal(value: Animation?) = animation(value)

/** An image element [name]. */
fun ComponentScope.imageNode(name: String, block: ComponentScope.(ComponentScope) -> Unit) = image(name, block)

/** The name row's text block: [badge] (shown while [showBadge]) is its icon and [subtitle] its caption. */
fun ComponentScope.addTextBlock(
    key: String, text: String, left: Int, top: Int, w: Int, h: Int, style: TextStyle, color: Color, baseStyle: ComponentProps,
    scale: Float, depth: Int, overflow: Overflow, alignment: Alignment, badge: Icon2?, subtitle: String?, showBadge: Boolean,
) = addTextBlock(
    id = key, text = text, left = left, top = top, width = w, height = h, style = style, color = color, props = baseStyle,
    scale = scale, zIndex = depth, overflow = overflow, textAlign = alignment, icon = badge.takeIf { showBadge }, caption = subtitle,
)

/** A tooltip over [targetKey]: the price card's tooltip with [text], anchored at [anchorBounds] within [placement]. */
fun ComponentScope.showTooltip(
    key: String, text: TextValue<String>, targetKey: String, anchorBounds: Bounds, placement: TooltipPlacement,
    baseComponentStyle: ComponentProps, scale: Float, themeContext: ThemeContext, depth: Int,
) = showTooltip(
    this, key, TooltipContent(contextLabel = (text as? TextValue.Resolved)?.value.orEmpty()), targetKey,
    anchorBounds.x, anchorBounds.y + anchorBounds.height, placement.limit, baseComponentStyle, scale, themeContext, placement.start,
)

/** The small card button: [iconRef] is its action, [icon] the asset drawn, [theme] its props, [depth] its z-index. */
@Suppress("UNUSED_PARAMETER")
internal fun ComponentScope.buildButtonContent(
    key: String, label: TextValue<String>, iconRef: Icon2?, buttonStyle: Tone, iconSource: TextValue<Boolean>, size: ButtonSize,
    icon: ButtonIcon?, height: Int, usesTextLabel: Boolean, scale: Float, themeContext: ThemeContext, theme: ComponentProps,
    depth: Int, labelKey: String, iconSize: Float, bounds: BoundsBuilder.() -> Unit,
) = buildButtonContent(
    key, label, iconRef, buttonStyle, size = size, scale = scale, theme = themeContext, props = theme, labelKey = labelKey,
    icon = icon, height = height, zIndex = depth, iconPresent = TextValue.literal(icon != null), bounds = bounds,
)
