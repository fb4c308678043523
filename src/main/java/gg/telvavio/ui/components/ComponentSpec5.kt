/*
 * Immutable bundle of display values for one component: text fields, chip and item lists, optional
 * icons and badge, an enabled flag and a status tone.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ComponentSpec5(
    val title:       String,
    val entries:     List<ChipData>,
    val subtitle:    String,
    val items:       List<Item2>,
    val icon:        Icon2?,
    val description: String,
    val enabled:     Boolean,
    val badge:       String?,
    val tone:        StatusTone2,
    val accent:      Icon2,
    val footer:      String,
)
