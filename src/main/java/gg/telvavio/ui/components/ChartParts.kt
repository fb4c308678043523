/*
 * The drawing calls ChartLayout builds its chart with, each a node of the component tree: a placed
 * component (drawComponent: a filled, outlined, animated or hoverable box whose content lies in its
 * own coordinates), its text (drawText onto addTextBlock), image, halo dot, range selector (the
 * segmented tabs) and hover tooltip (TooltipBuilder's build), the text and size measures it places
 * them by, the Animation form it gives its loading shimmer and its series' entrance, and the paint
 * block that puts a line series on a node for the renderer to draw. All positions and
 * sizes are unscaled units that go through dimension with the chart's scale.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Animation
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Easing
import gg.telvavio.ui.LineSeries
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import kotlin.math.roundToInt

/** A chart's range option (one of its segmented tabs): [SegmentedTabItem] under the chart model's name. */
typealias Item = SegmentedTabItem

/**
 * A component [key] at [x], [y], [width] by [height] units on layer [z]: filled with [background],
 * rounded by [radius], outlined by [border] [borderWidth] wide, described by [spec] as a [kind],
 * carrying [animation]. A [hit] component is a pointer target (its id is reported while the
 * pointer is over it); one with a [hover] reference shows only while the pointer is over the node
 * of that name. [content] builds its children, placed from its own top left corner.
 */
fun ComponentScope.drawComponent(
    key: String, x: Int, y: Int, width: Int, height: Int, scale: Float, z: Int,
    radius: Float = 0f, background: Color? = null, border: Color? = null, borderWidth: Float = 1f,
    spec: ComponentProps? = null, kind: ComponentKind = ComponentKind.Card, animation: Animation? = null,
    hit: Boolean = false, hover: String? = null,
    content: ComponentScope.() -> Unit = {},
) = child(key) {
    bounds {
        setLeft(x.dimension(scale))
        setTop(y.dimension(scale))
        setWidth(width.dimension(scale))
        setHeight(height.dimension(scale))
    }
    style {
        background?.let { fill(TextValue.literal(it)) }
        if (radius > 0f) radius(radius * scale)
        border?.let { border(it, borderWidth * scale) }
        zIndex(z)
    }
    card {
        spec?.let { applyTo(it, kind) }
        animation?.let { animation(it) }
        if (hit) interactive(true)
    }
    hover?.let { visible(hoverBinding(it)) }
    content()
}

/**
 * One line of [text] at [x], [y] in a [width] by [height] box: [fontSize] units in [color] and the
 * [style] face, semi-bold unless [bold] is false, placed by [align] (addTextBlock).
 */
fun ComponentScope.drawText(
    key: String, text: String, x: Int, y: Int, width: Int, height: Int, fontSize: Float, color: Color,
    scale: Float, z: Int, spec: ComponentProps, bold: Boolean = true, style: TextStyle = TextStyle.Body,
    align: Alignment? = null,
) = addTextBlock(
    key, text, x, y, width, height, style, color, spec, scale, z,
    textAlign = align, fontSize = fontSize, bold = bold,
)

/** The image at [path] in a [width] by [height] box at [x], [y], fitted by [fit] and tinted [tint]. */
fun ComponentScope.drawImage(
    key: String, path: String, x: Int, y: Int, width: Int, height: Int, scale: Float, z: Int,
    fit: ImageFit, tint: Color,
) = image(key) {
    source(TextValue.literal(path))
    bounds {
        setLeft(x.dimension(scale))
        setTop(y.dimension(scale))
        setWidth(width.dimension(scale))
        setHeight(height.dimension(scale))
    }
    style {
        fit(fit)
        tint(TextValue.literal(tint))
        zIndex(z)
    }
}

/** The live dot: a faint round halo [size] units wide at [x], [y] around a solid core half as wide, in the chart's accent. */
fun ComponentScope.drawHalo(key: String, x: Int, y: Int, size: Int, scale: Float, z: Int) {
    val accent = ServerPalette.amberOrange
    drawComponent(key, x, y, size, size, scale, z, size / 2f, withAlpha(accent, 0.25f)) {
        val core = size / 2
        drawComponent("$key-core", (size - core) / 2, (size - core) / 2, core, core, scale, z + 1, core / 2f, accent)
    }
}

