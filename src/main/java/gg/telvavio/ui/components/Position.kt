/*
 * A placement is Confirm, Dismiss or an x, y Offset; the interface is sealed, so a when over it
 * can be exhaustive.
 */
package gg.telvavio.ui.components

sealed interface Position {
    data object Confirm : Position
    data object Dismiss : Position
    data class Offset(val x: Int, val y: Int) : Position

    companion object {
        /** Below the anchor, centred on it: [Confirm], as TooltipPlacement.Auto names it. */
        val Auto: Position = Confirm
    }
}
