/*
 * Holds a provider link's display label and optional target string.
 */
package gg.telvavio.ui.components

data class ProviderLink(
    val label: String,
    val target: String?,
)