/** The width in units of one range option's tab: its label's measured width and 12 units each side. */
private fun optionWidth(option: Item): Int = measureText(option.label, OPTION_TEXT, 1f) + 24

/** The range selector's width in units: its tabs side by side with [OPTION_GAP] between them. */
@Suppress("UNUSED_PARAMETER")
fun measureOptionList(options: List<Item>, scale: Float): Int =
    options.sumOf { optionWidth(it) } + (options.size - 1).coerceAtLeast(0) * OPTION_GAP

/**
 * The range selector at [x], [y]: the [options] as segmented tabs ([segmentedTabs]) [OPTION_HEIGHT]
 * units high, each as wide as its label needs unless it sets its own width, on layer [z].
 */
fun ComponentScope.drawOptionList(key: String, options: List<Item>, x: Int, y: Int, scale: Float, z: Int, spec: ComponentProps) {
    val tabs = options.map { if (it.style == gg.telvavio.ui.Dimension.Auto) it.copy(style = optionWidth(it).dimension(scale)) else it }
    segmentedTabs(key, tabs, spec, currentTheme(), OPTION_GAP * scale, 0, 0, z) {
        setLeft(x.dimension(scale))
        setTop(y.dimension(scale))
        setWidth(measureOptionList(options, scale).dimension(scale))
        setHeight(OPTION_HEIGHT.dimension(scale))
    }
}

/**
 * A tooltip [key] for the node [anchor] lying at [bounds]: [headline] over [body] (none when
 * null), kept within [placement] at [position] (TooltipBuilder's build); it shows while the pointer
 * is over the anchor.
 */
fun ComponentScope.drawTooltip(
    key: String, headline: String, body: String?, anchor: String, bounds: Bounds, placement: TooltipPlacement,
    position: Position, scale: Float = 1f, theme: Theme = Theme.default, z: Int = 40,
) = build(
    key = key, value = TextValue.literal(body.orEmpty()), headline = headline, copy = anchor, bounds = bounds,
    placement = placement, position = position, scale = scale, theme = theme, elevation = z,
)

/** The width in units of [text] at [fontSize]: semi-bold unless [bold] is false. The units are unscaled, so [scale] does not change it. */
@Suppress("UNUSED_PARAMETER")
fun measureText(text: String, fontSize: Float, scale: Float, bold: Boolean = true): Int =
    if (bold) TextMeasurer.measureSemibold(text, fontSize) else TextMeasurer.measureBody(text, fontSize)

/** [value] units as a whole number of units (the widgets' sizes are whole units). */
fun roundedSize(value: Float): Int = value.roundToInt()

/** A spacing of [value] units in whole units: the chart's root text size is the widgets' base, so one to one. */
fun rem(value: Float): Int = value.roundToInt()

/**
 * The motion form the chart gives a component: [name] over [durationMs], looping when [loop],
 * played back and forth when [pingPong], travelling [slideDistance] along [easing]. Whether it
 * fades, shimmers or slides and its per-item [staggerMs] delay are taken, not stored: no field of
 * Animation holds them.
 */
@Suppress("UNUSED_PARAMETER")
fun Animation(
    name: String, durationMs: Long, loop: Boolean, pingPong: Boolean, fade: Boolean = false, shimmer: Boolean = false,
    slide: Boolean = false, slideDistance: Float = 0f, easing: Easing? = null, staggerMs: Long = 0L,
): Animation = Animation(name = name, durationMs = durationMs, loop = loop, reverse = pingPong, offsetX = slideDistance, easing = easing)

/** The node's paint block: the line series added in it (a chart's values) are drawn over its fill. */
fun ComponentScope.paint(block: MutableList<LineSeries>.() -> Unit) {
    val lines = mutableListOf<LineSeries>().apply(block)
    appearance = appearance.copy(lineSeries = appearance.lineSeries + lines)
}

/** The range options' text size, the gap between their tabs and their height, in units. */
private const val OPTION_TEXT = 12f
private const val OPTION_GAP = 4
private const val OPTION_HEIGHT = 28
