/*
 * Wraps an ordered list of item groups as one value.
 */
package gg.telvavio.ui.components

data class ItemList(
    val items: List<ItemGroup>
)
