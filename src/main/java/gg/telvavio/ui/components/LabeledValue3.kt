/*
 * Immutable label-value pair whose hint is optional and defaults to null.
 */
package gg.telvavio.ui.components

data class LabeledValue3(val label: String, val value: String, val hint: String? = null)
