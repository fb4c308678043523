/*
 * Draws a card-style chart with a header showing the current value, an optional total and a range
 * selector, above a plot with grid lines, axis labels, bottom ticks and a filled line series.
 * drawChart opens the card and hands off to drawBody. drawBody computes the plot rectangle once
 * and passes it, with its valueAt mapping, to drawHoverZones. The hover zones sample dense series
 * down through limitColumns and scaleIndex. Each zone draws a marker via drawMarker and,
 * optionally, a tooltip.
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
import gg.telvavio.ui.Theme
import kotlin.math.pow
import kotlin.math.round

/**
 * The plot starts HEADER_HEIGHT plus GRID_TOP_GAP below the top padding and ends
 * BOTTOM_AXIS_HEIGHT plus 10 above the card bottom, so with pad 16 it spans y 92 to height minus
 * 36.
 */
private const val HEADER_HEIGHT = 64
private const val BOTTOM_AXIS_HEIGHT = 26
private const val GRID_TOP_GAP = 12

/**
 * Number of hover columns used once a series has more than 31 points.
 */
private const val SERIES_MAX_COLUMNS = 24

/**
 * Rounds an axis maximum up to rungs equal steps after adding 10 percent headroom; each step is 1,
 * 2, 2.5, 5 or 10 times a power of ten. For max 87 and 4 rungs, padded is 23.925 and magnitude 10,
 * so the first fitting multiple is 2.5, giving 100. A non-positive or NaN max, or non-positive
 * rungs, yields 1.0.
 */
fun niceStep(max: Double, rungs: Int): Double {
    if (max <= 0.0 || max.isNaN() || rungs <= 0) return 1.0
    val padded = (max * 1.1) / rungs
    val magnitude = 10.0.pow(kotlin.math.floor(Math.log10(padded)))
    // The 1e-9 slack stops an exact fit such as padded 25.0 from skipping to the next multiple
    // through rounding; 10 always fits because magnitude times 10 exceeds padded.
    val step = listOf(1.0, 2.0, 2.5, 5.0, 10.0).first { (it * magnitude) >= (padded - 1e-9) }
    return step * magnitude * rungs
}

/**
 * The card spec is created before drawing and shared with the body, which derives each text's spec
 * from it with withPathPrefix.
 */
fun ComponentScope.drawChart(key: String, model: ChartModel, left: Int, top: Int, width: Int, height: Int, chart: ComponentScope2, z: Int) {
    val scale = chart.scale
    val rect = chart.createSpec("chart", ComponentKind.Card)
    drawComponent(key, left, top, width, height, scale, z, 16f, ServerPalette.ink, ServerPalette.slate, spec = rect, kind = ComponentKind.Card) {
        drawBody(key, scale, z, model, rect, width, height, chart)
    }
}

/**
 * Coordinates here are relative to the card, so right-side elements are placed from width and the
 * plot from height.
 */
