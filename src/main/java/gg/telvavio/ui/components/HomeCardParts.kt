/*
 * The names CardLayouts' hero and banner cards read:
 * the models' fields under the cards' names (a banner's headline, description, call-to-action
 * label, accent, background and action; a hero's highlight colour; a promo's kind), the settings
 * the cards assign as properties (fill, radius, source, content, caption, action, opacity...),
 * the theme colours they name and their text blocks.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.InteractionStyle
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.ThemeColors
import gg.telvavio.ui.ThemeColors2
import gg.telvavio.ui.Tone

/** A promo's kind is its category. */
typealias PromoKind = PromoCategory

val PromoCard.kind: PromoKind get() = category

/** A banner's title, description, call-to-action label, accent colour and background art. */
val BannerData.headline: String get() = title
val BannerData.description: String get() = message
val BannerData.ctaLabel: String get() = caption
val BannerData.accentColor: Color get() = style
val BannerData.backgroundImage: String? get() = icon.key.takeIf { it.isNotBlank() }

/** The hero's highlight colour. */
val LabeledText.highlightColor: Color get() = style

/**
 * The palette's primary colour, the cards' base: its surface, as ColorPalette's primary (0xFF151515)
 * is; the field named accent holds the Text slot, which the cards' headings are drawn in.
 */
val ThemeColors2.primary: Color get() = surface

/** The colours a scope's cards read: its theme's [ThemeColors], under both names. */
val ComponentScope.colors: ThemeColors get() = ThemeColors.of(theme)
val ComponentScope.themeColors: ThemeColors get() = ThemeColors.of(theme)

/** A heading's colour: text on the surface. */
val ThemeColors.heading: Color get() = onSurface

/** The props of the child [name]. */
fun ComponentProps.base(name: String): ComponentProps = withPathPrefix(name)

/** The node's settings the cards assign by name. */
var ComponentScope.source: TextValue<String>?
    get() = primaryText
    set(value) { source(value) }
var ComponentScope.content: TextValue<String>?
    get() = primaryText
    set(value) { text(value) }
var ComponentScope.caption: TextValue<String>?
    get() = secondaryText
    set(value) { secondaryText = value }

/** The action a click fires, by its key. */
var ComponentScope.action: String?
    get() = command?.id
    set(value) { onClick(value?.let { Icon2(it) }) }

/** The pointer response: Default takes the default button tone. */
var ComponentScope.interaction: InteractionStyle
    get() = InteractionStyle.Default
    set(value) { variant(Tone.Default) }

var StyleBuilder.fill: TextValue<Color>?
    get() = background
    set(value) { background(value) }
var StyleBuilder.radius: Float
    get() = 0f
    set(value) { radius(value) }
var StyleBuilder.opacity: TextValue<Float>?
    get() = null
    set(value) { value?.let { opacity(it) } }

/** The opacity while pressed or active. */
var StyleBuilder.activeOpacity: TextValue<Float>?
    get() = null
    set(value) { setRotation(value) }
var StyleBuilder.clipContent: Boolean
    get() = false
    set(value) { clip(value) }

/** The card's props and text style, as a card's `click(…)` sets them. */
fun CardBuilder.click(props: ComponentProps, textStyle: TextStyle? = null) = applyTo(props, null, textStyle)

var CardBuilder.horizontalAlignment: Alignment?
    get() = horizontalAlign
    set(value) { horizontalAlign(value) }
var CardBuilder.verticalAlignment: Alignment2?
    get() = verticalAlign
    set(value) { verticalAlign(value) }

/** The text's line height. */
var CardBuilder.height: Float?
    get() = lineHeight
    set(value) { lineHeight(value) }

/** The text block under the name the banner card gives it. */
fun ComponentScope.textBlock(
    name: String,
    text: String,
    left: Int,
    top: Int,
    width: Int,
    height: Int,
    style: TextStyle,
    color: Color,
    props: ComponentProps,
    scale: Float,
    zIndex: Int,
    overflow: gg.telvavio.ui.Overflow = gg.telvavio.ui.Overflow.Default,
    verticalAlignment: Alignment2? = null,
    maxSize: Float? = null,
) = text(name, text, left, top, width, height, style, color, props, scale, zIndex, null, overflow, verticalAlignment, maxSize = maxSize)
