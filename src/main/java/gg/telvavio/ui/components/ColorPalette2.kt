/*
 * Seven nullable Icon2 slots, one per palette role, all null unless given.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ColorPalette2(
    val primary: Icon2? = null,
    val secondary: Icon2? = null,
    val tertiary: Icon2? = null,
    val background: Icon2? = null,
    val surface: Icon2? = null,
    val border: Icon2? = null,
    val text: Icon2? = null,
)
