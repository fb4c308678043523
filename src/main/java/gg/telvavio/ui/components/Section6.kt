/*
 * Holds a title, a list of Label items, and nullable subtitle and action fields, all of which
 * callers must pass.
 */
package gg.telvavio.ui.components

data class Section6(
    val title: String,
    val subtitle: String?,
    val items: List<Label>,
    val actionLabel: String?,
    val actionUrl: String?,
)
