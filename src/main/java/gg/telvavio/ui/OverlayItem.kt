/*
 * Immutable overlay entry whose private key still counts in equality and hashing.
 */
package gg.telvavio.ui

data class OverlayItem(
    private val key: String,
    val label: String,
    val kind: TextRange,
    val enabled: Boolean
)
