/*
 * The sizes TileLayout's paths read: the view extent left between two
 * offsets, a grid's inner width and its even column split, the column width and tile height a
 * theme gives a column, the theme's grid (its column count), a row layout's metrics and the rows
 * a count fills.
 */
package gg.telvavio.ui.components

/** The extent left from this offset to [end]; never below 0 (300 and 16 give 284). */
fun Int.remainingWidth(end: Int): Int = (this - end).coerceAtLeast(0)

/** The padding each side of a tile grid (TileLayout's fixed end pad). */
private const val GRID_PAD = 16

/** A grid's width inside its padding on both sides; never below 0. */
fun innerWidth(width: Int): Int = (width - GRID_PAD * 2).coerceAtLeast(0)

/** This width split evenly into [columns] (floored at 1): 600 into 3 gives 200. */
fun Int.columnWidthFor(columns: Int): Int = this / columns.coerceAtLeast(1)

/** The column width [theme] gives a column of [width]; the colour theme holds no metric, so it is [width]. */
fun columnWidth(width: Int, theme: ThemeContext): Int = width

/** The height of a tile [width] wide under [theme]: a square tile. */
fun tileHeight(width: Int, theme: ThemeContext): Int = width

/**
 * The theme's tile grid, which TileLayout reads as the column count; the colour theme holds no
 * grid setting, so it is the three-way split that the partners grid fixes.
 */
fun ThemeContext.gridGap(): Int = 3

/** A single-column row layout's view extent and content width. */
data class TileRowMetrics(val viewportSize: Int, val contentWidth: Int)

/** The row layout's metrics: [padStart] is its view extent, the inner [width] its content width. */
fun buildLayoutMetrics(width: Int, padStart: Int, theme: ThemeContext): TileRowMetrics =
    TileRowMetrics(padStart.coerceAtLeast(0), innerWidth(width))

/** The rows this many items fill at [perRow] a row (ceiling division; 25 at 10 gives 3, none gives 0). */
fun Int.pageCount(perRow: Int): Int =
    if (this <= 0) 0 else (this + perRow.coerceAtLeast(1) - 1) / perRow.coerceAtLeast(1)
