/*
 * Gathers the closed bounds for theme values, so a value is valid when it lies between both ends
 * inclusive; fontWeightRange is the only integer range.
 */
package gg.telvavio.ui.theme

object UiRanges {
    val radiusRange = 0f..32f
    val spreadRange = 0f..6f
    val offsetRange = -32f..32f
    val paddingRange = 0f..48f
    val marginRange = -16f..16f
    val borderWidthRange = 0f..32f
    val strokeRange = 0f..10f
    val opacityRange = 0.3f..1f
    val alphaRange = 0f..1f
    val fontSizeRange = 2f..64f
    val scaleRange = 0.85f..1.25f
    val fontWeightRange = 400..900
    val letterSpacingRange = -0.05f..0.20f
    val durationRange = 4f..128f
    val zoomRange = 1f..4f
    val gapRange = 0f..24f
}
