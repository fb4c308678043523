/*
 * Holds one labelled, indexed spotlight slot, optionally tied to an icon node.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class SpotlightSlot(
    val key: String,
    val label: String,
    val selected: Boolean,
    val node: Icon2?,
    val index: Int,
)
