/*
 * Builds, in one pass over the children, a map from tag to first position and an order-sensitive
 * hash that goes into the signature.
 */
package gg.telvavio.ui

/**
 * Internal utility class, used to define an index of the children in a layout.
 */
internal class ChildIndex(key: String, children: List<Element>) {
    private val indexByName: Map<String, Int>

    /** Signature derived from the node key and its children tags. */
    val signature: AlphaUtils

    init {
        // Starts at 1, so an empty child list gives accumulator 1; the multiply-add wraps on Int
        // overflow.
        var accumulator = 1
        val map = LinkedHashMap<String, Int>()
        children.forEachIndexed { i, child ->
            val name = child.node.tag
            accumulator = 31 * accumulator + name.hashCode()
            // When tags repeat, only the first position is kept.
            if (name !in map) {
                map[name] = i
            }
        }
        indexByName = map
        signature = AlphaUtils(key, children.size, accumulator)
    }

    /** Return the index of the child with the given [name], or null. */
    fun lookup(name: String): Int? = indexByName[name]
}
