/*
 * Value record for one software component: identifiers, metadata strings, items, optional details
 * and an installed flag defaulting to false.
 */
package gg.telvavio.ui.components

/**
 * summary and checksum are private but still count in equals, hashCode and copy.
 */
data class ComponentInfo(
    val id: String,
    val title: String? = null,
    val items: List<SoftwareItem>,
    private val summary: String? = null,
    val details: SoftwareDetails? = null,
    val version: String,
    val vendor: String,
    val category: String,
    val platform: String,
    val location: String,
    val size: String,
    val homepage: String? = null,
    val iconPath: String? = null,
    val createdAt: String,
    val updatedAt: String,
    private val checksum: String,
    val installed: Boolean = false
)
