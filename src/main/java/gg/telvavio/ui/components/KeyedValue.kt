/*
 * Pairs a key with a color and is labelled by the key.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color

internal data class KeyedValue(
    val key: String,
    val value: Color,
) : Labelled {
    override fun label(): String = key
}
