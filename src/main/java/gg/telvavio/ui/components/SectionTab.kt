/*
 * Section tabs, each pairing a lookup key with a display label.
 */
package gg.telvavio.ui.components

enum class SectionTab(
    val key: String,
    val label: String,
) {
    Wardrobe("wardrobe", "Inventory"),
    Skins("skins", "Skins"),
    Capes("capes", "Capes"),
    Registry("registry", "Registry");

    companion object {
        fun fromKey(key: String?): SectionTab {
            // Matching ignores case, so "SKINS" gives Skins; null or unknown keys fall back to
            // Wardrobe.
            val normalized = key?.lowercase()
            return entries.firstOrNull { it.key == normalized } ?: Wardrobe
        }
    }
}
