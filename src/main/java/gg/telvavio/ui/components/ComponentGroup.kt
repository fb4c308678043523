/*
 * Gathers ComponentSpec items with an optional ComponentDetails header, an optional
 * ComponentActions footer and TextValue<Float> progress.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.TextValue

public data class ComponentGroup(
    val items: List<ComponentSpec>,
    val header: ComponentDetails?,
    val title: String,
    val subtitle: String,
    val progress: TextValue<Float>,
    val footer: ComponentActions?,
)
