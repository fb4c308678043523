/*
 * Pairs message text with the Severity level used to display it.
 */
package gg.telvavio.ui.components

internal data class StatusMessage(val message: String, val level: Severity)
