/*
 * Immutable listing entry whose optional node points into an OptionNode tree, while callers may
 * omit slug, path, language and version.
 */
package gg.telvavio.ui.components

data class ListingRecord(
    val key: String,
    val title: String,
    val startMillis: Long,
    val author: String,
    val endMillis: Long,
    val summary: String,
    val category: String,
    val node: OptionNode?,
    val slug: String = "",
    val path: String = "",
    val language: String = "",
    val version: String = ""
)
