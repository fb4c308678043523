/*
 * Describes a tooltip by title and description, with scale defaulting to 1 and a card variant.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.ComponentKind

data class TooltipSpec(
    val title: String,
    val description: String,
    val scale: Float = 1f,
    val variant: ComponentKind = ComponentKind.Card,
)
