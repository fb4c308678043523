/*
 * Holds up to six optional icons in fixed numbered positions, all empty by default.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon

data class ItemSlots(
    val slot1: Icon? = null,
    val slot2: Icon? = null,
    val slot3: Icon? = null,
    val slot4: Icon? = null,
    val slot5: Icon? = null,
    val slot6: Icon? = null,
)
