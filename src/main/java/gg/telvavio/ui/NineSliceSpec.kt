/*
 * Describes how a source image is cut into nine parts by four border insets and then drawn,
 * checking the numbers when built; key defaults to namespace and name joined by a hyphen.
 */
package gg.telvavio.ui

data class NineSliceSpec(
    val namespace: String,
    val name: String,
    val key: String = "$namespace-$name",
    val sourceWidth: Int = 96,
    val sourceHeight: Int = 32,
    val sliceLeft: Int = 10,
    val sliceTop: Int = 10,
    val sliceRight: Int = 10,
    val sliceBottom: Int = 10,
    val scale: Float = 1.0f,
    val destLeft: Int? = null,
    val destTop: Int? = null,
    val destRight: Int? = null,
    val destBottom: Int? = null,
    val edgePixelMultiple: Int = 1,
) {
    /**
     * Each axis must keep a non-empty centre: width 96 with left and right slices of 10 leaves 76,
     * but slices of 48 and 48 fail. Null destination borders are dropped by listOfNotNull, so only
     * the given ones are checked.
     */
    init {
        require(sourceWidth > sliceLeft + sliceRight) { "Nine-slice source width must be larger than horizontal slices." }
        require(sourceHeight > sliceTop + sliceBottom) { "Nine-slice source height must be larger than vertical slices." }
        require(sliceLeft >= 0 && sliceTop >= 0 && sliceRight >= 0 && sliceBottom >= 0) { "Nine-slice borders must be non-negative." }
        require(listOfNotNull(destLeft, destTop, destRight, destBottom).all { it >= 0 }) { "Nine-slice destination borders must be non-negative." }
        require(edgePixelMultiple >= 1) { "Nine-slice destination edge pixel multiple must be positive." }
        require(scale > 0.0f) { "Nine-slice scale must be positive." }
    }
}

/** [NineSliceSpec] under the name the theme asset helpers use for a resolved icon texture. */
typealias Icon = NineSliceSpec
