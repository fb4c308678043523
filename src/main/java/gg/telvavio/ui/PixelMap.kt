/*
 * PLACEHOLDER for the pixel pattern that buttons tile over their accent: the pattern's art does
 * not ship, so it holds one plain cell (a faint white block at the right of the tile). A cell's
 * position and size are percentages of the tile it is drawn in.
 */
package gg.telvavio.ui

/** The cells of the pixel pattern widgets tile over their fills. */
object PixelMap {
    /**
     * One cell of the pattern, in percent of the tile's width ([x], [width]) and height ([y],
     * [height]), in [argb].
     */
    class Pixel(private val x: Int, private val y: Int, private val width: Int, private val height: Int, private val argb: Long) {
        fun x(): Int = x
        fun y(): Int = y
        fun width(): Int = width
        fun height(): Int = height

        /** The cell's colour; the placeholder's does not change with [scheme]. */
        fun color(scheme: ColorScheme): Color = Color(argb)
    }

    private val placeholder = listOf(Pixel(70, 0, 30, 100, 0x14FFFFFFL))

    /** The pattern's cells. */
    fun pixels(): List<Pixel> = placeholder
}
