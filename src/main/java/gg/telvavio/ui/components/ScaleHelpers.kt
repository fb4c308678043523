/*
 * The scaling helpers the component builders size their bounds with: a design value in unscaled
 * units times the UI scale, as a pixel Dimension. dimension, px and scaledPx take the value and
 * the scale, as do their other names pixels, dim, constant, pixel and scaled (ModpackUpdate keeps
 * an Int scaled(value, scale) of its own, through px); dp and scaled are the same as extensions on
 * the value.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Dimension

/** [value] times [scale] as a pixel dimension; dimension(10, 1.5f) is 15 px. */
fun dimension(pixels: Number, scale: Float): Dimension = Dimension.Pixels(pixels.toFloat() * scale)

/** Same as [dimension]. */
fun px(value: Number, scale: Float): Dimension = dimension(value, scale)

/** Same as [dimension]. */
fun scaledPx(value: Number, scale: Float): Dimension = dimension(value, scale)

/** This value times [scale] as a pixel dimension. */
fun Number.dp(scale: Float): Dimension = dimension(this, scale)

/** Same as [dp]. */
fun Number.scaled(scale: Float): Dimension = dimension(this, scale)

/** Same as [dimension]. */
@JvmName("scaledValue")
fun scaled(value: Number, scale: Float): Dimension = dimension(value, scale)

/** Same as [dimension]. */
fun pixels(value: Number, scale: Float): Dimension = dimension(value, scale)

/** Same as [dimension]. */
fun dim(value: Number, scale: Float): Dimension = dimension(value, scale)

/** Same as [dimension]. */
fun constant(value: Number, scale: Float): Dimension = dimension(value, scale)

/** Same as [dimension]. */
fun pixel(value: Number, scale: Float): Dimension = dimension(value, scale)

/** [value] × [scale] in pixels, under the name the progress bar uses. */
fun size(value: Number, scale: Float): Dimension = dimension(value, scale)
