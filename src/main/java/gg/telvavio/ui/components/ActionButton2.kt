/*
 * Button model whose action is required; defaults are not primary, enabled, blank label, no
 * tooltip.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ActionButton2(val title: String, val subtitle: String, val action: Icon2,
    val primary: Boolean = false, val enabled: Boolean = true, val label: String = "", val tooltip: String? = null,
)
