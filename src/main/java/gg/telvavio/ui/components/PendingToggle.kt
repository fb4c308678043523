/*
 * Shares a pending Icon2 and a helper that reads a boolean TextValue, returning the caller's
 * fallback whenever the value is not resolved.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue

internal val pendingStyle = Icon2("mods.row.toggle.pending")

internal fun resolveBoolean(value: TextValue<Boolean>, fallback: Boolean): Boolean = when (value) {
    is TextValue.Resolved -> value.value
    is TextValue.Fallback -> fallback
}
