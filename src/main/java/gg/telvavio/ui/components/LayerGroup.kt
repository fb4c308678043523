/*
 * Groups AssetLayer values under one id and name, and is visible unless set false.
 */
package gg.telvavio.ui.components

data class LayerGroup(
  val id: String,
  val name: String,
  val summary: String,
  val layers: List<AssetLayer>,
  val iconPath: String,
  val visible: Boolean = true
)
