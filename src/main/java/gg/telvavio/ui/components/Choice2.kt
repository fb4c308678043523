/*
 * Option with a label and value; hint defaults to null, selected to false.
 */
package gg.telvavio.ui.components

data class Choice2(val label: String, val value: String, val hint: String? = null, val selected: Boolean = false)
