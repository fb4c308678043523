/*
 * Immutable value holding an optional title, a subtitle, a tooltip, an enabled flag, a theme, an
 * optional icon and an opacity.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Theme
import gg.telvavio.ui.icon.Icon

data class ValueBadge(
    val title: String?,
    val enabled: Boolean,
    val subtitle: String,
    val tooltip: String,
    val size: Theme,
    val icon: Icon?,
    val opacity: Float,
)
