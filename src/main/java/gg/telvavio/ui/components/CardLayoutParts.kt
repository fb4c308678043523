/*
 * The names CardLayout (computeCardLayout, addCard) reads:
 * the header's fields under the names the card reads them by, the card theme's (ComponentStyle3)
 * art, background, tint, scrim, corner and highlight settings, its text options (the resolver's
 * ComponentOptions) and button (the resolver's ShapeStyle) under the card's names, the art style's
 * glow, shadow and animation, the layout's rectangles and sizes (the ButtonStyle computeCardLayout
 * returns), the brush's face, lift and edge (BrushScaler, ScaleMode), and the node settings the
 * card assigns by name.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.FillMode
import gg.telvavio.ui.InteractionState
import gg.telvavio.ui.LinearGradient
import gg.telvavio.ui.ObjectFit
import gg.telvavio.ui.ScrollBuilder
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextSpan
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.paint.Brush2
import gg.telvavio.ui.paint.Shadow
import gg.telvavio.ui.theme.Brush

/** The card theme CardLayout lays a card out with: [CardTheme]. */
typealias ComponentStyle3 = CardTheme

/** Where a card's text sits: [PanelPlacement] (Top, Bottom, Split). */
typealias ContentAnchor = PanelPlacement

/** A button's horizontal placement: [TextAlignment] (Auto, Left, Center, Right). */
typealias HorizontalAlign = TextAlignment

/** The art's animation: [EffectMode] (None, Float, Pulse). */
typealias ArtAnimation = EffectMode

// The header's fields under the names the card reads them by.

/** Whether the card takes the roomy padding and full text size: the header's divider flag. */
val HeaderConfig.isShowDivider: Boolean get() = showDivider

/** The card's kicker: the header's eyebrow. */
val HeaderConfig.caption: String get() = eyebrow

/** The style key the card resolves its parts' styles under: the header's breadcrumb, none when blank. */
val HeaderConfig.styleKey: String? get() = breadcrumb.takeIf { it.isNotBlank() }

/** The button's action: the leading icon's key. */
val HeaderConfig.icon: String? get() = leadingIcon?.key

/** The card's own action, and the button's when it has none: the trailing icon's key. */
val HeaderConfig.fallbackIcon: String? get() = trailingIcon?.key

/** The card's tooltip: the header's footnote. */
val HeaderConfig.tooltip: String? get() = footnote

/** The art drawn behind the whole card: the header's secondary art. */
val HeaderConfig.backgroundImage: ArtImage? get() = secondaryAction

/** How many of the title's last words are highlighted: the header's level. */
val HeaderConfig.highlightWordCount: Int get() = level

// The card theme's settings under the card's names.

/** Where the text sits: the icon style's slot. */
val CardTheme.contentAnchor: ContentAnchor get() = iconStyle

/** The art's placement, glow and animation: the normal image style. */
val CardTheme.artStyle: ArtStyle get() = normalImage

/** The background image's placement: the hover image style. */
val CardTheme.backgroundStyle: ArtStyle get() = hoverImage

/** The scrim's opacity (0 draws none): the theme's height. */
val CardTheme.scrimOpacity: Float get() = height

/** The card's corner radius: the theme's spacing. */
val CardTheme.cornerRadius: Float get() = spacing

/** The tint laid over the card's face: the ring brush. */
val CardTheme.tintBrush: Brush2? get() = ringBrush

/** The Split art panel's colour: the theme's colour filter. */
val CardTheme.artPanelColor: Color get() = colorFilter

/** The highlighted title words' options: the focus text options. */
val CardTheme.highlightText: ComponentOptions get() = focusShadow

// Text options under the card's names.

/** The text size multiplier. */
val ComponentOptions.height: Float get() = scale

/** Whether the text is upper-cased. */
val ComponentOptions.allCaps: Boolean get() = uppercase

/** Whether the text takes the body font. */
val ComponentOptions.useBodyFont: Boolean get() = body

/** Whether the text takes the title (heading) font. */
val ComponentOptions.useTitleFont: Boolean get() = heading

/** The promo font the text takes, if any. */
val ComponentOptions.fontId: String? get() = font

/** Whether the gradient shifts (a rotate or shift paint). */
val ComponentOptions.gradientShift: Boolean get() = animated

/** Whether the colour cycles (a rainbow). */
val ComponentOptions.rainbow: Boolean get() = cycle

/** Whether the text casts its shadow: Off never, On always strongly, Auto by the art under it. */
val ComponentOptions.shadow: ToggleState get() = toggle

// The button's settings under the card's names.

/** Whether the button is hidden (clipped away). */
val ShapeStyle.isClipped: Boolean get() = elevated

/** Whether the button is stroked: it then shows the header's tertiary art instead of a label. */
val ShapeStyle.isStroked: Boolean get() = pill

