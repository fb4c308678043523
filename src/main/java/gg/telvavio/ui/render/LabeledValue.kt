/*
 * Pairs a string label with Bounds and an optional CornerSpec, null by default.
 */
package gg.telvavio.ui.render

import gg.telvavio.ui.Bounds
import gg.telvavio.ui.CornerSpec

internal data class LabeledValue(
    val label: String,
    val source: Bounds,
    val parent: CornerSpec? = null,
)
