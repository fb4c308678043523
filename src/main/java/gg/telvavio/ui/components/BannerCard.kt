/*
 * Immutable banner card values; only imageUrl has a default, null when omitted.
 */
package gg.telvavio.ui.components

data class BannerCard(
    val key: String,
    val variant: ProductKind,
    val title: String,
    val subtitle: String?,
    val body: String,
    val footer: String?,
    val weight: Float,
    val imageUrl: String? = null,
)
