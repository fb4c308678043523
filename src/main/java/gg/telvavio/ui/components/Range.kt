/*
 * Stores start and end as given, with inclusive set to true by default.
 */
package gg.telvavio.ui.components

data class Range(
    val start: Int,
    val end: Int,
    val inclusive: Boolean = true,
) {
}
