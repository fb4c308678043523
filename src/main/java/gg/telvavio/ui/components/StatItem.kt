/*
 * One stat row of a card (addStatRow): its key, label, value and width, read through calls.
 */
package gg.telvavio.ui.components

/** A stat shown as a label and a value in a row [width] wide; [key] names its props path. */
class StatItem(
    private val key: String,
    private val label: String,
    private val value: String,
    private val width: Int,
) {
    fun key(): String = key
    fun label(): String = label
    fun value(): String = value
    fun width(): Int = width
}
