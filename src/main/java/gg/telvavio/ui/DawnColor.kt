/*
 * Wraps one ARGB value in a Long and rejects anything outside the unsigned 32-bit range.
 */
package gg.telvavio.ui

/**
 * An immutable 32-bit ARGB color. Alpha is the high byte, then red, green, and blue.
 */
data class DawnColor(
    val argb: Long,
) {
    init {
        // Negative Longs, such as a sign-extended Int color, fail with IllegalArgumentException.
        require(argb in 0..0xFFFFFFFFL) {
            "DawnColor must be a 32-bit ARGB value."
        }
    }

    /** The ARGB value, as callers that name the type Color read it. */
    val value: Long get() = argb

    /** This colour with its alpha byte replaced by [alpha], clamped to 0..255. */
    fun withAlpha(alpha: Int): DawnColor =
        DawnColor((alpha.coerceIn(0, 0xFF).toLong() shl 24) or (argb and 0x00FFFFFFL))

    /**
     * Moves each channel, alpha too, from this colour toward [other] by [factor], truncating:
     * 0 toward 255 at 0.5 gives 127.
     */
    fun blend(other: DawnColor, factor: Float): DawnColor {
        fun channel(shift: Int): Long {
            val a = (argb ushr shift) and 0xFFL
            val b = (other.argb ushr shift) and 0xFFL
            return (a + (b - a) * factor).toLong().coerceIn(0, 255) shl shift
        }
        return DawnColor(channel(24) or channel(16) or channel(8) or channel(0))
    }

    companion object {
        val Transparent = DawnColor(0x00000000L)
        val White = DawnColor(0xFFFFFFFFL)
        val Black = DawnColor(0xFF000000L)

        /* The lower-case spellings callers use. */
        @JvmField val transparent = Transparent
        @JvmField val white = White
        @JvmField val black = Black

        /** These named colours, as `Color.palette.transparent` and `Color.ColorPalette.white` reach them. */
        val palette: Companion get() = this
        val ColorPalette: Companion get() = this
    }
}
