package gg.telvavio.ui.components

import gg.telvavio.ui.Color

/**
 * A list of colors with an optional label and caption.
 */
data class ColorRamp(
        val colors: List<Color>,
        val label: String? = null,
        val caption: String? = null,
)
