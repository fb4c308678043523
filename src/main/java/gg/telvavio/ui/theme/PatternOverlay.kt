/*
 * A pattern laid over a theme background: its kind, colour, cell spacing and opacity. none is the
 * value an explicit null pattern stands for, with the defaults a pattern object falls back to.
 */
package gg.telvavio.ui.theme

import gg.telvavio.ui.DawnColor

/** A background pattern overlay. */
data class PatternOverlay(
    val pattern: PatternKind,
    val color: DawnColor,
    val spacing: Float,
    val opacity: Float,
) {
    val type: PatternKind get() = pattern
    val size: Float get() = spacing

    companion object {
        /** No pattern. */
        val none = PatternOverlay(PatternKind.None, DawnColor(0x14FFFFFFL), 18.0f, 1.0f)
    }
}
