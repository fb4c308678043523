/*
 * The child builders and helpers the common widgets (scroll panes, scrollbars, tab strips) open
 * their nodes with: each builds a child of its widget kind, the same way ComponentScope's own
 * builders do, and a few small helpers their callers share.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.ThemeColors2
import gg.telvavio.ui.Tone
import gg.telvavio.ui.WidgetKind

/** Builds the child [name] of widget kind [kind] and appends it, as ComponentScope's builders do. */
fun ComponentScope.addChild(name: String, kind: WidgetKind, block: ComponentScope.(ComponentScope) -> Unit) {
    val scope = ComponentScope(name, kind, theme)
    scope.block(scope)
    children += scope.build()
}

/** A scroll container. */
fun ComponentScope.scrollPane(name: String, block: ComponentScope.(ComponentScope) -> Unit) = addChild(name, WidgetKind.Scroll, block)

/** A scrollbar. */
fun ComponentScope.scrollbar(name: String, block: ComponentScope.(ComponentScope) -> Unit) = addChild(name, WidgetKind.Scrollbar, block)

/** A strip of tabs. */
fun ComponentScope.tabs(name: String, block: ComponentScope.(ComponentScope) -> Unit) = addChild(name, WidgetKind.TabStrip, block)

/** The node's card settings, under the name `frame`. */
fun ComponentScope.frame(block: CardBuilder.(CardBuilder) -> Unit) = card(block)

/** A bound width (a scrollbar's thumb), kept as the style's column width. */
fun ComponentScope.width(value: TextValue<Float>) { styleBuilder.setWidth(value) }

/** An icon used only when the node has none. */
fun ComponentScope.iconFallback(value: Icon2?) { if (iconName == null) icon(value) }

/** [props] applied to [card] with the default content size [kind]. */
fun applyTo(card: CardBuilder, props: ComponentProps, kind: ComponentKind? = null) = card.applyTo(props, kind)

/** [props] with the label, widget kind and style class given. */
fun copyAndSet(props: ComponentProps, label: String, kind: ComponentKind, styleClass: String): ComponentProps =
    props.copy(label = label, widget = kind, style = styleClass)

/** A theme's scrollbar look: the thumb's style class, the hint shown when none is given, the label colour. */
data class ScrollbarPalette(val thumbStyleClass: String, val defaultHint: String?, val label: Color)

/** The scrollbar look of this palette: the generic thumb class, no hint, its secondary text colour. */
val ThemeColors2.scrollbar: ScrollbarPalette get() = ScrollbarPalette("scrollbar-thumb", null, secondaryText)

/** A theme's frame colours: a framed panel's background and header, its border and a highlighted row. */
data class FrameColors(val background: Color, val header: Color, val border: Color, val highlight: Color)

/** The frame colours of this theme, from its surfaces. */
val gg.telvavio.ui.Theme2.frame: FrameColors get() = FrameColors(surface, surfaceRaised, surfaceRaisedBorder, selectionHighlight)

/** A node's content source (an image's asset key) given as its icon. */
fun ComponentScope.icon(value: TextValue<String>) = source(value)

/** The text a card shows, as its label. */
fun CardBuilder.text(value: String) = label(value)

/** The card's corner radius. */
fun CardBuilder.radius(value: Float) = cornerRadius(value)

/** The text colours a style block reads its label colour from. */
data class TextColors(val label: Color)

/** The text colours of this style's theme: labels in the theme's text colour. */
fun gg.telvavio.ui.StyleBuilder.style(): TextColors = TextColors(palette.text)

/**
 * The binding that shows a tooltip while the pointer is over its anchor: `runtime.hover.<anchor>`,
 * false until the pointer path sets it.
 */
fun hoverBinding(anchor: String): TextValue<Boolean> = TextValue.binding("runtime.hover.$anchor", false)

/** The tones a segmented tab takes: [selected] for the chosen tab, [neutral] for the others. */
data class SegmentedTabTones(val selected: Tone = Tone.PrimarySmall, val neutral: Tone = Tone.NeutralSmall)

/** A theme's button tones per control. */
data class ButtonTones(val segmentedTab: SegmentedTabTones = SegmentedTabTones())

/** The button tones of this theme. */
val gg.telvavio.ui.Theme2.buttons: ButtonTones get() = ButtonTones()

/**
 * A button [id] showing [label] and [icon] in the tone [visual], enabled by [enabled], its card
 * from [props] (a segmented tab), drawn at [tabIndex] and placed by [bounds].
 */
