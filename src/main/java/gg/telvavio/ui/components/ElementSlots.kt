/*
 * Holds up to six optional Icon2 values, each absent unless given.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ElementSlots(
    val firstSlot: Icon2? = null,
    val secondSlot: Icon2? = null,
    val thirdSlot: Icon2? = null,
    val fourthSlot: Icon2? = null,
    val fifthSlot: Icon2? = null,
    val sixthSlot: Icon2? = null,
)
