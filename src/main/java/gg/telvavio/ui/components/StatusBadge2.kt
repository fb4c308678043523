/*
 * Holds a badge's label and text, with a tone that defaults to Neutral.
 */
package gg.telvavio.ui.components

data class StatusBadge2(
    val label: String,
    val text: String,
    val tone: BadgeTone = BadgeTone.Neutral,
)
