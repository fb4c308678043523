/*
 * Gathers optional asset references for each part and state of a container and turns them into a
 * SkinTextures. Each reference without a key falls back either to a SkinTextures default or to an
 * icon resolved earlier in buildSkin, so the order of these steps matters.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.EntryModel
import gg.telvavio.ui.SkinTextures

data class ContainerSkin(
    val insets: ButtonStateAssets = ButtonStateAssets(),
    val base: ThemeAssetRef = ThemeAssetRef(),
    val edgeTop: ThemeAssetRef = ThemeAssetRef(),
    val edgeBottom: ThemeAssetRef = ThemeAssetRef(),
    val edgeLeft: ThemeAssetRef = ThemeAssetRef(),
    val edgeRight: ThemeAssetRef = ThemeAssetRef(),
    val hover: ThemeAssetRef = ThemeAssetRef(),
    val pressed: ThemeAssetRef = ThemeAssetRef(),
    val disabled: ThemeAssetRef = ThemeAssetRef(),
    val focused: ThemeAssetRef = ThemeAssetRef(),
    val selected: ThemeAssetRef = ThemeAssetRef(),
    val checked: ThemeAssetRef = ThemeAssetRef(),
    val labelStyle: ContainerStateAssets = ContainerStateAssets(),
    val alertAsset: ThemeAssetRef = ThemeAssetRef("asset.launcher.theme.dawn-ui.container.alert"),
) {
    fun buildSkin(): SkinTextures {
        val defaults = SkinTextures()
        val normal = base.resolveOr(defaults.surface)
        val down = edgeTop.resolveOr(defaults.card)
        val right = edgeBottom.resolveOr(defaults.list)
        // The left edge falls back to the resolved bottom edge, and the right edge to the resolved
        // top edge; with only edgeBottom keyed, edgeLeft reuses that icon.
        val selectedTemplate = edgeLeft.resolveOr(right)
        val alertTemplate = edgeRight.resolveOr(down)
        val hoverTemplate = hover.resolveOr(normal)
        val pressedTemplate = pressed.resolveOr(normal)
        val disabledTemplate = disabled.resolveOr(normal)
        val focusedTemplate = focused.resolveOr(normal)
        val selectedState = selected.resolveOr(right)
        val labels = labelStyle.applyTo(defaults.discord)
        val alert = alertAsset.resolveOr(defaults.alert.normal)
        // One alert icon fills all seven EntryModel slots. alertAsset has a key by default, so
        // defaults.alert.normal is used only when it is built with null.
        val alertEntry = EntryModel(alert, alert, alert, alert, alert, alert, alert)
        return SkinTextures(
            normal, down, right, selectedTemplate, alertTemplate, hoverTemplate, pressedTemplate,
            disabledTemplate, focusedTemplate, selectedState, labels, alertEntry,
        )
    }
}
