/*
 * Carries a chip's texts, icon, style and compact flag, and derives its height from them.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.Icon2

data class Chip(
    val title: String,
    val tag: String,
    val icon: Icon2?,
    val description: String,
    val style: ButtonStyle2,
    val compact: Boolean = false
) {
    // Fixed size when compact, otherwise measured from the tag
    val height: Int get() = if (compact) 54 else measureChipWidth(tag, 18)
}
