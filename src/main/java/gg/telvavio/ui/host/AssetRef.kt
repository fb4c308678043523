/*
 * Holds a validated handle and relative path; construction throws DawnUiKitManifestParseException
 * when either fails AssetValidator's checks.
 */
package gg.telvavio.ui.host

/**
 * A reference to a host asset with a stable [handle].
 *
 * @property handle Unique stable identifier for the asset
 * @property path Relative manifest path to the atlas
 */
data class AssetRef(
    val handle: String,
    val path: String,
) {
    init {
        AssetValidator.checkHandle(handle, "asset handle")
        AssetValidator.checkPath(path)
    }
}
