/*
 * Holds outline lines both as a list and keyed by their Element.
 */
package gg.telvavio.ui.render

import gg.telvavio.ui.render.Element

data class LineIndex(
    val lines: List<OutlineSpec>,
    val lineByKey: Map<Element, OutlineSpec>,
)
