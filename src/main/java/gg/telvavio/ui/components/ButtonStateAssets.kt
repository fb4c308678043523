/*
 * Groups six per-state asset references for a button, each defaulting to a fresh ThemeAssetRef.
 */
package gg.telvavio.ui.components

public data class ButtonStateAssets(
    val defaultAsset: ThemeAssetRef = ThemeAssetRef(),
    val hoverAsset: ThemeAssetRef = ThemeAssetRef(),
    val pressedAsset: ThemeAssetRef = ThemeAssetRef(),
    private val disabledAsset: ThemeAssetRef = ThemeAssetRef(),
    val selectedAsset: ThemeAssetRef = ThemeAssetRef(),
    val focusedAsset: ThemeAssetRef = ThemeAssetRef(),
)
