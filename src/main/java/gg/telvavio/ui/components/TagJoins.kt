/*
 * What the tag layout reads besides its own types: the theme's badge overrides and neutral state
 * colour, palette colours under its names, a colour resolver on a style, a chip's link between
 * its icon and label, the overflow tooltip's form and the chip's id and props path.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ColorRole
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Rect
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme2
import gg.telvavio.ui.ThemeColors2
import gg.telvavio.ui.ComponentStyles
import gg.telvavio.ui.Tone
import gg.telvavio.ui.WidgetKind

/** A theme's badge override: a text colour and a button tone, none by default. */
data class BadgeComponentStyle(val color: Color? = null, val buttonStyle: Tone? = null)

/**
 * A theme's per-component overrides; for createState also its component styles and the colours
 * that replace the art's when they are given (none by default).
 */
data class ThemeComponents(
    val badge: BadgeComponentStyle = BadgeComponentStyle(),
    val input: IconStyle = IconStyle(),
    val cursor: CursorStyle = CursorStyle(Color.White, Color.White.withAlpha(80)),
    val search: SearchComponentStyle = SearchComponentStyle(),
    val style: ComponentStyles? = null,
    val backgroundColor: Color? = null,
    val overlayColor: Color? = null,
    val cardColor: Color? = null,
    val popupColor: Color? = null,
    val background: BackgroundColors = BackgroundColors(),
)

/**
 * The component overrides of this theme: none but the text cursor in its accent (the colour theme
 * carries no per-component styles).
 */
val Theme2.components: ThemeComponents get() = ThemeComponents(cursor = CursorStyle(accent, accent.withAlpha(80)))

/** A theme's state colours: a neutral background. */
data class StateColors(val neutral: Color)

/** The state colours of this theme: its tinted surface as the neutral background. */
val Theme2.states: StateColors get() = StateColors(surfaceTint)

/** The palette's raised surface, the text on the shell and on tooltips. */
val ThemeColors2.surfaceRaised: Color get() = surfaceVariant
val ThemeColors2.shellText: Color get() = text
val ThemeColors2.tooltipText: Color get() = text

/** Resolves a style's colours against its theme. */
class ColorResolver(private val theme: Theme2) {
    /** A literal colour is its own value. */
    fun resolve(color: Color): Color = color

    /** [color] when given, else the theme's colour of [role] or [defaultArgb]. */
    fun resolveRole(color: Color?, role: ColorRole, defaultArgb: Long): Color = color ?: theme.color(role, defaultArgb)
}

/** The colour resolver of this style's theme. */
val StyleBuilder.resolver: ColorResolver get() = ColorResolver(theme)

/** A highlight of [color] shown at [hoverOpacity] on hover and [pressedOpacity] when pressed. */
fun StyleBuilder.highlight(color: Color, hoverOpacity: Float, pressedOpacity: Float) {
    setHoverColor(TextValue.literal(color.withAlpha((hoverOpacity * 255).toInt())))
    setPressedColor(TextValue.literal(color.withAlpha((pressedOpacity * 255).toInt())))
}

/** An icon node's source. */
fun ComponentScope.iconSource(value: TextValue<String>) = source(value)

/** [withRelocatedPath] under the name the tag layout calls it. */
fun ComponentProps.relocateToPath(path: String, expectedKind: ComponentKind? = null, subtitle: String? = null): ComponentProps =
    withRelocatedPath(path, expectedKind, subtitle)

/** A button [name] built by [block]. */
fun ComponentScope.button(name: String, block: (ComponentScope) -> Unit) = addChild(name, WidgetKind.Button) { block(it) }

/** A chip's id, the overflow chip's being "overflow". */
val LineSegment.id: String get() = if (bold) "overflow" else tag.title

/** The chip's props path. */
val LineSegment.path: String get() = id

/**
 * A tooltip [name] showing [text] for the node [anchorId] lying at [bounds], across [settings]'
 * span (its width to its height), in [textStyle] and [metrics]' panel width: TooltipBuilder's
 * build, shown while the node is hovered.
 */
fun ComponentScope.tooltip(
    name: String,
    text: String,
    anchorId: String,
    bounds: Rect,
    settings: Dimensions2,
    textStyle: TextStyle3,
    metrics: LayoutMetrics3,
    props: ComponentProps,
    scale: Float,
    theme: Theme2,
    zIndex: Int,
) = build(
    key = name,
    text = text,
    copy = anchorId,
    bounds = Bounds(bounds.x.toInt(), bounds.y.toInt(), bounds.width.toInt(), bounds.height.toInt()),
    placement = TooltipPlacement(settings.width, settings.height),
    style = textStyle,
    metrics = BoxMetrics(panelWidth = metrics.panelWidth),
    props = props,
    scale = scale,
    theme = theme,
    elevation = zIndex,
)

/** The theme's primary colour. */
fun Theme2.primaryColor(): Color = primary()

/** [measureTagWidth] in the receiver form StaffBadges calls it in. */
fun BadgeStyle.measureTagWidth(title: String, subtitle: String? = null): Int = measureTagWidth(this, title, subtitle)

/**
 * A row of [tags] as the staff badge draws it: [layoutRows] within [panelWidth] by [baseSize],
 * its overflow tooltip across [viewport], at z [revision], placed by [build].
 */
fun ComponentScope.renderTagRow(
    elementId: String,
    tags: TagGroup,
    style: ComponentProps,
    panelWidth: Int,
    baseSize: Int,
    scale: Float,
    viewport: TooltipPlacement,
    revision: Int,
    build: (gg.telvavio.ui.BoundsBuilder) -> Unit,
) = layoutRows(elementId, tags, style, panelWidth, baseSize, scale, theme, revision, dimensions = Dimensions2(viewport.start, viewport.limit), build = build)

/** A chip's left edge. */
val LineSegment.start: Int get() = x

/** [from] and [to] mixed half and half. */
fun gg.telvavio.ui.ColorMath.mix(from: Color, to: Color): Color = mix(from, to, 0.5f)

/**
 * The colour of [candidates] that reads best on [base]: the first whose contrast ratio reaches
 * [threshold], else the one with the highest ratio ([base] itself when there are none).
 */
fun gg.telvavio.ui.ColorMath.bestContrast(base: Color, candidates: List<Color>, threshold: Double): Color =
    candidates.firstOrNull { gg.telvavio.ui.theme.ColorUtils.contrastRatio(it, base) >= threshold }
        ?: candidates.maxByOrNull { gg.telvavio.ui.theme.ColorUtils.contrastRatio(it, base) }
        ?: base
