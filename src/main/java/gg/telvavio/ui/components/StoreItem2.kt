/*
 * Holds one store entry as immutable values, with nullable fields for optional parts such as
 * media, badge and metadata.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.Icon2

/**
 * As a data class, equals, hashCode and copy use every property, including the whole variants
 * list.
 */
data class StoreItem2(
    val id: Int,
    val name: String,
    val availability: AvailabilityState,
    val variants: List<ChoiceOption2>,
    val label: String,
    val media: Icon2?,
    val featured: Boolean,
    val pricing: InfoBadge?,
    val price: Color,
    val compareAtPrice: Color?,
    val unitPrice: Color?,
    val purchasable: Boolean,
    val badge: ItemTag?,
    val quantityLimit: Int,
    val preorder: Boolean,
    val metadata: KeyValue?
)
