/*
 * Stores records in two parallel arrays: ids holds one int per record, and values holds five
 * floats per record in the order u, v, scale, tangentX, tangentY. Record i therefore occupies
 * values[i*5] through values[i*5+4]. Builder fills growing arrays, build trims them to a count,
 * and findIndex maps an id back to its position.
 */
package gg.telvavio.ui

class PackedRecordTable(
    private val ids: IntArray,
    private val values: FloatArray
) {
    val size: Int get() = ids.size
    fun getIndex(index: Int): Int = ids[index]
    fun getU(index: Int): Float = values[index * 5]
    fun getV(index: Int): Float = values[index * 5 + 1]
    fun getScale(index: Int): Float = values[index * 5 + 2]
    fun getTangentX(index: Int): Float = values[index * 5 + 3]
    fun getTangentY(index: Int): Float = values[index * 5 + 4]

    /** True when the scale is exactly 1 and both tangent components are NaN. */
    fun isPlain(index: Int): Boolean =
        getScale(index) == 1f && getTangentX(index).isNaN() && getTangentY(index).isNaN()

    /**
     * Uses binary search, so ids must be ascending; a missing id gives a negative insertion-point
     * result, not -1.
     */
    fun findIndex(id: Int): Int = ids.binarySearch(id)

    class Builder {
        private var ids = IntArray(64)
        private var values = FloatArray(64 * 5)

        fun add(
            index: Int,
            id: Int,
            u: Float,
            v: Float,
            scale: Float,
            tangentX: Float,
            tangentY: Float
        ) {
            // Indices must arrive in order from 0, because growth only happens when index equals
            // capacity. Reaching 64 doubles ids to 128 and values to 640, while skipping past
            // capacity throws.
            if (index == ids.size) {
                ids = ids.copyOf(index * 2)
                values = values.copyOf(index * 2 * 5)
            }
            ids[index] = id
            values[index * 5] = u
            values[index * 5 + 1] = v
            values[index * 5 + 2] = scale
            values[index * 5 + 3] = tangentX
            values[index * 5 + 4] = tangentY
        }

        // Copies exactly count records, so later adds leave the built table unchanged; a count
        // above the number added is padded with zeros.
        fun build(count: Int): PackedRecordTable = PackedRecordTable(
            ids.copyOf(count),
            values.copyOf(count * 5)
        )
    }

    private companion object
}
