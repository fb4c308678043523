/*
 * An immutable bundle of an element's fill, sizing, shape, radius, offsets and angle.
 */
package gg.telvavio.ui.theme

internal data class ElementStyle(
    val fill: Brush,
    val sizing: PatternOverlay?,
    val shape: AssetRef?,
    val radius: ImageFit,
    val offsetX: Float,
    val offsetY: Float,
    val angle: Float,
)
