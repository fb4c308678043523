package gg.telvavio.ui.theme

import gg.telvavio.ui.DawnColor

/** A single stop in a multi-stop color gradient. */
data class ColorStop(val color: DawnColor, val position: Float)
