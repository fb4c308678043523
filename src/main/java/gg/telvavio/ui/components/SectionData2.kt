/*
 * Holds one section's input. Badge positions start at offsetX and step by spacing, and a non-null
 * icon overrides the status tint.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.TextValue

data class SectionData2(
  val title: String,
  val label: TextValue<String>,
  val subtitle: String,
  val description: String,
  val items: List<ButtonSpec6>,
  val offsetX: Int,
  val spacing: Int,
  val icon: Color?,
)
