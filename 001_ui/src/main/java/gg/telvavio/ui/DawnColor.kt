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

    companion object {
        val Transparent = DawnColor(0x00000000L)
        val White = DawnColor(0xFFFFFFFFL)
        val Black = DawnColor(0xFF000000L)
    }
}
