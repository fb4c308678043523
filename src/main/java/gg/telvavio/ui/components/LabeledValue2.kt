/*
 * Pairs a string key with its string value.
 */
package gg.telvavio.ui.components

data class LabeledValue2(
    val key: String,
    val value: String,
)
