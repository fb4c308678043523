/*
 * Pairs a name and tooltip with an asset key that has a default.
 */
package gg.telvavio.ui.components

data class ChatIcon(
  val name: String,
  val tooltip: String,
  val iconAsset: String = "asset.launcher.gems.icon",
)
