/*
 * Holds a keyed, enable-aware icon node used as a spotlight target.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class SpotlightTarget(
    val key: String,
    val enabled: Boolean,
    val node: Icon2,
)
