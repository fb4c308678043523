/*
 * Wraps a bare key so it can serve wherever a label is expected.
 */
package gg.telvavio.ui.components

internal data class KeyItem(val key: String) : Labelled {
    override fun label(): String = key
}
