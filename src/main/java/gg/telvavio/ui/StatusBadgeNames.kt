/*
 * The ui-package names the status button (StatusButton.kt) builds with: a bound or literal value
 * under its scalar name, and a length in pixels.
 */
package gg.telvavio.ui

/** [TextValue] under the name the status button gives its label, shimmer and progress values. */
typealias ScalarValue<T> = TextValue<T>

/** A length of [value] pixels, already scaled. */
fun px(value: Float): Dimension = Dimension.Pixels(value)
