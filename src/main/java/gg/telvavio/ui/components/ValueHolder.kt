/*
 * Wraps a single Icon2, which addSectionData uses as the section card's icon.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ValueHolder(
  val value: Icon2
)
