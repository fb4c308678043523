package gg.telvavio.ui.render

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

/**
 * An element's resolved [offset], its full [size] and its [innerSize].
 */
data class Placement internal constructor(
    val offset: IntOffset,
    val size: IntSize,
    val innerSize: IntSize,
)
