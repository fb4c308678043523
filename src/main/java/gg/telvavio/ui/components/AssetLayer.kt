/*
 * Value describing one layer; LayerGroup collects these, and layerPath and size take defaults when
 * omitted.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color

data class AssetLayer(
  val key: String,
  val title: String,
  val description: String,
  val category: String,
  val icon: Color,
  val hoverIcon: String,
  val tint: String,
  val layerPath: String = "asset.launcher.ui.layers",
  val size: Int = 68
)
