/*
 * Chip colour and size settings; the variant default is read each time a ChipStyle is built
 * without one.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.Color
import gg.telvavio.ui.Theme2

data class ChipStyle(
    val variant: Color? = Theme2.default.surfaceOverlay,
    val tone: ButtonStyle2 = ButtonStyle2.Neutral,
    private val radius: Int = 16,
    private val spacing: Int = 6,
    val width: Int = 45,
    val height: Int = 46,
)