fun ComponentScope.button(
    id: String,
    label: TextValue<String>,
    icon: gg.telvavio.ui.Icon?,
    visual: Tone,
    enabled: TextValue<Boolean>,
    theme: gg.telvavio.ui.Theme2,
    props: ComponentProps,
    tabIndex: Int,
    bounds: gg.telvavio.ui.BoundsBuilder.() -> Unit,
) {
    val button = ComponentScope(id, WidgetKind.Button, theme)
    button.text(label)
    button.iconName = icon?.key
    button.variant(visual)
    button.enabled(enabled)
    button.card { applyTo(props, ComponentKind.SegmentedTab) }
    button.style { zIndex(tabIndex) }
    button.bounds { bounds() }
    children += button.build()
}

/** A plain node, under the name `element`. */
fun ComponentScope.element(name: String, block: ComponentScope.(ComponentScope) -> Unit) = child(name, block)

/** The node's card settings, under the name `surface`. */
fun ComponentScope.surface(block: CardBuilder.(CardBuilder) -> Unit) = card(block)

/** A one-shot animation [name] over [durationMs]. */
fun animationOf(name: String, durationMs: Long): gg.telvavio.ui.Animation = gg.telvavio.ui.Animation(name, durationMs)

/** The style's fill colour, assigned as `color = …`. */
var gg.telvavio.ui.StyleBuilder.color: TextValue<Color>?
    get() = background
    set(value) { color(value) }

/** The style's font size, assigned as `fontSize = …`. */
var gg.telvavio.ui.StyleBuilder.fontSize: Int
    get() = size?.toInt() ?: 0
    set(value) { size(value) }

/** The card's title, which it shows as its label. */
var CardBuilder.title: String?
    get() = label
    set(value) { label = value }

/** The card's corner radius, assigned as `cornerRadius = …`. */
var CardBuilder.cornerRadius: Float?
    get() = backgroundRadius
    set(value) { backgroundRadius = value }

// Colours and palettes are also read with a call, `theme.accent()`, `palette().surface()`: the
// value itself.
operator fun Color.invoke(): Color = this
operator fun ThemeColors2.invoke(): ThemeColors2 = this

/** [addTextBlock] under the name the headers and alerts call it, with the options they pass. */
fun ComponentScope.textLabel(
    name: String, text: String, left: Int, top: Int, width: Int, height: Int,
    style: gg.telvavio.ui.TextStyle, color: Color, props: ComponentProps, scale: Float = 1.0f, zIndex: Int = 12,
    overflow: gg.telvavio.ui.Overflow = gg.telvavio.ui.Overflow.Default, align: gg.telvavio.ui.Alignment2? = null,
    verticalAlign: gg.telvavio.ui.Alignment2? = null, lineHeight: Float? = null,
) = addTextBlock(name, text, left, top, width, height, style, color, props, scale, zIndex, align, overflow,
    lineHeight = lineHeight, verticalAlign = verticalAlign)

/** Where a laid-out row ends up: its content's [left] edge and [width], and its [right] edge. */
data class LayoutBounds(val left: Int, val width: Int, val right: Int)

/** A shimmer strip's gradient as the style's linear gradient. */
fun gg.telvavio.ui.StyleBuilder.gradient(shimmer: gg.telvavio.ui.ShimmerGradient) =
    gradient(shimmer.start, shimmer.end, shimmer.orientation, shimmer.stops.map { it.position to TextValue.literal(it.color) })

/** A skeleton block's colour: the palette's raised surface. */
val ThemeColors2.skeletonBase: Color get() = surfaceVariant

/** A skeleton shimmer's colour: the palette's soft accent. */
val ThemeColors2.skeletonHighlight: Color get() = accentVariant

/** A card container [name], built by [block]. */
fun ComponentScope.card(name: String, block: (ComponentScope) -> Unit) = addChild(name, WidgetKind.Card) { block(it) }

/** A list container [name], built by [block]. */
fun ComponentScope.list(name: String, block: (ComponentScope) -> Unit) = addChild(name, WidgetKind.List) { block(it) }

/** Whether the node can be toggled, as its selectable flag. */
fun ComponentScope.toggleable(value: TextValue<Boolean>) {
    appearance = appearance.copy(isSelectable = value is TextValue.Resolved && value.value)
}

/** The colour of [role] in this palette, or [defaultArgb] where the palette keeps the default. */
fun ThemeColors2.color(role: gg.telvavio.ui.ColorRole, defaultArgb: Long): Color = gg.telvavio.ui.ThemeFactory(this).buildTheme().color(role, defaultArgb)

