/*
 * The source size and four slice insets ButtonTextures.sizeFor picks for a button sprite, in the
 * order its calls give them: width, height, then left, top, right and bottom slices.
 */
package gg.telvavio.ui

/**
 * Source size and slice insets of one nine-slice button sprite.
 */
internal data class SizeSet(
    val sourceWidth: Int,
    val sourceHeight: Int,
    val sliceLeft: Int,
    val sliceTop: Int,
    val sliceRight: Int,
    val sliceBottom: Int,
)
