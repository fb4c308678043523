/*
 * Pairs a key and description with a TextValue holding a string.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.TextValue

data class BoundText(
    val key: String,
    val valueState: TextValue<String>,
    val description: String
)
