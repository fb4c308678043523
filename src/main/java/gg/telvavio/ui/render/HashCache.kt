/*
 * Avoids rehashing a list passed again under the same key by remembering the last list instance
 * and its hash.
 */
package gg.telvavio.ui.render

import gg.telvavio.ui.ItemSpec

/** Memoized hash of a list per key, recomputed when another list instance arrives. */
private class HashCache {
    private val hashCache = HashMap<String, Pair<List<ItemSpec>, Int>>()

    fun cachedHash(collKey: String, list: List<ItemSpec>): Int {
        val cached = hashCache[collKey]
        // This is an identity check, so an equal but new list is rehashed.
        if (cached != null && cached.first === list) return cached.second
        return list.hashCode().also { hashCache[collKey] = list to it }
    }
}
