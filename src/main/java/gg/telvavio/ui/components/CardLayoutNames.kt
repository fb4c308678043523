/*
 * The names the card files (PaddedCard, CardComponents, ArtCard) call,
 * each pointed at the member that does the work: props relocated to a card's name and suffixed for
 * its parts, the props copied onto a card, the accent palette's card background (the default
 * theme's surface), the stat card's content; for renderArtCard the CardModel members read under
 * other names, the art region and copy layout, the font metrics, design-unit dimensions, the
 * theme's foreground, the node's tooltip and enabled bindings, a scope's part props and the
 * textBox form with overflow, vertical alignment and spans.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind

/** [withRelocatedPath] under PaddedCard's name: [fullPath] is the props' subtitle (style class). */
fun ComponentProps.relocatedTo(path: String, kind: ComponentKind? = null, fullPath: String? = null): ComponentProps =
    withRelocatedPath(path, kind, fullPath)

/** [withPathPrefix] under PaddedCard's name: [fullPath] is the props' subtitle (style class). */
fun ComponentProps.pathSuffixed(path: String, kind: ComponentKind? = null, fullPath: String? = null): ComponentProps =
    withPathPrefix(path, kind, fullPath)

/** [applyTo] under PaddedCard's name. */
fun CardBuilder.styleProps(props: ComponentProps, kind: ComponentKind? = null) = applyTo(props, kind)

/** The accent palette's card background: the default theme's surface. */
val Theme2.Palette.cardBackground: Color get() = gg.telvavio.ui.Theme2.default.surface

/** A stat card's content (CardComponents' addCardWithContent): the [StatItem] addStatRow draws. */
typealias StatContent = StatItem

/** The card's id under renderArtCard's name: its [CardModel.key]. */
val CardModel.id: String get() = key

/** The small line above the headline: the card's [CardModel.caption]. */
val CardModel.kicker: String get() = caption

/** The copy under the headline: the card's [CardModel.detail]. */
val CardModel.body: String? get() = detail

/** The key of the action a click on the card fires: its actions' primary action. */
val CardModel.action: String? get() = actions?.primaryAction?.key

/** The key of the action graphic's or tag's action: its actions' secondary action. */
val CardModel.secondaryAction: String? get() = actions?.secondaryAction?.key

/** The action graphic's label or tag text: its actions' primary label (none without actions or with an empty one). */
val CardModel.actionLabel: String? get() = actions?.primary?.ifEmpty { null }

/** A region of an image, in image pixels: [x], [y], [width] by [height]. */
data class ArtRegion(val x: Int, val y: Int, val width: Int, val height: Int)

/** Where measureCardText puts the copy: each line's top, height and font size. */
data class CopyLayout(
    val headlineY: Float,
    val headlineHeight: Float,
    val headlineSize: Float,
    val bodyY: Float,
    val bodyHeight: Float,
    val bodySize: Float,
)

/** The font metrics measureCardText sizes text with: [FontMetrics]. */
fun gg.telvavio.ui.Fonts.metrics(): FontMetrics = FontMetrics

/** The pixel size of a font of [size]: the size itself (the callers' sizes are already scaled). */
fun FontMetrics.pixelSize(size: Float): Float = size

/** A length in design units times [units]: [dimension]. */
fun Number.toDimension(units: Float = 1f): gg.telvavio.ui.Dimension = dimension(units)

/** The theme's foreground (text) colour. */
val gg.telvavio.ui.Theme2.foreground: Color get() = text

/** The node's tooltip text, as a bound value. */
var gg.telvavio.ui.ComponentScope.tooltip: gg.telvavio.ui.TextValue<String>?
    get() = cardBuilder.tooltip?.let { gg.telvavio.ui.TextValue.literal(it) }
    set(value) { setTooltip(value) }

/** Whether the node is enabled, as a bound value ([gg.telvavio.ui.ComponentScope.enabledBinding]). */
var gg.telvavio.ui.ComponentScope.enabled: gg.telvavio.ui.TextValue<Boolean>
    get() = enabledBinding
    set(value) { enabledBinding = value }

/**
 * The props of the scope's part [role] (the scope's path suffixed by it) in widget kind
 * [supportedKind], with the style selector [selectorType] when one is given.
 */
fun ComponentScope2.copy(role: String? = null, supportedKind: ComponentKind? = null, selectorType: String? = null): ComponentProps =
    createSpec(role, supportedKind, style = selectorType ?: style)

/**
 * textBox with an [overflow] mode, a vertical alignment ([verticalAlign]) and styled [spans]
 * (renderArtCard's form).
 */
fun gg.telvavio.ui.ComponentScope.textBox(
    id: String, text: String, x: Int, y: Int, width: Int, height: Int, style: gg.telvavio.ui.TextStyle, color: Color,
    props: ComponentProps, scale: Float, layer: Int, align: gg.telvavio.ui.Alignment? = null,
    overflow: gg.telvavio.ui.Overflow? = null, verticalAlign: gg.telvavio.ui.Alignment2?,
    spans: List<gg.telvavio.ui.TextSpan>? = null,
) = addTextBlock(
    name = id, text = text, left = x, top = y, width = width, height = height, style = style, color = color,
    props = props, scale = scale, zIndex = layer, textAlign = align, overflow = overflow ?: gg.telvavio.ui.Overflow.Default,
    verticalAlign = verticalAlign, spans = spans,
)
