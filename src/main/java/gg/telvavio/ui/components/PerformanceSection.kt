/*
 * Holds card data: title, on state, icon, mod rows, disclaimer and tooltip text.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class PerformanceSection(
    val title: String,
    val enabled: Boolean,
    val icon: Icon2?,
    val mods: List<PerformanceMod>,
    val disclaimer: String,
    val tooltip: String,
)
