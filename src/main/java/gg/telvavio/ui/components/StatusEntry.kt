/*
 * Describes one status card's texts and style, and picks which surface icon it shows.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.Icon2

data class StatusEntry(
    val id: String,
    val label: String,
    val value: String,
    val detail: String,
    val style: Color = ColorPalette3.getThemeColor16(),
    val fallbackSurface: Icon2? = null,
    val surfaceOverride: SurfaceOverride = SurfaceOverride(),
) {
    /** A stat shown in [color]. */
    constructor(id: String, label: String, value: String, detail: String, color: Color) : this(id, label, value, detail, style = color)

    // The explicit override wins; otherwise the fallback surface is used.
    fun resolveSurface(): SurfaceOverride {
        // A null override falls through to fallbackSurface; if both are null, the result holds
        // null.
        val resolvedSurface = surfaceOverride.surface ?: fallbackSurface
        return SurfaceOverride(resolvedSurface)
    }
}
