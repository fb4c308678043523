/*
 * Holds the catalog screen's whole state as one immutable value. Every field has a default, so
 * CatalogState() alone is empty and Ready. Its lists start empty and its optional parts start
 * null.
 */
package gg.telvavio.ui.components

data class CatalogState(
    val sections: List<App> = emptyList(),
    val filters: List<FilterChip> = emptyList(),
    val banners: List<SelectOption2> = emptyList(),
    val promotions: List<IconConfig> = emptyList(),
    private val heading: String? = null,
    private val header: ListSection? = null,
    val searchPlaceholder: String = "Search catalog...",
    val primaryAction: SelectBox? = null,
    val secondaryAction: SelectBox? = null,
    val footer: GridSection? = null,
    val loadState: LoadState3 = LoadState3.Ready,
    val errorMessage: String? = null,
    val emptyMessage: String? = null
)