/** The button's horizontal placement. */
val ShapeStyle.ramp: HorizontalAlign get() = textAlignment

/** The button's vertical placement. */
val ShapeStyle.gravity: VerticalPlacement get() = verticalPlacement

/** The button's size (its height and font scale). */
val ShapeStyle.contentScale: ComponentSize get() = size

/** Whether a label button spans the width. */
val ShapeStyle.fillWidth: Boolean get() = fullWidth

/** The button's fill box. */
val ShapeStyle.fill: Brush2 get() = box

/** The button's outline box. */
val ShapeStyle.outline: Brush2 get() = hoverBox

/** The button label's text options. */
val ShapeStyle.labelText: ComponentOptions get() = text

// The art style's glow, shadow and animation.

/** The art's glow colour: its colour filter. */
val ArtStyle.glowColor: Color? get() = colorFilter

/** The art's glow spread: its left crop (the style's blur). */
val ArtStyle.glowSize: Float get() = cropLeft

/** The art's shadow blur: none (the style holds no shadow). */
val ArtStyle.shadowBlur: Float get() = 0f

/** The art's shadow colour: transparent (the style holds no shadow). */
val ArtStyle.shadowColor: Color get() = Color.transparent

/** The art's alignment in its area: centred (computeArtBounds has placed it). */
val ArtStyle.alignment: Alignment get() = Alignment.Center

/** Whether the art is flipped: its clipped flag (the resolver's flip). */
val ArtStyle.transform: Boolean get() = clipped

/** The art's animation. */
val ArtStyle.animation: ArtAnimation get() = blendMode

// The layout computeCardLayout returns (ButtonStyle) under the card's names.

/** The art region. */
val ButtonStyle.inner: Rect2? get() = background
/** The placed art. */
val ButtonStyle.art: Rect2? get() = hoverBackground
/** The content box. */
val ButtonStyle.content: Rect2 get() = foreground
/** The scrim. */
val ButtonStyle.scrim: Rect2? get() = outline
/** Whether the scrim darkens from the bottom. */
val ButtonStyle.scrimFromBottom: Boolean get() = enabled
/** Whether the scrim is dark at both ends (Split). */
val ButtonStyle.splitScrim: Boolean get() = visible
/** The kicker line. */
val ButtonStyle.kicker: Rect2? get() = pressedBackground
/** The title line(s). */
val ButtonStyle.title: Rect2 get() = labelColor
/** The subtitle line. */
val ButtonStyle.subtitle: Rect2? get() = iconTint
/** The description lines. */
val ButtonStyle.description: Rect2? get() = shadow
/** The button. */
val ButtonStyle.button: Rect2? get() = border
/** Whether the text lies over art. */
val ButtonStyle.hasArt: Boolean get() = focusable
/** Whether the text is centred (Spotlight). */
val ButtonStyle.isSpotlight: Boolean get() = selected
/** The title's font size. */
val ButtonStyle.titleSize: Float get() = width
/** The subtitle's font size. */
val ButtonStyle.subtitleSize: Float get() = height
/** The kicker's font size. */
val ButtonStyle.kickerSize: Float get() = radius
/** The description's font size. */
val ButtonStyle.descriptionSize: Float get() = padding

/** The part of this rectangle inside [other]. */
fun Rect2.clipTo(other: Rect2): Rect2 = intersection(other)

/** A text's width in the body font (TextMeasurer's body measure). */
fun TextMeasure.measureBody(text: String, fontSize: Float): Float = TextMeasurer.measureBody(text, fontSize).toFloat()

/** A text's width in the title font (TextMeasurer's heading measure). */
fun TextMeasure.measureTitle(text: String, fontSize: Float): Float = TextMeasurer.measureHeading(text, fontSize).toFloat()

/** The baseline shift of the promo font [fontName] at [size]; none without a font. */
fun FontMetrics.computeBaselineShift(fontName: String?, size: Float): Float =
    fontName?.let { computeBaselineShift(it, size) } ?: 0f

// The brush's parts.

/** The brush's shadow layers. */
val Brush2.shadows: List<gg.telvavio.ui.theme.Shadow> get() = layers

/** The brush's stroke. */
val Brush2.stroke: gg.telvavio.ui.theme.Border3 get() = border

/** Which part of a brush a layer draws: all of it, its face (fill), its lift (shadows, glow) or its edge (stroke). */
enum class ScaleMode { Whole, Face, Lift, Edge }

/** Scales a brush for the card's scale and keeps the part [mode] draws. */
object BrushScaler {
    private val clear = Brush.SolidBrush(Color.transparent)

