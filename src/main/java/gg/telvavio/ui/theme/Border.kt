/*
 * Pairs a border color with a width and defines the shared no-border value.
 */
package gg.telvavio.ui.theme

import gg.telvavio.ui.DawnColor

/** A border, as a color plus a width; [None] is transparent with zero width. */
data class Border(val color: DawnColor, val width: Float) {
    /**
     * Data-class equality means any transparent, zero-width border counts as none.
     */
    val isNone: Boolean get() = this == None

    /** As a glow: its radius. */
    val radius: Float get() = width

    companion object {
        val None = Border(color = DawnColor.Transparent, width = 0f)
    }
}
