/*
 * Pairs an integer id with an optional timestamp that defaults to null.
 */
package gg.telvavio.ui.render

data class KeyedValue(val id: Int, val timestamp: Long? = null)
