/*
 * Pairs two strings; second is private, yet data-class equality compares both.
 */
package gg.telvavio.ui.components

data class StringPair2(
    val first: String,
    private val second: String
)
