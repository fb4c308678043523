/*
 * Pairs two optional icons, each null unless given.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class SlotPair(val first: Icon2? = null, val second: Icon2? = null)