/** A card's and a list's background, and the outline drawn round them (the divider slot). */
val ThemeColors2.cardBackground: Color get() = surface
val ThemeColors2.listBackground: Color get() = backgroundSecondary
val ThemeColors2.outline: Color get() = readSlot(gg.telvavio.ui.ThemeColorSlot.Divider)

/** The palette's text colours: primary, secondary and muted (as the theme factory derives them). */
val ThemeColors2.primaryText: Color get() = accent
val ThemeColors2.secondaryText: Color get() = gg.telvavio.ui.ColorMath.mix(accent, accentVariant, 0.20f)
val ThemeColors2.mutedText: Color get() = accentVariant

/** The theme as drawn, whose role colours [resolve] reads. */
fun gg.telvavio.ui.Theme2.drawn(): gg.telvavio.ui.Theme2 = this

/** The colour of [role], or [defaultArgb] where the theme keeps the default. */
fun gg.telvavio.ui.Theme2.resolve(role: gg.telvavio.ui.ColorRole, defaultArgb: Long): Color = color(role, defaultArgb)

/** The theme's colour scheme: its palette. */
fun gg.telvavio.ui.Theme2.scheme(): ThemeColors2 = palette

/** The node's id, kept in its card. */
fun ComponentScope.setId(value: String) = card { setId(value) }

/** The node's card settings, under the name `configure`. */
fun ComponentScope.configure(block: CardBuilder.(CardBuilder) -> Unit) = card(block)

/** A rectangle node. */
fun ComponentScope.rect(name: String, block: ComponentScope.(ComponentScope) -> Unit) = child(name, block)

/** The palette a card's colours come from: the default theme's. */
fun CardBuilder.palette(): ThemeColors2 = gg.telvavio.ui.Theme2.default.palette


/** The default palette: the Dawn palette. */
val ThemeColors2.Companion.default: ThemeColors2 get() = dawn

/** The button colours of this palette ([ButtonColors]): the raised surface as the background. */
fun ThemeColors2.button(): ButtonColors = ButtonColors(surfaceVariant)

/** The theme, read with a call. */
operator fun gg.telvavio.ui.Theme2.invoke(): gg.telvavio.ui.Theme2 = this

/** The node's text settings, kept in its card. */
fun ComponentScope.textStyle(block: CardBuilder.(CardBuilder) -> Unit) = card(block)

/** The button tone at rest, hovered and pressed. */
fun ComponentScope.tone(value: Tone) = variant(value)
fun ComponentScope.hoverTone(value: Tone?) = hoverVariant(value)
fun ComponentScope.pressedTone(value: Tone?) = pressedVariant(value)

/** A resolved icon texture as the node's icon. */
fun ComponentScope.icon(value: gg.telvavio.ui.NineSliceSpec) { iconName = value.key }

/** The rect a tooltip hangs off, in unscaled units. */
data class AnchorRect(val x: Int, val y: Int, val width: Int, val height: Int)

/** The horizontal room a tooltip may take, from [start] to [end]. */
data class HorizontalSpan(val start: Int, val end: Int)

/**
 * A tooltip [name] showing [text] for the node [anchorId] at [anchor], within [span] at
 * [placement], in [palette]'s colours: TooltipBuilder's build, so it shows while the anchor is
 * hovered.
 */
fun ComponentScope.tooltip(
    name: String,
    text: String,
    anchorId: String,
    anchor: AnchorRect,
    span: HorizontalSpan,
    placement: Position,
    metrics: BoxMetrics,
    props: ComponentProps,
    scale: Float,
    palette: ThemeColors2,
    layer: Int,
) = build(
    key = name,
    text = text,
    copy = anchorId,
    bounds = Bounds(anchor.x, anchor.y, anchor.width, anchor.height),
    placement = TooltipPlacement(span.start, span.end),
    position = placement,
    metrics = metrics,
    props = props,
    scale = scale,
    theme = gg.telvavio.ui.Theme2(palette = palette),
    elevation = layer,
)

/** An image's style block. */
fun ComponentScope.imageStyle(block: gg.telvavio.ui.StyleBuilder.(gg.telvavio.ui.StyleBuilder) -> Unit) = style(block)

/** An image's drawn size. */
fun gg.telvavio.ui.StyleBuilder.imageSize(value: Number) = size(value)

