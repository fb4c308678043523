/*
 * Describes how paths are resolved into image layers. Every loading variant routes back to the one
 * abstract load unless an implementation overrides it. loadOrFallback passes through loadSafe
 * before it reaches load, so overriding loadSafe also changes what loadOrFallback returns.
 */
package gg.telvavio.ui.render

/** Resolves a path into an [ImageLayer]. */
interface ImageSource {
    /**
     * The only member an implementation must supply; null means the path could not be resolved.
     */
    fun load(path: String): ImageLayer?

    /** Variant of [load] for a given [width] and [height]; by default the same as [load]. */
    fun loadScaled(path: String, width: Int, height: Int): ImageLayer? = load(path)

    /** A key for [path]; null by default. */
    fun keyFor(path: String): ImageKey? = null

    /** A vector value for [path]; null by default. */
    fun vectorFor(path: String): TimedValue? = null

    /** A lazy variant of [load]; by default the same as [load]. */
    fun loadLazy(path: String): ImageLayer? = load(path)

    /** A safe variant of [load]; by default the same as [load]. */
    fun loadSafe(path: String): ImageLayer? = load(path)

    /** The layer for [path] or a fallback; by default the same as [loadSafe]. */
    fun loadOrFallback(path: String): ImageLayer? = loadSafe(path)

    /** Prefetches [path]; does nothing by default. */
    fun prefetch(path: String, vector: Boolean) {}

    /** An observable load state; null by default. */
    fun peekState(): Any? = null

    /** Whether [path] is available; false by default. */
    fun isAvailable(path: String): Boolean = false

    /** A source that resolves nothing. */
    object Empty : ImageSource {
        /**
         * Because the defaults delegate to load, every loader of Empty yields null.
         */
        override fun load(path: String): ImageLayer? = null
    }
}
