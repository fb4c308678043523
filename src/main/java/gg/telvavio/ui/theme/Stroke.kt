/*
 * Describes a line width and color, with None as a zero-width transparent stroke.
 */
package gg.telvavio.ui.theme

import gg.telvavio.ui.DawnColor

data class Stroke(val width: Float, val color: DawnColor) {
    companion object { val None = Stroke(0f, DawnColor.Transparent) }
    /**
     * Uses data-class equality, so any stroke with width 0f and a transparent color also counts as
     * none.
     */
    val isNone: Boolean get() = this == None

    /** As a bevel: its depth. */
    val depth: Float get() = width
}
