/*
 * An immutable bundle of an element's fill, sizing, shape, radius, offsets and angle.
 */
package gg.telvavio.ui.theme

data class ElementStyle(
    val fill: Brush,
    val sizing: PatternOverlay?,
    val shape: AssetRef?,
    val radius: ImageFit,
    val offsetX: Float,
    val offsetY: Float,
    val angle: Float,
) {
    /** As a page background: fill, pattern, image and image settings. */
    val pattern: PatternOverlay? get() = sizing
    val image: AssetRef? get() = shape
    val imageFit: ImageFit get() = radius
    val imageOpacity: Float get() = offsetX
    val imageBlur: Float get() = offsetY
    val vignette: Float get() = angle
    val artwork: AssetRef? get() = shape
    val brush: Brush get() = fill
}
