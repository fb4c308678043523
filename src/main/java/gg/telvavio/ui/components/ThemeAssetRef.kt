/*
 * Wraps an optional asset key that resolveOr turns into an Icon through resolveAsset, or else a
 * given fallback.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon

data class ThemeAssetRef(
    val assetKey: String? = null,
) {
    fun resolveOr(fallback: Icon): Icon = assetKey?.let(::resolveAsset) ?: fallback
}
