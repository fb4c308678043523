/*
 * Describes an action by id and label, with icon and tooltip absent by default.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ActionEntry(
  val id: String,
  val label: String,
  val icon: Icon2? = null,
  val tooltip: String? = null
)
