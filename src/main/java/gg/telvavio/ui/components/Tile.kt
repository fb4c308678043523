/*
 * Immutable record of what one tile shows and its state. Being a data class, it compares by value
 * and is changed by copying, not by assignment.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue

data class Tile(
    val id: String,
    val title: String,
    val subtitle: String,
    val color: Color,
    val label: String,
    val value: TextValue<String>,
    val selected: Boolean,
    val tooltip: String?,
    val text: String,
    val icon: Icon2?,
    val enabled: Boolean,
    val group: String,
    val extra: TileExtra?,
    val description: String,
    val trailingIcon: Icon2?,
    val hint: Hint?,
)
