/*
 * Pairs a Pointer owner with its Compose pointer icons keyed by name.
 */
package gg.telvavio.ui.render

import androidx.compose.ui.input.pointer.PointerIcon
import gg.telvavio.ui.Pointer

data class CursorIcons(
    val owner: Pointer,
    val icons: Map<String, PointerIcon>
)
