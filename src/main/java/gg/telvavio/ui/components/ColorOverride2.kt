/*
 * Wraps one optional color, where null means no override is set.
 */
package gg.telvavio.ui.components

data class ColorOverride2(
    val color: gg.telvavio.ui.Icon2? = null
)
