/*
 * Where a tooltip sits against its anchor: above it (Dismiss), below it (Confirm), or at a given
 * point (Offset).
 */
package gg.telvavio.ui.components

/** A tooltip's side of its anchor. */
sealed class Position {
    /** Above the anchor. */
    object Dismiss : Position()

    /** Below the anchor. */
    object Confirm : Position()

    /** At ([x], [y]). */
    data class Offset(val x: Float, val y: Float) : Position() {
        constructor(x: Int, y: Int) : this(x.toFloat(), y.toFloat())
    }
}
