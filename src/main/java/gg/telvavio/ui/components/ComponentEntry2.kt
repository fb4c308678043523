/*
 * Pairs a category header with a component config and an optional item.
 */
package gg.telvavio.ui.components

data class ComponentEntry2(
    val header: StoreCategory,
    val config: ComponentConfig6,
    val item: ComponentItem? = null
)
