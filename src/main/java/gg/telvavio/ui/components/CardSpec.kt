/*
 * Immutable card description; only title, subtitle, enabled, style and items must be given, the
 * rest default to null.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

/**
 * label is private, yet data-class equality, hashing and copy still include it.
 */
data class CardSpec(
    val title: String,
    val subtitle: String,
    val enabled: Boolean,
    val style: Icon2,
    val items: List<ServerEntry2>,
    private val label: String? = null,
    val hint: String? = null,
    val tooltip: String? = null,
    val action: ComponentSnapshot? = null,
)
