/*
 * Holds every header setting with no defaults, so each field must be passed; the three action
 * images, both icons and the footnote may be null.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class HeaderConfig(
    val title: String,
    val subtitle: String,
    val description: String,
    val level: Int,
    val eyebrow: String,
    val breadcrumb: String,
    val testTag: String,
    val primaryAction: ArtImage?,
    val secondaryAction: ArtImage?,
    val tertiaryAction: ArtImage?,
    val headerStyle: CardTheme,
    val leadingIcon: Icon2?,
    val trailingIcon: Icon2?,
    val footnote: String?,
    val showDivider: Boolean
)
