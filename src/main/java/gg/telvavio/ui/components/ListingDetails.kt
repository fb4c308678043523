/*
 * Immutable listing record with a nullable owner and plain string lists for tags and aliases.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.UiIcon

data class ListingDetails(
    val name: String,
    val id: String,
    val summary: String,
    val owner: UiIcon?,
    val tags: List<String>,
    val aliases: List<String>,
    val path: String,
)
