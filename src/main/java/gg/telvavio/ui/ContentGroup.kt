/*
 * Names a group of IndexedFloat items, keeping their list order.
 */
package gg.telvavio.ui

data class ContentGroup(
    val name: String,
    val items: List<IndexedFloat>
)