private fun ComponentScope.drawBody(key: String, scale: Float, z: Int, model: ChartModel, rect: ComponentProps, width: Int, height: Int, chart: ComponentScope2) {
    val pad = 16
    val bodyRight = width - pad
    val iconSize = roundedSize(24f)
    val iconX = pad + 2
    val iconY = pad + 18
    drawHalo("$key-now-dot", iconX, iconY, iconSize, scale, z + 1)

    // The big value starts after the halo icon plus a rem gap, and its measured width decides
    // where the optional total column begins.
    val valueLeft = iconX + iconSize + rem(24f)
    val nowValueW = measureText(model.nowValue, 34f, scale)
    drawText("$key-now", model.nowValue, valueLeft, pad - 2, nowValueW, 40, 34f, ServerPalette.amberOrange, scale, z + 1, rect.withPathPrefix("now"), style = TextStyle.Display)
    drawText("$key-now-caption", model.nowCaption, pad, pad + 40, 200, 16, 11f, ServerPalette.pewter, scale, z + 1, rect.withPathPrefix("now.caption"))

    // The total row sits right of the current value: a 12-pixel icon, a 4-pixel gap, the total
    // text, then its caption 2 pixels further on.
    model.totalValue?.let { total ->
        val column1 = valueLeft + nowValueW + 16
        val totalW = measureText(total, 11f, scale)
        drawImage("$key-total-ppl", "asset.launcher.ui.users", column1, pad + 26, 12, 12, scale, z + 1, ImageFit.Contain, ServerPalette.stone)
        drawText("$key-total", total, column1 + 12 + 4, pad + 22, totalW, 20, 11f, ServerPalette.stone, scale, z + 1, rect.withPathPrefix("total"))
        if (model.totalCaption.isNotBlank()) {
            val captionX = column1 + 12 + 4 + totalW + 2
            val captionW = measureText(model.totalCaption, 11f, scale, false)
            drawText("$key-total-caption", model.totalCaption, captionX, pad + 22, captionW + 4, 20, 11f, ServerPalette.stone, scale, z + 1, rect.withPathPrefix("total.caption"), false)
        }
    }

    if (model.series.isNotEmpty()) {
        val ranges = measureOptionList(model.series, scale)
        // Right-aligns the range selector by subtracting its measured width from the inner right
        // edge.
        drawOptionList("$key-ranges", model.series, width - pad - ranges, pad + 10, scale, z + 1, rect.withPathPrefix("ranges"))
    }

    // The 28-pixel left inset leaves room for the axis labels, which are drawn from x 0 with width
    // plotX minus 10.
    val plotX = pad + 28
    val plotRight = bodyRight
    val plotY = pad + HEADER_HEIGHT + GRID_TOP_GAP
    val plotBottom = height - 10 - BOTTOM_AXIS_HEIGHT
    val plotWidth = plotRight - plotX
    val plotHeight = plotBottom - plotY
    val gridLines = model.labels.size
    // One grid line per axis label, spread evenly from the plot bottom (index 0) to the top (last
    // index); a single label sits on the bottom. With 5 labels and plotHeight 200, index 2 lands
    // 100 pixels above the bottom.
    for (index in 0 until gridLines) {
        val fraction = if (gridLines == 1) 0f else index.toFloat() / (gridLines - 1)
        val y = plotY + plotHeight - (plotHeight * fraction).toInt()
        drawComponent("$key-grid-$index", plotX, y, plotWidth, 1, scale, z + 1, background = withAlpha(ServerPalette.slate, 0.6f))
        // The label is 16 high and starts 8 above the line, so it is vertically centred on it and
        // end-aligned against the plot.
        drawText("$key-axis-$index", model.labels[index], 0, y - 8, plotX - 10, 16, 10f, ServerPalette.stone, scale, z + 1, rect.withPathPrefix("axis"), false, align = Alignment.End)
    }

    model.ticks.forEachIndexed { index, money ->
        val tickW = measureText(money.currency, 10f, scale, false) + 4
        // A tick's amount is a 0 to 1 fraction of the plot width. The label is centred on that
        // point, then clamped to overhang either edge by at most 6 pixels. With plotX 44,
        // plotWidth 400, amount 0.5 and tickW 30, x is 229.
        val x = (plotX + (plotWidth * money.amount.coerceIn(0f, 1f)).toInt() - tickW / 2).coerceIn(plotX - 6, plotX + plotWidth - tickW + 6)
        drawText("$key-tick-$index", money.currency, x, plotY + plotHeight + 8, tickW, 14, 10f, ServerPalette.stone, scale, z + 1, rect.withPathPrefix("tick"), false, align = Alignment.Center)
    }

    val values = model.values
    // A non-positive or NaN maxValue falls back to 1.0 so valueAt never divides by zero or flips
    // sign.
    val ceil = model.maxValue.takeIf { it > 0.0 } ?: 1.0
    // Vertical position of a value as a fraction of the plot height, 0 at the top.
    fun valueAt(index: Int) = (1.0 - (values[index] / ceil).coerceIn(0.0, 1.0)).toFloat()

    // Loading takes precedence over data: a looping shimmer covers the plot and no series or hover
    // zones are drawn.
    if (model.loading) {
        drawComponent(
            "$key-loading", plotX, plotY, plotWidth, plotHeight, scale, z + 2, 8f, ServerPalette.graphite,
            animation = Animation("$key-loading", 1600L, loop = true, pingPong = false, fade = true, shimmer = true)
        )
    } else if (values.size < 2) {
        // Fewer than two values cannot form a line, so only the optional empty message is centred
        // in the plot; without one the plot stays blank.
        model.emptyMessage?.let { drawText("$key-empty", it, plotX, plotY, plotWidth, plotHeight, 13f, ServerPalette.pewter, scale, z + 2, rect.withPathPrefix("empty"), false, align = Alignment.Center) }
    } else {
        // Points are interleaved x, y pairs in 0 to 1 plot fractions; x spreads indices evenly, so
        // 3 values give x 0, 0.5 and 1.
        val points = ArrayList<Float>(values.size * 2)
        for (index in values.indices) {
            points.add(index.toFloat() / (values.size - 1))
            points.add(valueAt(index))
        }
        val accent = ServerPalette.amberOrange
        // The plot key embeds the title, falling back to "range" when the title is empty.
        val name = model.title.ifEmpty { "range" }
        val plotKey = "$key-plot-$name"
        drawComponent(
            plotKey, plotX, plotY, plotWidth, plotHeight, scale, z + 3,
            animation = Animation(plotKey, 360L, false, pingPong = false, fade = true, slide = true, slideDistance = 6f * scale, easing = Easing.EaseOutCubic, staggerMs = 50L)
        ) {
            node("$plotKey-series") {
                size {
                    this.width = plotWidth.scaled(scale)
                    this.height = plotHeight.scaled(scale)
                }
                layer { zIndex = z + 3 }
                paint { add(LineSeries(points, accent, 2.4f * scale, true, withAlpha(accent, 0.28f), withAlpha(accent, 0f))) }
            }
            // Marker on the most recent value, relative to the plot.
            val lastY = (valueAt(values.lastIndex) * plotHeight).toInt()
            // A 10-pixel accent dot is centred on the plot's right edge at the last value's
            // height, with a 4-pixel white core drawn above it.
            drawComponent("$key-last", plotWidth - 5, lastY - 5, 10, 10, scale, z + 5, 5f, accent)
            drawComponent("$key-last-core", plotWidth - 2, lastY - 2, 4, 4, scale, z + 6, 2f, Color.white)
        }
        // Hover zones are drawn outside the plot component at a higher z, in card coordinates,
        // reusing valueAt so markers line up with the series.
        drawHoverZones(key, model, plotX, plotY, plotWidth, plotHeight, ::valueAt, scale, z + 7, chart.settings)
    }
}

