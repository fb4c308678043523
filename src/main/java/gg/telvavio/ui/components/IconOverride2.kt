/*
 * Wraps an optional icon; null lets SelectOption2 use its fallback icon.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class IconOverride2(
    val icon: Icon2? = null,
)
