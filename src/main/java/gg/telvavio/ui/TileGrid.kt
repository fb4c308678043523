/*
 * Expands one template element into a grid of copies, one per cell. tileBounds turns a row and
 * column into absolute bounds: it adds stepped, staggered cell offsets to the template's origin
 * and multiplies offsets and sizes by scale and by per-axis factors. scaleFactors gets those
 * factors by comparing the target rectangle with measureWidth and measureHeight. layoutTiles walks
 * the cell range and calls placeTile, which pairs each cell's bounds with labelAt's text and
 * clears the action.
 */
package gg.telvavio.ui

import kotlin.math.ceil
import kotlin.math.floor

/**
 * Lays out many tiles from one template element. The grid has [rows] × [columns] cells, spaced by
 * [stepX] between columns and [stepY] between rows, each [tileWidth] × [tileHeight]. Offsets and sizes
 * are multiplied by [scale]. Odd rows are shifted along the row by [stagger]. [labels] overrides the
 * label of single cells, keyed `row * rows + column`. [cornerRadius] is a fraction of the cell, at most
 * half.
 *
 * Offsets and sizes are also stretched per axis by [scaleFactors], so the grid follows the size of the
 * rectangle it is placed in.
 */
public data class TileGrid(
  val rows: Int,
  val columns: Int,
  val stepX: Int,
  val stepY: Int,
  val tileWidth: Int,
  val tileHeight: Int,
  val scale: Float = 1f,
  val stagger: Int = 0,
  val labels: Map<Int, String> = emptyMap(),
  val cornerRadius: Float = 0f,
) {
  init {
    // Zero rows or columns are accepted, and layoutTiles then returns an empty list.
    require(rows >= 0 && columns >= 0) { "Tile grid needs non-negative rows and columns." }
    require(stepX > 0 && stepY > 0) { "Tile grid steps must be positive." }
    // The range is inclusive at both ends, and a NaN radius fails the check and throws.
    require(cornerRadius in 0f..0.5f) {
      "Tile corner radius is a fraction of the cell, at most half."
    }
  }

  /**
   * True for a packed grid (steps equal to the tile size) with no stagger, no labels and no corner
   * rounding.
   */
  val isPlain: Boolean
    get() = stepX == tileWidth &&
      stepY == tileHeight &&
      stagger == 0 &&
      labels.isEmpty() &&
      cornerRadius == 0f

  /** Total extent this grid covers before scaling is applied. */
  val measureWidth: Int
    get() =
      if (rows == 0) 0
      else (rows - 1) * stepX + (if (columns > 1 && stagger > 0) stagger else 0) + tileWidth

  val measureHeight: Int
    get() = if (columns == 0) 0 else (columns - 1) * stepY + tileHeight

  /** The label shown at [row]/[column]: its [labels] override, keyed `row * rows + column`, else
   * [fallback]. */
  public fun labelAt(row: Int, column: Int, fallback: String): String =
    labels[row * rows + column] ?: fallback

  /** Every distinct label a grid cell may display — `fallback` plus the [labels] overrides. */
  public fun collectLabels(fallback: String): Set<String> =
    LinkedHashSet<String>().also { it += fallback; it += labels.values }

  /** The absolute bounds of [row]/[column]: its `(stepX, stepY)` cell offset from `rect`'s origin, with
   * odd rows shifted by [stagger], and its `(tileWidth, tileHeight)` size, all multiplied by [scale] and
   * by [scaleFactors]. */
  public fun tileBounds(rect: Rect, row: Int, column: Int): Rect {
    // These stretch each axis separately. With scale 1, an unscaled extent of 32 placed in a rect
    // 64 wide gives sx 2, which doubles every x offset and width.
    val (sx, sy) = scaleFactors(rect)
    // Any row with a nonzero remainder by 2 is shifted, so a negative odd row is shifted too,
    // because -1 % 2 is -1.
    val rowStagger = if (row % 2 == 0) 0 else stagger
    // Offsets stay unscaled until the return. Column 2, stepX 10, row 1 and stagger 4 give cellX
    // 24, which with scale 1.5 and sx 2 lands 72 to the right of rect.x.
    val cellX = column * stepX + rowStagger
    val cellY = row * stepY
    // Width and height depend only on the tile size, scale and factors, so every cell of one grid
    // has the same size.
    return Rect(
      x = rect.x + cellX * scale * sx,
      y = rect.y + cellY * scale * sy,
      width = tileWidth * scale * sx,
      height = tileHeight * scale * sy,
    )
  }

  /**
   * A copy of [element] for every cell of the grid, placed relative to [element]'s own bounds. Empty
   * when the grid has no rows or columns. The cell range is narrowed against a list of visible
   * rectangles, which is empty here, so every cell is produced.
   */
  internal fun layoutTiles(element: Element): List<Element> {
    // The list is filled in place and returned, so callers get an empty list rather than null when
    // nothing is placed.
    val tiles = mutableListOf<Element>()
    val rect = element.bounds
    val tileRects = emptyList<Rect>()
    // When either count is zero, no bounds or scale factors are computed at all.
    if (columns == 0 || rows == 0) return tiles

    var firstColumn = 0
    var lastColumn = columns - 1
    var firstRow = 0
    var lastRow = rows - 1

    if (tileRects.isNotEmpty()) {
      val origin = tileBounds(rect, 0, 0)
      val cellWidth =
        if (rows > 1) tileBounds(rect, 0, 1).x - origin.x
        else stepX * scale
      val rowHeight =
        if (columns > 1) tileBounds(rect, 1, 0).y - origin.y
        else stepY * scale
      val rowShift = if (columns > 1) tileBounds(rect, 1, 0).x - origin.x else 0f
      val minRowShift = minOf(0f, rowShift)
      val maxRowShift = maxOf(0f, rowShift)
      for (tileRect in tileRects) {
        if (rowHeight > 0f) {
          val modelTop = tileRect.y - origin.y
          val modelBottom = tileRect.y + tileRect.height - origin.y
          val firstIndex = floor((modelTop - origin.height) / rowHeight).toInt() - 1
          val lastIndex = ceil(modelBottom / rowHeight).toInt() + 1
          firstColumn = maxOf(firstColumn, firstIndex)
          lastColumn = minOf(lastColumn, lastIndex)
        }
        if (cellWidth > 0f) {
          val modelLeft = tileRect.x - origin.x - maxRowShift
          val modelRight = tileRect.x + tileRect.width - origin.x - minRowShift
          firstRow = maxOf(firstRow, floor((modelLeft - origin.width) / cellWidth).toInt() - 1)
          lastRow = minOf(lastRow, ceil(modelRight / cellWidth).toInt() + 1)
        }
      }
    }

    // Clamping keeps the loops inside the grid's indices whatever the narrowing produced.
    firstColumn = firstColumn.coerceAtLeast(0)
    lastColumn = lastColumn.coerceAtMost(columns - 1)
    firstRow = firstRow.coerceAtLeast(0)
    lastRow = lastRow.coerceAtMost(rows - 1)

    // Tiles are appended column by column, with the row varying fastest within each column.
    for (column in firstColumn..lastColumn) {
      for (row in firstRow..lastRow) {
        tiles += element.placeTile(column, row)
      }
    }
    return tiles
  }

  /** A copy of the template element at [row]/[column], with that cell's bounds and label. */
  internal fun Element.placeTile(row: Int, column: Int): Element = copy(
    rect = tileBounds(bounds, row, column),
    label = labelAt(row, column, label.orEmpty()),
    sourceNode = sourceNode.copy(command = null),
  )

  /** How far [rect]'s size differs from the grid's scaled extent on each axis; 1 where the extent is
   * zero or already matches. */
  private fun scaleFactors(rect: Rect): Pair<Float, Float> {
    // Scale is folded into the extent so that extent times sx equals rect.width, which matches the
    // scale and sx that tileBounds multiplies by.
    val extentWidth = measureWidth * scale
    val extentHeight = measureHeight * scale
    // The positive-extent guard avoids dividing by zero: with no rows, measureWidth is 0 and sx
    // stays 1. Matching sizes also give 1, the same as the division would.
    val sx = if (extentWidth > 0f && rect.width != extentWidth) rect.width / extentWidth else 1f
    val sy = if (extentHeight > 0f && rect.height != extentHeight) rect.height / extentHeight else 1f
    return sx to sy
  }
}
