/*
 * Immutable section record that groups a list of Tile items with its LoadState, a MenuEntry2
 * heading and its texts.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class Section(
    val title: String,
    val subtitle: String,
    val onOpen: Icon2?,
    val state: LoadState,
    val items: List<Tile>,
    val emptyText: String,
    val footer: String,
    val onClose: Icon2?,
    val heading: MenuEntry2,
    val summary: String,
    val onSelect: Icon2?,
)
