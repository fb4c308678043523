/*
 * Describes one option by key, label, hint and value, with an optional action group.
 */
package gg.telvavio.ui.components

data class Option5(val key: String, val label: String, val hint: String, val value: String, val action: TagGroup? = null)
