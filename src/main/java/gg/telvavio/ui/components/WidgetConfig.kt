/*
 * Immutable widget settings, where only subtitle, the icons, label, badge and action may be null.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Action as WidgetAction

/**
 * actionText defaults to the description passed in, so description "Open" with no actionText gives
 * actionText "Open".
 */
data class WidgetConfig(
  val id: String,
  val name: String,
  val title: String,
  val subtitle: String?,
  val description: String,
  val category: String,
  val tooltip: String,
  val url: String,
  val primaryIcon: Icon2?,
  val secondaryIcon: Icon2? = null,
  val label: String? = null,
  val badge: String? = null,
  val actionText: String = description,
  val size: Int = 68,
  val action: WidgetAction? = null
)
