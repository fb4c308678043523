/*
 * Holds two optional icons, both null by default.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ContentSlots(
  val first: Icon2? = null,
  val second: Icon2? = null
)
