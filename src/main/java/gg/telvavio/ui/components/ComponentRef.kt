/*
 * Immutable value pairing a name and label with an optional Icon2 target. As a stylesheet brush
 * (ComponentStyleResolver) the label is the brush kind and the rest its colours, stops, opacity,
 * angle, centre, radius, sunburst segments and animation hint and duration.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

public data class ComponentRef(
    val name: String,
    val target: Icon2?,
    val label: String,
    val items: List<ColorSpec> = emptyList(),
    val positions: List<Float> = emptyList(),
    val opacity: Float? = null,
    val angle: Int = 0,
    val centerX: Float? = null,
    val centerY: Float? = null,
    val radius: Float? = null,
    val segments: Int? = null,
    val hint: String? = null,
    val index: Int? = null,
)
