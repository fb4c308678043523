/*
 * Converts an EmoteType and crowned flag to a gold player key string and back.
 */
package gg.telvavio.ui.components

// Gold player keys have the form 'dawn.live.gold-player/<type>[/crowned]'.
object GoldPlayerKeyCodec {
    fun keyFor(type: EmoteType, crowned: Boolean): String {
        val t = type.name.lowercase()
        return "dawn.live.gold-player/$t${if (crowned) "/crowned" else ""}"
    }

    // Returns null if the key is unknown or unrecognized; otherwise Pair(EmoteType, crowned).
    fun parseKey(key: String): Pair<EmoteType, Boolean>? {
        if (!key.startsWith("dawn.live.gold-player/")) return null
        val rest = key.removePrefix("dawn.live.gold-player/")
        // For '.../x/crowned', rest is 'x/crowned', so crowned is true and typeStr is 'x'.
        val crowned = rest.endsWith("/crowned")
        val typeStr = rest.removeSuffix("/crowned")
        // Only an exact match to a lowercased entry name succeeds, so uppercase letters in the key
        // give null.
        val type = EmoteType.entries.firstOrNull { it.name.lowercase() == typeStr } ?: return null
        return type to crowned
    }
}
