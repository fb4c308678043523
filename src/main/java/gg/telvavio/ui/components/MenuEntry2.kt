/*
 * Every field has a default, so MenuEntry2() alone builds an entry with weight 1.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class MenuEntry2(
    val name: String = "",
    val priority: Int = 0,
    val weight: Int = 1,
    val text: String = "",
    val tooltip: String? = null,
    val onClick: Icon2? = null,
    val suffix: String? = null,
)
