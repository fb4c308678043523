/*
 * Wraps an optional Icon2 so a shop card's slot can hold no icon.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ShopSlot(val value: Icon2? = null)
