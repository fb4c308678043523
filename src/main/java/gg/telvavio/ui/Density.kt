/*
 * The density the components scale by when a caller gives none: the UI scale the user set
 * (UiScale); and dp(v), a length of v layout units.
 */
package gg.telvavio.ui

/** The default density. */
object Density {
    /** The user's UI scale factor. */
    fun defaultValue(): Float = UiScale.factor()
}

/** A length of [value] layout units. */
fun dp(value: Float): Dimension = Dimension.Pixels(value)
