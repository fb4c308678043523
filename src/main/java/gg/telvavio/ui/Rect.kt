/*
 * Axis-aligned rectangle whose contains test counts points on all four edges as inside.
 */
package gg.telvavio.ui

data class Rect(val x: Float, val y: Float, val width: Float, val height: Float) {
    constructor(x: Int, y: Int, width: Int, height: Int) : this(x.toFloat(), y.toFloat(), width.toFloat(), height.toFloat())

    val left: Float get() = x
    val top: Float get() = y

    fun contains(pointX: Float, pointY: Float) =
        pointX >= x && pointY >= y && pointX <= x + width && pointY <= y + height
}
