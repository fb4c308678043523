/*
 * The kind of a node's draw items, as the click burst reads it: how much a burst node of the item
 * grows at full highlight (ClickBurst.applyScale).
 */
package gg.telvavio.ui

/** A draw item's kind: [emphasisScale] is the scale a burst node of it takes at full highlight (1 = none). */
data class ItemKind(val emphasisScale: Float = 1f)
