/*
 * Immutable x/y float pair, with Zero as the origin.
 */
package gg.telvavio.ui

data class Offset3(
    val x: Float,
    val y: Float,
) {
    companion object {
        val Zero = Offset3(0f, 0f)
    }
}
