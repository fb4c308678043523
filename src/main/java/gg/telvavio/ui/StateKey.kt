/*
 * A data class pairing a name with an index, so two keys are equal only when both fields are
 * equal.
 */
package gg.telvavio.ui

internal data class StateKey(val name: String, val index: Int)
