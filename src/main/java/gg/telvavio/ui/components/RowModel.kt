/*
 * Holds one row's display data, with an empty, null, zero or false default for every field.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color

data class RowModel(
  val title: String = "",
  val tint: Color? = null,
  val subtitle: String = "",
  val count: Int = 0,
  val enabled: Boolean = false,
  val lines: List<String> = emptyList(),
  val style: ListItemData = ListItemData(),
)
