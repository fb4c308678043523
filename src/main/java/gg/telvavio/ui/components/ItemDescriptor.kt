/*
 * Immutable item record with no defaults, so every field, including the nullable icon target, must
 * be supplied.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.Icon2

data class ItemDescriptor(val name: String, val description: String, val kind: Color, val enabled: Boolean,
                          val target: Icon2?)
