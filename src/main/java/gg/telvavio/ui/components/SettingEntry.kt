/*
 * Pairs a setting's title and summary with an enabled flag defaulting to false.
 */
package gg.telvavio.ui.components

data class SettingEntry(val title: String, val summary: String, val enabled: Boolean = false)
