/*
 * Value record for one software component: identifiers, metadata strings, items, optional details
 * and an installed flag defaulting to false.
 * Holds six optional icon slots for a UI component, all null unless set.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

/**
 * summary and checksum are private but still count in equals, hashCode and copy.
 */
data class ComponentInfo(
    val icon: Icon2? = null,
    val label: Icon2? = null,
    val hint: Icon2? = null,
    val prefix: Icon2? = null,
    val suffix: Icon2? = null,
    val trailing: Icon2? = null,
    val id: String = "",
    val title: String? = null,
    val items: List<SoftwareItem> = emptyList(),
    private val summary: String? = null,
    val details: SoftwareDetails? = null,
    val version: String = "",
    val vendor: String = "",
    val category: String = "",
    val platform: String = "",
    val location: String = "",
    val size: String = "",
    val homepage: String? = null,
    val iconPath: String? = null,
    val createdAt: String = "",
    val updatedAt: String = "",
    private val checksum: String = "",
    val installed: Boolean = false
)
