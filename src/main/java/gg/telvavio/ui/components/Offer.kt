/*
 * Immutable record for one offer, held in a ProductCard's offers list; id, label, description,
 * available, code, state and startsAt have no defaults, and description may be null.
 */
package gg.telvavio.ui.components

data class Offer(
    val id: String,
    val label: String,
    val description: String?,
    val available: Boolean,
    val pricing: ColorRamp? = null,
    val code: String,
    val state: gg.telvavio.ui.components.OfferState,
    val startsAt: String,
    val endsAt: String? = null,
    val icon: gg.telvavio.ui.Icon2? = null,
    val featured: Boolean = false,
    val badge: String? = null,
    val note: String? = null,
    val thumbnail: gg.telvavio.ui.Icon2? = null,
    val caption: String? = null,
    val preview: gg.telvavio.ui.Icon2? = null,
)
