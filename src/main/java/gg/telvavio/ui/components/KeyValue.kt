/*
 * Plain immutable pair of a string key and its string value.
 */
package gg.telvavio.ui.components

data class KeyValue(
    val key: String,
    val value: String
)
