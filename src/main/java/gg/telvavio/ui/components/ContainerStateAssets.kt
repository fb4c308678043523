/*
 * Maps three theme asset references onto the seven positional slots of an EntryModel, passing each
 * of the model's existing values to resolveOr so the model supplies the fallback.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.EntryModel

public data class ContainerStateAssets(
    val defaultAsset: ThemeAssetRef = ThemeAssetRef(
        assetKey = "asset.launcher.theme.dawn-ui.container.discord.default",
    ),
    val hoverAsset: ThemeAssetRef = ThemeAssetRef(
        assetKey = "asset.launcher.theme.dawn-ui.container.discord.hover",
    ),
    val highlightedAsset: ThemeAssetRef = ThemeAssetRef(
        assetKey = "asset.launcher.theme.dawn-ui.container.discord.highlighted",
    ),
) {
    public fun applyTo(model: EntryModel): EntryModel {
        val default = defaultAsset.resolveOr(model.normal)
        val hover = hoverAsset.resolveOr(model.hovered)
        val highlighted = highlightedAsset.resolveOr(model.selected)
        // Arguments are positional: default fills the first and last slots, hover the second and
        // third, highlighted the fourth to sixth, so reordering EntryModel's parameters would
        // shift them.
        return EntryModel(
            default,
            hover,
            hover,
            highlighted,
            highlighted,
            highlighted,
            default,
        )
    }
}
