/*
 * Immutable banner data: a title, items and label, an enabled text value, and two icons.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue

data class PromoBanner
(
    val title: String,
    val items: List<String>,
    val label: String,
    val enabled: TextValue<Boolean>,
    val accent: Icon2,
    val background: Icon2,
)
