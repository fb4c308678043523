/*
 * Builds one launcher card: a transparent container box holding, in rising z-order, an optional
 * pulsing aura, a ground shadow, the emote artwork and any number of rising sparkle images.
 * addLauncherCard sizes the card from scale and places it so that baseY falls 82% of the way down
 * the card. Each child gets bounds measured from the card's own origin, as the art at 0,0 fills
 * the card. Every bounds call passes through scaledBounds, which multiplies by uiScale, so scale
 * and uiScale compound. Child names are built from name, so each card needs a distinct name.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Animation
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Dimension
import gg.telvavio.ui.EffectParams
import gg.telvavio.ui.TextValue

fun ComponentScope.addLauncherCard(
    name: String,
    centerX: Float,
    baseY: Float,
    scale: Float,
    highlighted: Boolean,
    emote: EmoteType,
    uiScale: Float,
    zTop: Int,
    shadowStyles: List<ShadowStyle> = emptyList(),
) {
    val width = 136f * scale
    val height = 192f * scale
    val x = centerX - (width / 2f)
    // At scale 1 the card is 136 by 192, so x is centerX minus 68 and y is baseY minus 157.44,
    // which puts baseY on the line the shadow is centred on.
    val y = baseY - (height * 0.82f)

    box(name) {
        bounds(scaledBounds(uiScale, x, y, width, height))
        style {
            background(TextValue.literal(Color.Transparent))
            zIndex(zTop)
        }

        if (highlighted) {
            val aura = "$name-aura"
            box(aura) {
                // The aura overhangs each side by 20% of the width and runs from 12% to 92% of the
                // height; at scale 1 that is left -27.2 and width 190.4.
                bounds(scaledBounds(uiScale, (-0.20f * width), (0.12f * height), (width * 1.40f), (height * 0.80f)))
                style {
                    gradient(
                        Color(0x5CFFCE48L),
                        Color(0x00FFB02BL),
                        radius = 0.55f,
                        centerX = 0.5f,
                        centerY = 0.5f,
                        stops = listOf(
                            0f to Color(0x5CFFCE48L),
                            0.60f to Color(0x1FFFB02BL),
                            1.00f to Color(0x00FFB02BL),
                        ),
                    )
                    zIndex(zTop)
                }
                // The aura loop repeats over a 3000 ms cycle through effectAnimation.
                animate {
                    play(
                        effectAnimation(
                            aura,
                            3000L,
                            EffectParams(scalePulse = 0.06f, minOpacity = 0.7f),
                        ),
                    )
                }
            }
        }

        val shadowWidth = 78f * scale
        val shadowHeight = 14f * scale
        val shadowColor = Color(if (highlighted) 0xA6140C00L else 0xB3000000L)
        val shadow = "$name-shadow"
        box(shadow) {
            // The shadow is centred across the card and centred vertically on the 82% line; at
            // scale 1 its top is 157.44 minus 7, giving 150.44.
            bounds(
                scaledBounds(
                    uiScale,
                    ((width - shadowWidth) / 2f),
                    ((height * 0.82f) - (shadowHeight / 2f)),
                    shadowWidth,
                    shadowHeight,
                ),
            )
            style {
                // Masking with 0xFFFFFF keeps the low 24 bits and clears the top byte, so the
                // gradient ends on the same colour with that byte zero, and the middle stop sets
                // that byte to 0x80.
                gradient(
                    shadowColor,
                    Color(shadowColor.value and 0xFFFFFFL),
                    centerX = 0.5f,
                    centerY = 0.5f,
                    stops = listOf(
                        0f to shadowColor,
                        0.45f to Color(shadowColor.value and 0xFFFFFFL or 0x80000000L),
                        1f to Color(shadowColor.value and 0xFFFFFFL),
                    ),
                )
                zIndex(zTop + 1)
            }
        }

        val art = "$name-art"
        image(art) {
            // Non-highlighted cards always show the Easy emote, drawn with zero saturation,
            // whatever emote was passed.
            source(TextValue.literal(GoldPlayerKeyCodec.keyFor(if (highlighted) emote else EmoteType.Easy, highlighted)))
            bounds(scaledBounds(uiScale, 0f, 0f, width, height))
            style {
                objectFit(ImageFit.Contain)
                if (!highlighted) {
                    saturation(TextValue.literal(0f))
                }
                zIndex(zTop + 2)
            }
            animate {
                loop(false)
            }
        }

        // Each ShadowStyle adds one sparkle, placed from a 64-unit box centred on the card whose
        // top sits 128 units above the shadow line, with 8 units added to offsetY, all times
        // scale; at scale 1, x is 36 plus offsetX and y is 37.44 plus offsetY.
        shadowStyles.forEachIndexed { index, sparkle ->
            image("$name-sparkle-$index") {
                source(TextValue.literal("asset.launcher.gold.sparkle"))
                bounds(
                    scaledBounds(
                        uiScale,
                        (((width - (64f * scale)) / 2f) + (sparkle.offsetX * scale)),
                        ((height * 0.82f) - (128f * scale) + ((sparkle.offsetY + 8f) * scale)),
                        (sparkle.size * scale),
                        (sparkle.size * scale),
                    ),
                )
                style {
                    objectFit(ImageFit.Contain)
                    brush(TextValue.literal(sparkle.brush))
                    zIndex(zTop + 8)
                }
                animate {
                    loop(false)
                    play(
                        Animation(
                            name = "$name-sparkle-$index",
                            duration = 3200L,
                            translateY = (-42f * scale * uiScale),
                            fade = true,
                            alternate = false,
                            repeat = true,
                            timeOffset = sparkle.timeOffset,
                            autoStart = true,
                        ),
                    )
                }
            }
        }
    }
}

/**
 * Builds an animation that starts by itself, repeats and never alternates, with no delay unless
 * one is given.
 */
fun effectAnimation(name: String, duration: Long, effect: EffectParams, delay: Long = 0L): Animation =
    Animation(
        name = name,
        duration = duration,
        delay = delay,
        alternate = false,
        repeat = true,
        autoStart = true,
        effect = effect,
    )

// Positions and sizes are multiplied by uiScale; sizes never drop below 1 before scaling.
private fun scaledBounds(uiScale: Float, x: Float, y: Float, width: Float, height: Float): BoundsBuilder.() -> Unit = {
    left(Dimension.Pixels(x * uiScale))
    top(Dimension.Pixels(y * uiScale))
    width(Dimension.Pixels(width.coerceAtLeast(1f) * uiScale))
    height(Dimension.Pixels(height.coerceAtLeast(1f) * uiScale))
}
