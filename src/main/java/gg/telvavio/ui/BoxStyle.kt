/*
 * Holds start and end colors, an optional gap color, and reversed and fill flags, both false by
 * default.
 */
package gg.telvavio.ui

data class BoxStyle(
    val start: DawnColor,
    val end: DawnColor,
    val gap: DawnColor? = null,
    val reversed: Boolean = false,
    val fill: Boolean = false,
)
