/*
 * Immutable entry of text fields, identifiers, asset paths and optional icons, plus an equipped
 * flag. It also has an active colour that defaults to DefaultColors.highlight() and a layout slot
 * pair.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.Icon2

internal data class CosmeticItem(
  val title: String,
  val body: String,
  val footer: String,
  val section: String,
  val id: String,
  val assetPath: String,
  val group: String,
  val firstIcon: Icon2? = null,
  val secondIcon: Icon2? = null,
  val equipped: Boolean = false,
  val activeColor: Color = DefaultColors.highlight(),
  val previewPath: String? = "asset.launcher.cosmetics.item.bottle",
  val layout: LayoutSlots2 = LayoutSlots2()
)
