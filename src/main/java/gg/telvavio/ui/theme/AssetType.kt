/*
 * Maps asset kinds to string keys; fromKey returns null for a null or unknown key.
 */
package gg.telvavio.ui.theme

enum class AssetType(val key: String) {
    Image("image"),
    Font("font");
    companion object {
        fun fromKey(key: String?): AssetType? = entries.find { it.key == key }
    }
}
