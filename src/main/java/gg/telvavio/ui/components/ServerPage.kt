/*
 * Describes one server page's texts, tabs and lists; every field after subtitle has a default, so
 * callers may omit them.
 */
package gg.telvavio.ui.components

data class ServerPage(
    val name: String,
    val title: String,
    val tabs: List<BoundText>,
    val subtitle: String,
    val badge: String? = null,
    val footer: String? = null,
    val caption: String? = null,
    val summary: String = "",
    val rows: List<PlanItem> = emptyList(),
    val heading: String = "",
    val note: String = "",
    val entries: List<RealmChoice> = emptyList(),
)
