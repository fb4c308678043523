/*
 * Badge style values: label, hint, four margins, radius, text and icon sizes, and bold, which is
 * false by default.
 */
package gg.telvavio.ui.components

internal data class BadgeStyle2(
    val label: String,
    val hint: String,
    val marginStart: Int,
    val marginTop: Int,
    val marginEnd: Int,
    val marginBottom: Int,
    val radius: Int,
    val textSize: Int,
    val iconSize: Int,
    val bold: Boolean = false
)
