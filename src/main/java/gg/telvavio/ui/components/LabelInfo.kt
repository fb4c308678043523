/*
 * Immutable label text with optional extras; enabled defaults to false.
 */
package gg.telvavio.ui.components

data class LabelInfo(val text: String, val secondary: String? = null, val hint: String? = null, val enabled: Boolean = false)
