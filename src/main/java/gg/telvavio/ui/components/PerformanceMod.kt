/*
 * Holds one mod row: labels, on state, optional action and link icons, and lock reason.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class PerformanceMod(
    val id: String,
    val name: String,
    val description: String,
    val enabled: Boolean,
    val action: Icon2?,
    val link: Icon2?,
    val managedLockReason: String?,
)
