/*
 * Holds two optional icons, both null by default.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

internal data class LayoutSlots2(
  val first: Icon2? = null,
  val second: Icon2? = null
)
