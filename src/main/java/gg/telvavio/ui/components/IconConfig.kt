/*
 * Immutable icon settings: label, hint, disabled by default, optional Icon2, size 128.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class IconConfig(
    val label: String,
    val hint: String,
    val enabled: Boolean = false,
    val icon: Icon2? = null,
    val size: Int = 128,
)
