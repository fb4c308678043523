/*
 * Holds four optional select-box filters; null means that filter is absent.
 */
package gg.telvavio.ui.components

data class FilterSet(
    val rarityFilter: SelectBox? = null,
    val levelFilter: SelectBox? = null,
    val categoryFilter: SelectBox? = null,
    val sortFilter: SelectBox? = null,
)
