/*
 * The call forms AvatarLayersKt's avatar frames use: the skin a texture resolves
 * to (AvatarIconsKt's avatarOrDefault), the tint only the placeholder avatar gets (the theme's
 * getDefaultAvatarIcon), the image layer, a layer's rounding, stroke thickness and depth, and the
 * props re-pathed with the asset they show.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme2

/** The skin [texture] resolves to: the texture, or the placeholder for a blank or default one. */
fun defaultAvatar(texture: String): String = avatarOrDefault(texture)

/** The tint of the avatar [texture] in [theme]: the theme's accent for the placeholder only. */
fun avatarTint(theme: Theme2, texture: String): Color? = theme.getDefaultAvatarIcon(texture)

/** An image layer [name]. */
fun ComponentScope.imageLayer(name: String, block: ComponentScope.(ComponentScope) -> Unit) = image(name, block)

/** The layer's corner radius. */
fun StyleBuilder.rounded(value: Float) = cornerRadius(value)

/** The layer's stroke width; only a literal width is drawn. */
fun StyleBuilder.thickness(value: TextValue<Float>) {
    (value as? TextValue.Resolved)?.let { strokeWidth = it.value }
}

/** The layer's depth. */
fun StyleBuilder.z(value: Int) = zIndex(value)

/** The props at [pathSuffix] showing the image [asset]. */
fun ComponentProps.withPath(pathSuffix: String, asset: String?): ComponentProps = withPath(pathSuffix).copy(icon = asset)