/**
 * A tooltip [path] showing [message] for the node [parentKey] lying at [insets], at [position],
 * at least [interior] wide: TooltipBuilder's build, shown while the node is hovered.
 */
fun ComponentScope.tooltip(
    path: String,
    message: TextValue<String>,
    parentKey: String,
    insets: gg.telvavio.ui.Rect,
    position: Position,
    props: ComponentProps,
    scale: Float,
    theme: gg.telvavio.ui.Theme2,
    interior: Int,
) = build(
    key = path,
    value = message,
    copy = parentKey,
    bounds = Bounds(insets.x.toInt(), insets.y.toInt(), insets.width.toInt(), insets.height.toInt()),
    placement = TooltipPlacement(0, Int.MAX_VALUE),
    position = position,
    metrics = BoxMetrics(tabHeight = interior),
    props = props,
    scale = scale,
    theme = theme,
)

/** The style's background colour, assigned as `backgroundColor = …`. */
var gg.telvavio.ui.StyleBuilder.backgroundColor: TextValue<Color>?
    get() = background
    set(value) { background(value) }

/** The style's border, assigned as `border = …`. */
var gg.telvavio.ui.StyleBuilder.border: gg.telvavio.ui.Border?
    get() = null
    set(value) { if (value != null) border(value) }

/** A radial gradient with one [radius] on both axes. */
fun gg.telvavio.ui.StyleBuilder.radialGradient(inner: Color, outer: Color, centerX: Number = 0.5f, centerY: Number = 0.5f, radius: Number) =
    radialGradient(inner, outer, centerX, centerY, radius, radius)

/** A linear gradient through [stops]. */
fun gg.telvavio.ui.StyleBuilder.linearGradient(start: Color, end: Color, orientation: gg.telvavio.ui.Orientation, stops: List<Pair<Float, Color>>) =
    gradient(start, end, orientation, stops)

/** The theme's overlay colour, read as a value. */
val gg.telvavio.ui.Theme2.overlay: Color? get() = overlay()

/** The palette's base: its primary background. */
val ThemeColors2.base: Color get() = backgroundPrimary

/** The colour as a packed ARGB number. */
fun Color.toARGB(): Long = argb

/** The contrast ratio of [fg] over [bg] (1 to 21). */
fun gg.telvavio.ui.ColorMath.contrast(fg: Color, bg: Color): Double = gg.telvavio.ui.theme.ColorUtils.contrastRatio(fg, bg)

/** A radial gradient fill from [inner] to [outer], centred and sized in fractions of the node. */
fun gg.telvavio.ui.StyleBuilder.fillRadial(inner: Color, outer: Color, centerX: Number = 0.5f, centerY: Number = 0.5f, radiusX: Number = 0.5f, radiusY: Number = 0.5f) =
    radialGradient(inner, outer, centerX, centerY, radiusX, radiusY)

/** The node's opacity. */
fun gg.telvavio.ui.StyleBuilder.alpha(value: TextValue<Float>) = setOpacity(value)

/** The style's line spacing, assigned as `spacing = …`. */
var gg.telvavio.ui.StyleBuilder.spacing: Int
    get() = lineSpacing ?: 0
    set(value) { spacing(value) }

/** The style's drop-shadow size, assigned as `shadow = …`. */
var gg.telvavio.ui.StyleBuilder.shadow: Float?
    get() = shadowSize
    set(value) { shadowSize = value }

/** The style's text colour, assigned as `textValue = …`. */
var gg.telvavio.ui.StyleBuilder.textValue: TextValue<Color>?
    get() = textColor
    set(value) { textColor(value) }

/** A tinted soft shadow of [color] with the given spread, as `shadow(color, width, height)`. */
fun gg.telvavio.ui.StyleBuilder.tint(color: Color, width: Number, height: Number) = shadow(color, width, height)

/** A muted border: the palette's divider colour; text on an accent: its plain text colour. */
val ThemeColors2.mutedBorder: Color get() = overlay
val ThemeColors2.accentText: Color get() = text

/** A container laid out inline with its siblings. */
fun ComponentScope.inlineContainer(name: String, block: ComponentScope.(ComponentScope) -> Unit) = child(name, block)

/** A raised surface's highlight: the palette's raised surface. */
val ThemeColors2.surfaceHighlight: Color get() = surfaceVariant

/** A framed panel's backdrop gradient: from the raised surface at the top to the surface below. */
val gg.telvavio.ui.ThemeColors.gradientTop: Color get() = surfaceRaised
val gg.telvavio.ui.ThemeColors.gradientBottom: Color get() = surface
