/*
 * Groups a list of StoreItem2 entries with totalCount, offset, a nullable cursor, and optional
 * filters and sortOrder.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.TextValue

data class StoreCategory(
    val slug: String,
    val title: String,
    val description: String,
    val labels: TextValue<String>,
    val totalCount: Int,
    val offset: Int,
    val items: List<StoreItem2>,
    val cursor: String?,
    val locale: String,
    val filters: PromoBanner?,
    val sortOrder: SortOrder?
)