    /** [brush] at [scale] (radius and stroke width), holding only what [mode] draws. */
    fun scale(brush: Brush2, scale: Float, mode: ScaleMode): Brush2 {
        val scaled = brush.copy(radius = brush.radius * scale, border = brush.border.copy(width = brush.border.width * scale))
        return when (mode) {
            ScaleMode.Whole -> scaled
            ScaleMode.Face -> scaled.copy(border = scaled.border.copy(width = 0f), layers = emptyList(), shadow = null, glow = null)
            ScaleMode.Lift -> scaled.copy(background = clear, border = scaled.border.copy(width = 0f))
            ScaleMode.Edge -> scaled.copy(background = clear, layers = emptyList(), shadow = null, glow = null)
        }
    }
}

// The node settings the card assigns by name.

/** The scope's spacing factor: its scale. */
val ComponentScope2.spacing: Float get() = scale

/** A copy of the scope whose parts' styles resolve under [caption]. */
fun ComponentScope2.copy(caption: String): ComponentScope2 =
    copy(id = id, path = caption, kind = kind, variant = variant, icon = icon, style = style, scale = scale, theme = theme)

/** The props of the part [name] in widget kind [kind], with the style selector [selector] when one is given. */
fun ComponentScope2.resolve(name: String? = null, kind: ComponentKind? = null, selector: String? = null): ComponentProps =
    createSpec(name, kind, style = selector ?: style)

/** An image node's source, bound. */
var ComponentScope.imageSource: TextValue<String>?
    get() = primaryText
    set(value) { source(value) }

/** A brush laid on the node: its fill colour, stroke, corner radius and first shadow layer. */
var StyleBuilder.brush: Brush2?
    get() = null
    set(value) {
        if (value == null) return
        background(TextValue.literal(value.background.color))
        if (value.border.width > 0f) border(value.border.paint.color, value.border.width)
        radius(value.radius)
        value.layers.firstOrNull()?.let { shadow(it.color, 0.10f, 0.16f) }
    }

/** A brush's stroke laid on the node as its border. */
fun StyleBuilder.border(value: Brush2) {
    if (value.border.width > 0f) border(value.border.paint.color, value.border.width)
}

/** The node's hover effects. */
object StyleEffects {
    /** The hovered state. */
    val hover: InteractionState = InteractionState.Hovered
}

/** The node's effects (its hover state). */
val StyleBuilder.effects: StyleEffects get() = StyleEffects

/** The node's vertical gradient. */
var StyleBuilder.gradient: LinearGradient?
    get() = null
    set(value) {
        if (value != null) applyLinearGradient(value.start, value.end, value.tileMode, value.stops.map { it.position to it.color })
    }

/** How an image fills its bounds: Contain keeps its ratio, Stretch fills them. */
var StyleBuilder.fillMode: FillMode?
    get() = null
    set(value) { fit(if (value == FillMode.Contain) ObjectFit.Contain else ObjectFit.Stretch) }

/** An image's alignment in its bounds (taken: the art is already placed). */
@Suppress("UNUSED_PARAMETER")
var StyleBuilder.imageAlignment: TextValue<Alignment>?
    get() = null
    set(value) {}

/** The text's alignment. */
var CardBuilder.textAlign: Alignment?
    get() = alignment
    set(value) { textAlign(value) }

/** The text's styled spans. */
var CardBuilder.textSpans: List<TextSpan>?
    get() = spans
    set(value) { spans = value }

/** Whether the text wraps to more lines. */
var CardBuilder.multiline: Boolean
    get() = wrap
    set(value) { wrap = value }

/** The text's shadow: whether one is cast (the card has no shadow offset or blur). */
var CardBuilder.textShadow: Shadow?
    get() = null
    set(value) { shadowEnabled = value != null }

/** The text's gradient fill (taken: the text draws in its colour). */
@Suppress("UNUSED_PARAMETER")
var CardBuilder.textFill: TextGradient?
    get() = null
    set(value) {}

/** The promo font the text takes (taken: the renderer has the theme's fonts only). */
@Suppress("UNUSED_PARAMETER")
var CardBuilder.fontFamily: String?
    get() = null
    set(value) {}

/** Whether the image is flipped (taken: the renderer does not flip images). */
@Suppress("UNUSED_PARAMETER")
var CardBuilder.imageTransform: Boolean
    get() = false
    set(value) {}

/** The image's shadow blur (taken: the art style holds none). */
@Suppress("UNUSED_PARAMETER")
var CardBuilder.shadowBlur: Float
    get() = 0f
    set(value) {}

/** The image's shadow colour (taken: the art style holds none). */
@Suppress("UNUSED_PARAMETER")
var CardBuilder.shadowColor: Color
    get() = Color.transparent
    set(value) {}

/** Whether the container clips its children. */
var ScrollBuilder.clipChildren: Boolean
    get() = false
    set(value) { clipChildren(value) }
