/*
 * Positions one GiveawaySection by integer row, column, width and height.
 */
package gg.telvavio.ui.components

data class SectionPlacement(val section: GiveawaySection, val row: Int, val column: Int, val width: Int, val height: Int)
