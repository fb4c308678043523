/*
 * Pairs a start Bounds with an end Bounds and is visible only within this file.
 */
package gg.telvavio.ui.render

import gg.telvavio.ui.Bounds

private data class EdgePair(
    val start: Bounds,
    val end: Bounds,
)
