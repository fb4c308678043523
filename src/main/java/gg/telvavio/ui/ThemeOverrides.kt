/*
 * Presents two maps as one read-only map, resolving each key through overrides first.
 */
package gg.telvavio.ui

import kotlin.collections.AbstractMap

// Read-only map view over two maps; entries of the override map take precedence over the primary map.
class ThemeOverrides(
    private val primary: Map<String, ItemRef>,
    private val overrides: Map<String, ItemRef>,
) : AbstractMap<String, ItemRef>() {

    /**
     * Override keys already in primary are not counted twice; primary {a,b} with overrides {b,c}
     * has size 3.
     */
    override val size: Int get() = primary.size + overrides.keys.count { it !in primary }

    /**
     * Builds a new merged map on every access; the right-hand operand of plus makes override
     * values win.
     */
    override val entries: Set<Map.Entry<String, ItemRef>> get() = (primary + overrides).entries

    override fun get(key: String): ItemRef? = overrides[key] ?: primary[key]

    override fun containsKey(key: String): Boolean = overrides.containsKey(key) || primary.containsKey(key)
}
