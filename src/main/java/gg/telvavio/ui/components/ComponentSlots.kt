/*
 * Holds exactly six EntryModel values in named, non-null slots.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.EntryModel

data class ComponentSlots(
    val first: EntryModel,
    val second: EntryModel,
    val third: EntryModel,
    val fourth: EntryModel,
    val fifth: EntryModel,
    val sixth: EntryModel,
)
