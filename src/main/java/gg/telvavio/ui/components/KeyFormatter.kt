/*
 * Builds string keys for a tab's product nodes, with item keys passed through the encoder. For tab
 * "shop", rows 0–2 and items 0–11, gridKey gives "shop-products:rows:0-2:items:0-11".
 */
package gg.telvavio.ui.components

internal object KeyFormatter {
    fun productsKey(tab: String): String =
        "$tab-products"

    fun productKey(tab: String, key: String): String =
        "$tab-product-${gg.telvavio.ui.KeyFormatter.encodeIdentifier(key)}"

    fun vendorKey(tab: String, key: String): String =
        "$tab-vendor-${gg.telvavio.ui.KeyFormatter.encodeIdentifier(key)}"

    fun gridKey(tab: String, range: ItemRange): String =
        "${productsKey(tab)}:rows:${range.firstIndex}-${range.lastIndex}:items:${range.firstOffset}-${range.lastOffset}"
}
