/*
 * Draws account avatars as nested layers. buildAvatarPair derives the head size and corner radius
 * from the box, picks two textures and calls buildAvatarFrame twice with offset positions and
 * z-levels. buildAvatarFrame adds an optional ring layer, then a clipping frame that holds the
 * head image. Each layer's card receives the props re-pathed with that layer's own suffix.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.TextValue
import kotlin.math.roundToInt

/**
 * One avatar frame: ring (optional) + clipping backdrop + head image.
 * The ring extends two pixels beyond the frame on every side; all
 * positions and sizes are scaled by [scale]. The head's card is passed
 * to [configureHead] after the props are applied.
 */
fun ComponentScope.buildAvatarFrame(
    path: String,
    texture: String,
    left: Int,
    top: Int,
    size: Int,
    radius: Float,
    props: ComponentProps,
    scale: Float,
    zIndex: Int,
    strokeWidth: Float = 1f,
    ringColor: Color? = null,
    configureHead: CardBuilder.() -> Unit = {},
) {
    // The resolved skin feeds the image source and asset prop, while the tint lookup below still
    // uses the raw texture.
    val skin = defaultAvatar(texture)
    if (ringColor != null) {
        layer(path + "-ring") {
            layout { x(px(left - 2, scale)); y(px(top - 2, scale)); width(px(size + 4, scale)); height(px(size + 4, scale)) }
            // Adding 2 to the radius keeps the ring's corners concentric with the frame, which is
            // inset by 2 on every side.
            style { background(TextValue.literal(ringColor)); rounded((radius + 2f) * scale); thickness(TextValue.literal(strokeWidth)); z(zIndex) }
            card { it.applyTo(props.withPath(path + "-ring")) }
        }
    }
    layer(path + "-frame") {
        // Clipping trims any part of the head image that falls outside the frame's rounded
        // corners.
        behavior { clip(true) }
        layout { x(px(left, scale)); y(px(top, scale)); width(px(size, scale)); height(px(size, scale)) }
        style { background(TextValue.literal(Color.ColorPalette.transparent)); rounded(radius * scale); z(zIndex) }
        card { it.applyTo(props.withPath(path + "-frame")) }
        imageLayer(path) {
            src(TextValue.literal(skin))
            layout { x(px(0, scale)); y(px(0, scale)); width(px(size, scale)); height(px(size, scale)) }
            style {
                // Tint only when one is derived for this texture.
                avatarTint(theme, texture)?.let { tint(TextValue.literal(it)) }
                rounded(radius * scale)
                thickness(TextValue.literal(strokeWidth))
                // The image sits one level above its frame, so a second frame at zIndex + 2 draws
                // over the first head's image.
                z(zIndex + 1)
            }
            card {
                it.applyTo(props.withPath(path, asset = skin))
                configureHead(it)
            }
        }
    }
}

/**
 * Two overlapping account heads in a [pairSize] box: the first at the
 * top-left, the second (ringed in [color], two z-levels higher) at the
 * bottom-right. Each head is 0.72 of the box. A missing first texture falls
 * back to the default skin, a missing second one to the first.
 */
fun ComponentScope.buildAvatarPair(
    path: String,
    textures: List<String>,
    left: Int,
    top: Int,
    pairSize: Int,
    color: Color,
    props: ComponentProps,
    scale: Float,
    zIndex: Int,
    strokeWidth: Float = 1f,
) {
    val headSize = (pairSize * 0.72f)
        .roundToInt()
    // With pairSize 40, headSize is round(28.8) = 29 and the radius is 6.38. With pairSize 10,
    // headSize is 7 and the radius of 1.54 is raised to 3.
    val cornerRadius = (headSize * 0.22f).coerceAtLeast(3f)
    val background = textures.getOrElse(0) { "asset.launcher.avatar.steve" }
    val secondary = textures.getOrElse(1) { background }
    buildAvatarFrame(path + "-1", background, left, top, headSize, cornerRadius, props, scale, zIndex, strokeWidth)
    // With pairSize 40 and headSize 29, the second head is offset by 11 on both axes.
    buildAvatarFrame(
        path + "-2", secondary, left + pairSize - headSize, top + pairSize - headSize,
        headSize, cornerRadius, props, scale, zIndex + 2, strokeWidth, ringColor = color,
    )
}
