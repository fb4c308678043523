/*
 * The layered box style Clipper (its only reader) scales and strips: a fill,
 * a border, a corner radius, drop shadows, a lift offset, a border brush, an overlay, a gradient,
 * a texture and an inner shadow; and the offset it lifts by.
 */
package gg.telvavio.ui.style

import gg.telvavio.ui.theme.Brush

/**
 * A box style in layers: [background] fill, [border] ring, [cornerRadius], drop [shadows], a lift
 * [offset], a [borderBrush], an [overlay], a [gradient] and a [texture] fill, and an [innerShadow].
 */
data class Brush2(
    val background: Brush,
    val border: BorderSpec = BorderSpec.None,
    val cornerRadius: Float = 0f,
    val shadows: List<Shadow> = emptyList(),
    val offset: Offset? = null,
    val borderBrush: Brush? = null,
    val overlay: Brush? = null,
    val gradient: Brush? = null,
    val texture: Brush? = null,
    val innerShadow: Shadow? = null,
)

/** A lift: how far ([distance]) the face sits from its base, in which [direction]. */
data class Offset(val direction: Float, val distance: Float)
