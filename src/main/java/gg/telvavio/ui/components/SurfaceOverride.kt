/*
 * Holds an optional surface icon that overrides an entry's fallback surface.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class SurfaceOverride(
    val surface: Icon2? = null,
)
