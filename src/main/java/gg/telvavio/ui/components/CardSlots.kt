/*
 * Optional content for a card's seven named regions; every slot defaults to null when unused.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

internal data class CardSlots(
    val header: Icon2? = null,
    val body: Icon2? = null,
    val footer: Icon2? = null,
    val sidebar: Icon2? = null,
    val overlay: Icon2? = null,
    val badge: Icon2? = null,
    val actions: Icon2? = null,
)
