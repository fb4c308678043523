/*
 * Wraps an optional Icon2 for a button slot, which defaults to no icon.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ButtonSlot(val value: Icon2? = null)
