/*
 * Exposes a string-keyed element map as a function; missing keys give null.
 */
package gg.telvavio.ui

internal class EntryLookup(
    private val map: Map<String, Element>,
) : (String) -> Element? {
    fun lookup(key: String): Element? = map[key]

    override fun invoke(key: String): Element? = lookup(key)
}
