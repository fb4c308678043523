/*
 * Builds cubic Bezier control points for a curve through sample points that does not overshoot
 * between them. It finds segment widths and slopes, picks a tangent per sample, then sets each
 * segment's control points a third of its width in along the end tangents.
 */
package gg.telvavio.ui

/**
 * Cubic Hermite interpolation control points that preserve monotonicity (Fritsch-Carlson).
 * [xs] are the sample positions and [ys] the values; it solves the per-sample
 * tangents, then emits four floats `[c1x, c1y, c2x, c2y]` per segment.
 */
object MonotoneSpline {
    fun controlPoints(xs: FloatArray, ys: FloatArray): FloatArray {
        val n = xs.size
        require(ys.size == n) { "One y per x." }
        if (n < 2) return FloatArray(0)
        val segmentCount = n - 1
        val step = FloatArray(segmentCount)
        for (i in 0 until segmentCount) {
            step[i] = xs[i + 1] - xs[i]
        }
        val slope = FloatArray(segmentCount)
        for (i in 0 until segmentCount) {
            // A zero-width segment gets slope 0, avoiding division by zero and flattening the
            // tangents at both its ends.
            slope[i] = if (step[i] == 0f) 0f else (ys[i + 1] - ys[i]) / step[i]
        }
        val tangent = FloatArray(n)
        tangent[0] = slope[0] // endpoints take their one-sided slope
        tangent[n - 1] = slope[segmentCount - 1]
        for (i in 1 until n - 1) {
            tangent[i] =
                if (slope[i - 1] * slope[i] <= 0f) 0f else { // local extremum: flatten
                    // A weighted harmonic mean of the neighbouring slopes, which the sign test
                    // guarantees are nonzero and share a sign.
                    val first = 2f * step[i] + step[i - 1]
                    val second = step[i] + 2f * step[i - 1]
                    (first + second) / (first / slope[i - 1] + second / slope[i])
                }
        }
        val bezier = FloatArray(segmentCount * 4)
        for (i in 0 until segmentCount) {
            // Example: xs 0,1,2 with ys 0,1,3 give tangents 1, 4/3, 2, so segment 0 has controls
            // (1/3, 1/3) and (2/3, 5/9).
            val third = step[i] / 3f
            bezier[i * 4] = xs[i] + third
            bezier[i * 4 + 1] = ys[i] + tangent[i] * third
            bezier[i * 4 + 2] = xs[i + 1] - third
            bezier[i * 4 + 3] = ys[i + 1] - tangent[i + 1] * third
        }
        return bezier
    }
}
