/*
 * Closed set of dimension kinds: six data classes carrying a float, with a name for Named, and
 * two valueless objects.
 */
package gg.telvavio.ui

sealed interface Dimension {
    data class Pixels(val value: Float) : Dimension
    data class Percent(val value: Float) : Dimension
    data object Auto : Dimension
    /** The space left, less [value]. */
    data class Fill(val value: Float = 0f) : Dimension
    data class Ratio(val value: Float = 0f) : Dimension
    data class Named(val name: String, val value: Float) : Dimension
    data class Em(val value: Float) : Dimension
    /** Centred in the parent on the position axes; the whole parent span as a length. */
    data object Center : Dimension

    companion object {
        /** [value] times [scale] in pixels, the name ColorPaletteKt sizes its bounds by. */
        fun scaledLength(value: Number, scale: Float): Dimension = Pixels(value.toFloat() * scale)
    }
}

/** Name of the element whose rect a Named dimension is measured from; null for the others. */
val Dimension.measureRef: String? get() = (this as? Dimension.Named)?.name
