/*
 * Keeps entries in parallel arrays indexed by insertion order, and indexes maps each key to its
 * newest entry. getPath and hasAncestor climb parent links from that newest entry. getPrefixes
 * follows prev links back through every entry with the key and collects names from each entry's
 * end range.
 */
package gg.telvavio.ui

/**
 * Append-only store of keyed entries. Each entry links to a parent entry and to the
 * previous entry with the same key; an entry's end marks the entries added after it.
 */
internal class PrefixTree {
    val outgoing = HashMap<String, List<String>>()
    val incoming = HashMap<String, List<String>>()
    val order = ArrayList<String>()

    private val indexes = HashMap<String, Int>()
    private var keys = arrayOfNulls<String>(64)
    private var parents = IntArray(64)
    private var ends = IntArray(64)
    private var prev = IntArray(64)
    private var size = 0

    fun insert(key: String, parent: Int): Int {
        // All four arrays grow together, doubling from 64, so one index stays valid in every
        // array.
        if (size == keys.size) {
            val grown = size * 2
            keys = keys.copyOf(grown)
            parents = parents.copyOf(grown)
            ends = ends.copyOf(grown)
            prev = prev.copyOf(grown)
        }
        val index = size++
        keys[index] = key
        parents[index] = parent
        // put returns the key's previous newest index. For example, inserting "a" at 0 and then at
        // 3 sets prev[3] to 0, while a key's first insert gets -1.
        prev[index] = indexes.put(key, index) ?: -1
        return index
    }

    fun markEnd(index: Int) {
        ends[index] = size
    }

    fun getPath(key: String): List<String> {
        val index = indexes[key] ?: return emptyList()
        var current = index
        val path = ArrayList<String>()
        while (current >= 0) {
            path.add(keys[current]!!)
            current = parents[current]
        }
        return path
    }

    fun hasAncestor(key: String, ancestor: String): Boolean {
        // The walk starts at the key's own entry, so a key counts as its own ancestor.
        var current = indexes[key] ?: return false
        while (current >= 0) {
            if (keys[current] == ancestor) return true
            current = parents[current]
        }
        return false
    }

    fun getPrefixes(key: String): Set<String> {
        var current = indexes[key] ?: return emptySet()
        val chain = ArrayList<Int>(1)
        while (current >= 0) {
            chain.add(current)
            current = prev[current]
        }

        val result = LinkedHashSet<String>()
        for (i in chain.indices.reversed()) {
            val index = chain[i]
            val end = ends[index]
            for (entry in index until end) {
                val name = keys[entry]!!
                // A name is kept only if its newest entry is this one. An entry never passed to
                // markEnd has an end of 0, so it adds no names.
                if (indexes[name] == entry) result.add(name)
            }
        }
        return result
    }
}
