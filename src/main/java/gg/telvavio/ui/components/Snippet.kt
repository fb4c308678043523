/*
 * Ties a labelled SectionData2 source to a ValueHolder target, with optional CommunityCard
 * options.
 */
package gg.telvavio.ui.components

data class Snippet(
    val label: String,
    val source: SectionData2,
    val target: ValueHolder,
    val options: CommunityCard? = null
)
