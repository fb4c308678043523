/*
 * Immutable plan entry: key, kind, label and detail are required, other fields default to null.
 */
package gg.telvavio.ui.components

data class PlanItem(
    val key: String,
    val kind: Realm,
    val label: String,
    val detail: String,
    val hint: String? = null,
    val caption: String? = null,
    val footer: String? = null,
    val price: ItemTag? = null,
    val url: String? = null,
)
