/*
 * Derives text effects once per span style and memoizes upper-casing of strings drawn with it;
 * each instance owns its own cache.
 */
package gg.telvavio.ui.render

import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.text.font.FontWeight
import gg.telvavio.ui.theme.BoxStyle as SpanStyle2
import java.util.LinkedHashMap
import java.util.Locale

// Effects derived from a span style: font weight, shadow and outline shadow, plus a cache of upper-cased text.
internal class TextStyleCache(spec: SpanStyle2) {
    // `null` for weight 700.
    val fontWeight: FontWeight? = spec.headingWeight.takeIf { it != 700 }?.let { FontWeight(it) }

    /**
     * Null when the spec has no shadow of that kind.
     */
    val shadow: Shadow? = spec.textShadow?.let { toShadow(it) }
    val outlineShadow: Shadow? = spec.headingShadow?.let { toShadow(it) }

    // Memoizes `uppercase` results per raw text; access-ordered, so the least recently used entry is dropped past 512 entries.
    private val uppercaseCache = LinkedHashMap<String, String>(64, 0.75f, true)

    fun toUpperCached(text: String): String {
        // A hit also moves the entry to the most recent end of the access order.
        val cached = uppercaseCache[text]
        if (cached != null) {
            return cached
        }
        // Eviction happens before the insert and removes the first key, the least recently used in
        // access order.
        if (uppercaseCache.size > 512) {
            uppercaseCache.remove(uppercaseCache.keys.iterator().next())
        }
        // Locale.ROOT keeps the result the same whatever the device locale.
        val upper = text.uppercase(Locale.ROOT)
        uppercaseCache[text] = upper
        return upper
    }

    private companion object
}
