/*
 * Float scale factor with prefix and suffix strings; SliderItem takes it as its optional options.
 */
package gg.telvavio.ui.components

data class ScaleInfo(
    val scale: Float,
    val prefix: String,
    val suffix: String,
)
