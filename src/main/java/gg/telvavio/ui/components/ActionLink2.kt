/*
 * Data for a labelled link with a description, a URL and a nullable icon.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.IconDefinition

internal data class ActionLink2(
    val label: String,
    val description: String,
    val url: String,
    val icon: IconDefinition?
)
