/*
 * Immutable section configuration that groups entries and offers with a label, caption and hint,
 * plus optional styling pieces.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue

/**
 * Only the first six properties are required; visible defaults to a literal false TextValue, and
 * padding defaults to a new OptionalPair for each instance.
 */
data class SectionConfig3(
    val name: String,
    val label: String,
    val entries: List<SectionEntry>,
    val items: List<OfferDetails>,
    val caption: String,
    val hint: String,
    val style: ErrorInfo? = null,
    val config: ComponentStyle4? = null,
    val optional: SearchFieldConfig? = null,
    val visible: TextValue<Boolean> = TextValue.Factory.literal(false),
    val padding: OptionalPair = OptionalPair(),
    val border: GridSection? = null,
    val footer: Icon2? = null,
    val anchor: String = ""
)
