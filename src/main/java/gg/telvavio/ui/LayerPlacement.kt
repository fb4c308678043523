/*
 * Gives one layer a start and span; only layer is readable outside.
 */
package gg.telvavio.ui

public data class LayerPlacement(
  val layer: LayerKind,
  private val start: Int,
  private val span: Int
)
