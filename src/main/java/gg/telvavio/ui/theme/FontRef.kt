/*
 * Holds a theme font as either a bundled font name or an asset reference. The companion builders
 * fill exactly one side.
 */
package gg.telvavio.ui.theme

/**
 * A font reference in a theme: either a bundled font name or an [AssetRef].
 * Exactly one of the two is set.
 */
data class FontRef(
    val bundledName: String? = null,
    val assetRef: AssetRef? = null,
) {
    init {
        // The xor check throws IllegalArgumentException when both fields are null or both are set.
        require((bundledName != null) xor (assetRef != null)) {
            "A font ref is either bundled or an asset."
        }
    }

    companion object {
        fun bundled(name: String) = FontRef(bundledName = name)

        fun asset(hash: String) = FontRef(assetRef = AssetRef(hash, AssetType.Font))
    }
}
