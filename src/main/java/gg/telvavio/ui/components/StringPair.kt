/*
 * Holds two strings as an immutable value with data-class equality and copy.
 */
package gg.telvavio.ui.components

data class StringPair(
    val first: String,
    val second: String,
)
