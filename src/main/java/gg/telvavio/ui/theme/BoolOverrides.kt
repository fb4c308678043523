/*
 * Combines optional flags, with each non-null value from the argument overriding this one.
 */
package gg.telvavio.ui.theme

data class BoolOverrides(val motion: Boolean? = null, val decoration: Boolean? = null) {
    /** As a skin's effects: hover lift and animations. */
    val hoverLift: Boolean? get() = motion
    val animations: Boolean? get() = decoration

    fun merge(other: BoolOverrides): BoolOverrides = BoolOverrides(
        motion = other.motion ?: this.motion,
        decoration = other.decoration ?: this.decoration,
    )
}
