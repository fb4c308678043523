/*
 * Twelve independently optional icon slots, each empty by default, so copy() can fill individual
 * slots without touching the rest.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

internal data class SlotSet(
    val slot1: Icon2? = null,
    val slot2: Icon2? = null,
    val slot3: Icon2? = null,
    val slot4: Icon2? = null,
    val slot5: Icon2? = null,
    val slot6: Icon2? = null,
    val slot7: Icon2? = null,
    val slot8: Icon2? = null,
    val slot9: Icon2? = null,
    val slot10: Icon2? = null,
    val slot11: Icon2? = null,
    val slot12: Icon2? = null,
)
