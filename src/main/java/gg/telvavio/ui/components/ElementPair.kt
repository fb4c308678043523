/*
 * Pairs one required Icon2 with an optional second that defaults to null.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ElementPair(val first: Icon2, val second: Icon2? = null)
