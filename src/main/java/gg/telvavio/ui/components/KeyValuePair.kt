/*
 * Plain string key and value pair, equal when both fields match.
 */
package gg.telvavio.ui.components

data class KeyValuePair(
    val key: String,
    val value: String,
)
