/*
 * Immutable pair of two strings, compared and hashed by both fields.
 */
package gg.telvavio.ui.components

data class KeyValuePair2(val key: String, val value: String)
