/*
 * Data with a path list, an optional icon and label, and a default icon asset key.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.IconDefinition

internal data class BackButton(
    val path: List<String>,
    val icon: IconDefinition? = null,
    val label: String? = null,
    val iconAsset: String = "asset.launcher.navigation.back-arrow"
)
