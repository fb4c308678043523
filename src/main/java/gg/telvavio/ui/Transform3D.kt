/*
 * Holds 3D transform parameters, rejecting non-finite values and non-positive perspective on
 * construction.
 */
package gg.telvavio.ui

import kotlin.math.absoluteValue

data class Transform3D(
    val rotateX: Float = 0f,
    val rotateY: Float = 0f,
    val rotateZ: Float = 0f,
    val translateX: Float = 0f,
    val perspective: Float = 1600f,
    val scale: Float = 1f,
    val translateZ: Float = 0f,
    /** The point the rotation and scale are applied about. */
    val pivotX: Float = 0f,
    val pivotY: Float = 0f,
) {
    init {
        require(
            listOf(rotateX, rotateY, rotateZ, translateX, scale, translateZ).all { it.isFinite() }
        ) { "3D transform values must be finite." }
        require(perspective.isFinite() && perspective > 0f) {
            "3D transform perspective must be positive."
        }
    }

    /**
     * Checks only rotateX, rotateY, translateZ and scale within 0.0001; rotateZ, translateX and
     * perspective do not affect it.
     */
    val isIdentity: Boolean
        get() = rotateX.absoluteValue < 0.0001f &&
            rotateY.absoluteValue < 0.0001f &&
            translateZ.absoluteValue < 0.0001f &&
            (scale - 1f).absoluteValue < 0.0001f

    /**
     * Sums the X and Y rotations and translateZ, multiplies scale, and keeps every other field
     * from the receiver.
     */
    operator fun plus(other: Transform3D) = copy(
        rotateX = rotateX + other.rotateX,
        rotateY = rotateY + other.rotateY,
        scale = scale * other.scale,
        translateZ = translateZ + other.translateZ,
    )

    companion object
}
