/*
 * Holds cells and keys with a lazily built key index.
 */
package gg.telvavio.ui

data class ItemIndex2(
    val items: List<Cell>,
    val keys: List<Int> = emptyList()
) {
    /**
     * Built once on first read; duplicate keys keep the later cell.
     */
    val index: Map<Int, Cell> by lazy {
        buildMap { for (item in items) put(item.key, item) }
    }
}
