/*
 * The result of one ValueSpring pass over string-keyed 2D values: the full updated map and the
 * entries that pass reports as changed.
 */
package gg.telvavio.ui.render

import gg.telvavio.ui.Style2

/** The [updated] map after a ValueSpring pass and the [changed] entries it reports. */
data class ValueUpdate(
    val updated: Map<String, Style2>,
    val changed: Map<String, Style2>,
)
