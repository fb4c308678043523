/*
 * Holds a theme's color palette as named slots, each with a built-in default that a caller can
 * override by name when constructing. readSlot and writeSlot hand the palette to a ThemeColorSlot,
 * so code can pick a role at runtime instead of naming a property. writeSlot returns a
 * ThemeColors2 value rather than changing this one, and the properties are all val.
 */
package gg.telvavio.ui

/**
 * Theme color palette.
 *
 * Any slot can be replaced with another Color value.
 */
data class ThemeColors2(
    // Core Backgrounds
    val backgroundPrimary: Color = Color(0xFF0A0A0A),
    val backgroundSecondary: Color = Color(0xFF171717),
    val surface: Color = Color(0xFF151515),
    val surfaceVariant: Color = Color(0xFF262626),

    // Accents
    val accent: Color = Color(0xFFFAFAFA),
    val accentVariant: Color = Color(0xFFB8B8B8),

    // Text & Readability
    val text: Color = Color(0xFFFFFFFF),  // White
    val textSecondary: Color = Color(0xFFF97316),
    val border: Color = Color(0xFFFFB02B),

    // Interaction States
    val hover: Color = Color(0xFFEF4444),
    val active: Color = Color(0xFF61B946),

    // Status Colors
    val success: Color = Color(0xFFFFB02B),
    val warning: Color = Color(0xFFCB4540),
    val error: Color = Color(0xFFFFC43A),
    val info: Color = Color(0xFF3F8FD6),

    // Special Effects
    val overlay: Color = Color(0xFF262626),
    val shadow: Color = Color(0x66FFB21A),
    val highlight: Color = Color(0xFFFFB21A),
    val disabled: Color = Color(0x99000000),
    val scrim: Color = Color(0xFF5C5C5C),
) {
    /**
     * The primary text colour: the text slot (ThemeColorSlot.Text, held in [accent], as
     * ThemeFactory's textPrimary reads it; the [text] field holds the text-on-accent slot).
     */
    val textPrimary: Color get() = readSlot(ThemeColorSlot.Text)

    /** Reads the [slot] color for the given role. */
    fun readSlot(slot: ThemeColorSlot): Color = slot.read(this)

    /** Returns a copy with the [slot] color replaced by [color]. */
    fun writeSlot(slot: ThemeColorSlot, color: Color): ThemeColors2 = slot.write(this, color)

    /**
     * Dawn is built once from every default. Because this is a data class, it compares equal to
     * any ThemeColors2() made without arguments.
     */
    companion object {
        /** Default dawn palette. */
        val dawn: ThemeColors2 = ThemeColors2()
    }
}
