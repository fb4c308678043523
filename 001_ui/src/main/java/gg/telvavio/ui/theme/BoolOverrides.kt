/*
 * Combines optional flags, with each non-null value from the argument overriding this one.
 */
package gg.telvavio.ui.theme

data class BoolOverrides(val primary: Boolean? = null, val secondary: Boolean? = null) {
    fun merge(other: BoolOverrides): BoolOverrides = BoolOverrides(
        primary = other.primary ?: this.primary,
        secondary = other.secondary ?: this.secondary,
    )
}