/**
 * Splits the plot horizontally into hit zones, one per sampled value, each with a marker and, when
 * the value has a caption, a tooltip.
 */
private fun ComponentScope.drawHoverZones(key: String, model: ChartModel, plotX: Int, plotY: Int, plotWidth: Int, plotHeight: Int, valueAt: (Int) -> Float, scale: Float, z: Int, theme: Theme) {
    val values = model.values
    val columnCount = values.size
    if (columnCount < 2) return
    // Up to 31 points get one column each; larger series get 24 columns mapped onto indices by
    // scaleIndex.
    val columns = limitColumns(columnCount)

    fun columnFor(column: Int) = scaleIndex(column, columns, columnCount)
    fun xAt(index: Int) = plotX + plotWidth.toFloat() * index / (columnCount - 1)
    fun pixelAt(column: Int) = xAt(columnFor(column))
    for (column in 0 until columns) {
        val value = columnFor(column)
        val key = "$key-hover-$column"
        // Zone edges are midpoints between neighbouring sampled x positions, so zones tile the
        // plot without gaps, and the outer zones reach 12 pixels past each side.
        val left = if (column == 0) plotX - 12 else ((pixelAt(column - 1) + pixelAt(column)) / 2f).toInt()
        val right = if (column == columns - 1) plotX + plotWidth + 12 else ((pixelAt(column) + pixelAt(column + 1)) / 2f).toInt()
        val width = (right - left).coerceAtLeast(1)
        // x and y are the sampled point in card coordinates; drawMarker converts them to
        // zone-relative positions.
        val x = round(xAt(value)).toInt()
        val y = plotY + round(valueAt(value) * plotHeight).toInt()
        drawComponent(key, left, plotY, width, plotHeight, scale, z, hit = true) { drawMarker(key, x, left, plotHeight, scale, z, y, plotY) }

        // A missing or empty caption suppresses the tooltip; the tooltip body is null when
        // tooltips is shorter than values.
        val caption = model.captions.getOrNull(value).orEmpty()
        if (caption.isNotEmpty()) {
            // The tooltip anchors to a 10-pixel box around the point and is confined to the plot's
            // horizontal span.
            drawTooltip(key + "-tip", caption, model.tooltips.getOrNull(value), key, Bounds(x - 5, y - 5, 10, 10), TooltipPlacement(plotX, plotX + plotWidth), Position.Dismiss, scale = scale, theme = theme, z = z + 20)
        }
    }
}

// Dense series are sampled down to a fixed number of hover columns.
fun limitColumns(columnCount: Int) = if (columnCount <= 31) columnCount else SERIES_MAX_COLUMNS

/**
 * Maps a hover column to a value index. Without sampling it returns the column clamped to range.
 * Otherwise columns spread over the full index range, so the first and last columns hit the first
 * and last values. For 100 values and 24 columns, column 1 maps to round(99 / 23) = 4 and column
 * 23 to 99.
 */
fun scaleIndex(column: Int, columns: Int, columnCount: Int): Int {
    if (columns >= columnCount) return column.coerceIn(0, columnCount - 1)
    return round(column.toDouble() * (columnCount - 1) / (columns - 1)).toInt().coerceIn(0, columnCount - 1)
}

/**
 * Draws a vertical guide line and a ringed dot for one zone, positioned relative to the zone's
 * left edge and the plot top, both using the zone key as their hover reference.
 */
private fun ComponentScope.drawMarker(key: String, x: Int, left: Int, plotHeight: Int, scale: Float, z: Int, y: Int, plotY: Int) {
    val lineRef = key

    drawComponent("$key-line", x - left, 0, 1, plotHeight, scale, z + 1, background = withAlpha(Color.white, 0.18f), hover = lineRef)

    drawComponent("$key-dot", x - left - 5, y - plotY - 5, 10, 10, scale, z + 2, 5f, ServerPalette.amberOrange, Color.white, 2f, hover = lineRef)
}
