/*
 * Immutable notice with a title, severity and optional message, action and icon.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class Notice(
    val title: String,
    val message: String?,
    val severity: Severity4,
    val action: String?,
    val icon: Icon2?,
)
