/*
 * Describes one tab: its RewardKind, label, color and optional tooltip.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class TabHeader(
    val kind: RewardKind,
    val label: String,
    val color: Icon2,
    /** Optional tooltip text, null by default. */
    val tooltip: String? = null
)
