/*
 * Exposes a string-keyed element map as a callable lookup; absent keys yield null.
 */
package gg.telvavio.ui

internal class SecondEntryLookup(
    private val map: Map<String, Element>
) : (String) -> Element? {
    fun lookup(key: String): Element? = map[key]

    override fun invoke(key: String): Element? = lookup(key)
}
