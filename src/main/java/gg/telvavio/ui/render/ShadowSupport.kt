/*
 * Provides text-shadow helpers: an optional TextStyleCache composition local, a heading-role test,
 * and conversion from ShadowSpec to a Compose Shadow.
 */
package gg.telvavio.ui.render

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Shadow
import gg.telvavio.ui.TextRole
import gg.telvavio.ui.theme.Shadow as ShadowSpec

internal val LocalShadow = staticCompositionLocalOf<TextStyleCache?> { null }

fun isHeadingRole(role: TextRole?): Boolean =
    role == TextRole.Display || role == TextRole.Title || role == TextRole.Subtitle

fun toShadow(shadow: ShadowSpec): Shadow {
    // The alpha argument is fixed at 1f, while offset and blur radius are copied unchanged.
    val color = colorOf(shadow.color, 1f)
    return Shadow(
        color = color,
        offset = Offset(shadow.x, shadow.y),
        blurRadius = shadow.blur,
    )
}
