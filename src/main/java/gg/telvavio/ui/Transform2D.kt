/*
 * Holds a screen-space similarity transform as four numbers, covering rotation, uniform scale and
 * translation but no skew. It can compose two transforms, apply one to a point, and convert
 * between the matrix and a pivot-based form. about builds the matrix from a pivot, an angle and a
 * scale. decompose goes the other way, returning a Transform3D around a chosen pivot together with
 * an offset expressed in the rotated and scaled frame.
 */
package gg.telvavio.ui

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * A 2D transform made of a rotation, a uniform scale and a translation, with
 * positive angles clockwise in screen space. With components `a`, `b`, `e`, `f`,
 * a point maps to `(a*x - b*y + e, b*x + a*y + f)`.
 */
data class Transform2D(
    /** Matrix component a. */
    val scaleX: Double,
    /** Matrix component b. */
    val skewY: Double,
    /** Matrix component e. */
    val transX: Double,
    /** Matrix component f. */
    val transY: Double,
) {
    /**
     * The product `this * other`: a point is transformed by [other] first, then
     * by `this`.
     */
    fun compose(other: Transform2D): Transform2D = Transform2D(
        scaleX * other.scaleX - skewY * other.skewY,
        scaleX * other.skewY + skewY * other.scaleX,
        scaleX * other.transX - skewY * other.transY + transX,
        skewY * other.transX + scaleX * other.transY + transY,
    )

    /** Map a point through the matrix. */
    fun transformPoint(x: Double, y: Double): Pair<Double, Double> =
        (scaleX * x - skewY * y + transX) to (skewY * x + scaleX * y + transY)

    /**
     * Split this transform into a rotation/uniform-scale [Transform3D] about the
     * pivot ([x], [y]) plus an offset. The offset is how far the matrix moves the
     * pivot, mapped back through the inverse of the rotation and scale.
     */
    fun decompose(x: Float, y: Float): Pair<Transform3D, Pair<Float, Float>> {
        // The length of the (a, b) column is the uniform scale, and atan2 gives the angle in
        // (-180, 180] degrees. For example a=0, b=2 gives a scale of 2 and an angle of 90 degrees.
        val scale = sqrt(scaleX * scaleX + skewY * skewY)
        val degrees = atan2(skewY, scaleX) * 180.0 / PI
        val (px, py) = transformPoint(x.toDouble(), y.toDouble())
        val dx = px - x
        val dy = py - y
        // For this matrix shape the determinant is a² + b², the squared scale. The two lines below
        // therefore multiply the pivot's displacement by the inverse rotation and scale.
        val determinant = scaleX * scaleX + skewY * skewY
        val localX = (scaleX * dx + skewY * dy) / determinant
        val localY = (-skewY * dx + scaleX * dy) / determinant
        return Transform3D(pivotX = x, pivotY = y, scale = scale.toFloat(), rotateZ = degrees.toFloat())
            .let { it to (localX.toFloat() to localY.toFloat()) }
    }

    /** True when this transform leaves every point in place, within a small tolerance. */
    fun isIdentity(): Boolean =
        abs(scaleX - 1.0) < 1e-6 && abs(skewY) < 1e-6 && abs(transX) < 1e-4 && abs(transY) < 1e-4

    companion object Factory {
        /** The pass-through transform that leaves points in place. */
        val Identity = Transform2D(1.0, 0.0, 0.0, 0.0)

        /** This companion, under the name callers reach it by (`Transform2D.factory.about(...)`). */
        val factory: Factory get() = this

        /** [Identity] under the name callers use. */
        @get:JvmName("identityTransform")
        val identity: Transform2D get() = Identity

        /** Uniform [scale] and clockwise [degrees] about the pivot [x]/[y]. */
        fun about(x: Float, y: Float, degrees: Float, scale: Float): Transform2D {
            val rad = degrees * PI / 180.0
            val cosine = cos(rad) * scale
            val sine = sin(rad) * scale
            // The translation is chosen so the pivot maps to itself. At 90 degrees, scale 1 and
            // pivot (10, 0), it gives e = 10 and f = -10. The pivot (10, 0) stays put, and (20, 0)
            // lands at (10, 10), which is below the pivot on screen and so clockwise.
            val transX = x - (cosine * x - sine * y)
            val transY = y - (sine * x + cosine * y)
            return Transform2D(cosine, sine, transX, transY)
        }
    }
}
