/*
 * An integer pixel rectangle given by its origin and size, as the renderer's bitmap caches and
 * croppers cut images with it. Some of those callers read the fields as properties, others as
 * left(), top(), width() and height().
 */
package gg.telvavio.ui

/** A pixel rectangle at ([x], [y]) of [width] by [height] pixels. */
data class Frame(val x: Int, val y: Int, val width: Int, val height: Int) {
    fun left(): Int = x
    fun top(): Int = y
    fun width(): Int = width
    fun height(): Int = height
}
