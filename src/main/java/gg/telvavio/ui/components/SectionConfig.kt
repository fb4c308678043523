/*
 * Immutable settings for a labeled section with an optional icon style and display flags; as the
 * cosmetics preview's action button it also carries a status line, a subtitle and its progress flags.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class SectionConfig(
    val label: String,
    val style: Icon2?,
    val enabled: Boolean = true,
    val hint: String? = null,
    val visible: Boolean = false,
    val selected: Boolean = false,
    val compact: Boolean = false,
    val status: String? = null,
    val subtitle: String = "",
    val failed: Boolean = false,
    val completed: Boolean = false,
    val inProgress: Boolean = false,
) {
    /** A section with no label and no icon style (SectionModel's default config). */
    constructor() : this("", null)

    /** The action a button made from this section fires: its [style] key. */
    val action: Icon2? get() = style
}
