/*
 * Pairs a name and tooltip with an asset key that has a default.
 */
package gg.telvavio.ui.components

data class ChatIcon(
  val name: String,
  val tooltip: String,
  val iconAsset: String = "asset.launcher.gems.icon",
) {
    /** The form the trade previews build it in: [label] names it and is its tooltip, [asset] its art. */
    constructor(asset: String, label: String) : this(label, label, asset)
}
