/*
 * One ring of a tooltip's soft shadow: its name (the shape's key suffix), how far it spreads past
 * the box and the share of the background's alpha it is drawn with.
 */
package gg.telvavio.ui.components

/** A shadow ring: [name], [spread] in units, [alpha] factor. */
data class ShadowStep(val name: String, val spread: Int, val alpha: Float)
