/*
 * Groups a section's title, subtitle, two Section6 buttons and an optional Icon2 accent.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ShopSection2(
    val title: String,
    val subtitle: String,
    val primaryButton: Section6,
    val secondaryButton: Section6,
    val accent: Icon2?,
)
