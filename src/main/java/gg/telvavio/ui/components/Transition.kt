/*
 * Pairs two colors with enter and exit props under a name and label; it is not a data class, so
 * equality is by reference.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color

class Transition(
    val name: String,
    val label: String,
    val from: Color,
    val to: Color,
    val enter: ComponentProps,
    val exit: ComponentProps
)
