/*
 * Wraps an optional icon source for a toggle; null shows no icon.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.IconSource

data class ToggleIcon(
    val icon: IconSource? = null,
)
