/*
 * Holds an element list with start and end positions and a spacing value.
 */
package gg.telvavio.ui.render

import gg.telvavio.ui.render.Element
import gg.telvavio.ui.Position

internal data class PathLayout(
    val items: List<Element>,
    val start: Position,
    val end: Position,
    val spacing: Float,
)
