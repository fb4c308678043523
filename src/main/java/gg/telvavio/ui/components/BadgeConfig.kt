/*
 * Immutable badge settings: disabled by default, with no Icon2 and a count of 42.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class BadgeConfig(
    val label: String,
    val hint: String,
    val enabled: Boolean = false,
    val icon: Icon2? = null,
    val count: Int = 42,
)
