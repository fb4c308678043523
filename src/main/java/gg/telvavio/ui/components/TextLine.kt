/*
 * Holds an icon together with the x and y position at which it is placed.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class TextLine(
    val x: Int,
    val y: Int,
    val icon: Icon2,
)
