/*
 * Provides top-level helpers that read rows of a PackedRecordTable. On the JVM they are grouped
 * under the class name LayoutUtils2. applyInsets threads one item through a fixed chain of
 * transforms. createIndexMap exposes a label-to-U lookup built by the private indexByKey.
 */
@file:JvmName("LayoutUtils2")

package gg.telvavio.ui

/**
 * Applies a row's width/height hints (skipped when NaN), its U/V translation and its scale to [item].
 */
fun applyInsets(table: PackedRecordTable, index: Int, item: Item): Item {
    val tangentX = table.getTangentX(index)
    val tangentY = table.getTangentY(index)
    val sized = if (!tangentX.isNaN()) item.withWidth(tangentX) else item
    val resized = if (!tangentY.isNaN()) sized.withHeight(tangentY) else sized
    val translated = resized.translate(table.getU(index), table.getV(index))
    // Each step takes the previous result, so fadeBy receives the item after it has been sized and
    // translated.
    return translated.fadeBy(table.getScale(index))
}

/**
 * Builds a map from each row's item label to its U-coordinate; the first row with a label wins.
 */
private fun indexByKey(table: PackedRecordTable, keys: List<Item>): Map<String, Float> {
    val seen = HashMap<String, Float>(table.size * 2)
    for (i in 0 until table.size) {
        // Each row's getIndex value must be a valid position in keys.
        val key = keys[table.getIndex(i)].label
        // Only the first row with a given label is kept. If rows 0 and 2 share a label, row 0's U
        // is used.
        seen.putIfAbsent(key, table.getU(i))
    }
    return seen
}

fun createIndexMap(table: PackedRecordTable, keys: List<Item>): Map<String, Float> =
    indexByKey(table, keys)
