/*
 * Immutable settings for a labeled section with an optional icon style and display flags.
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
)
