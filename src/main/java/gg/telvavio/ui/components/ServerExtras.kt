/*
 * Immutable value pairing a required option list with an optional icon target, optional bounds and
 * a label.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ServerExtras(val enabled: Boolean = false, val items: List<Option>, val target: Icon2? = null,
                        val minValue: Int? = null, val maxValue: Int? = null, val label: String = "")
