package gg.telvavio.ui.components

import gg.telvavio.ui.Color

/** Gradient from [start] to [end] with optional extra color stops. */
private data class Gradient(
    val start: Color,
    val end: Color,
    val direction: gg.telvavio.ui.Orientation = gg.telvavio.ui.Orientation.Horizontal,
    val stops: List<Pair<Float, Color>> = emptyList(),
)
