/*
 * Wraps an optional icon, kept private and null by default.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class IconHolder(private val icon: Icon2? = null)
