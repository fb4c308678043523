/*
 * Holds one option's display data; the private key is hidden from callers but still counts in
 * equals and hashCode.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.Icon2

data class ComponentOption(
    private val key: String,
    val label: String,
    val description: String?,
    val icon: Icon2?,
    val enabled: Boolean,
    val target: Color?,
)
