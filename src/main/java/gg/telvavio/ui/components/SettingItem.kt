/*
 * Holds one setting's display text; the private enabled still counts in equality, toString and
 * copy.
 */
package gg.telvavio.ui.components

data class SettingItem(
  val title: String,
  val subtitle: String,
  private val enabled: String = "",
  val style: Boolean = false,
  val tooltip: ValueHolder2 = ValueHolder2(),
  val url: String = "",
  val hint: String? = null
)
