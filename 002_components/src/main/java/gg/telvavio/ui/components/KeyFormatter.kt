/*
 * Builds string keys for a tab's product nodes, with item keys passed through KeyEncoder. For tab
 * "shop", rows 0–2 and items 0–11, gridKey gives "shop-products:rows:0-2:items:0-11".
 */
package gg.telvavio.ui.components

internal object KeyFormatter {
    fun productsKey(tab: String): String =
        "$tab-products"

    fun productKey(tab: String, key: String): String =
        "$tab-product-${KeyEncoder.encode(key)}"

    fun vendorKey(tab: String, key: String): String =
        "$tab-vendor-${KeyEncoder.encode(key)}"

    fun gridKey(tab: String, range: ItemRange): String =
        "${productsKey(tab)}:rows:${range.rowStart}-${range.rowEnd}:items:${range.itemStart}-${range.itemEnd}"
}
