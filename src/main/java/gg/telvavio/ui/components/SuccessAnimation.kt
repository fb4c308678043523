/*
 * Draws a success badge in two layers. First, count confetti images are each centered on the
 * circle's middle and animated outward along offsets computed by particle(), fading and spinning
 * after a 120 ms delay; they are added before the circle. Then a circle in the theme's accent
 * color scales in from zero. Inside it, a box half its size holds the check image and a cover of
 * the same color, and the cover slides right by its own width between 300 ms and 620 ms to expose
 * the check. Every id derives from prefix, so two badges in one scope need distinct prefixes.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Animation
import gg.telvavio.ui.BorderStyle
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Easing
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * Per-particle scale factors, cycled by index modulo six: particle 7 gets 0.85f and particle 12
 * gets 1f.
 */
private val scales = listOf(1f, 0.85f, 0.95f, 0.75f, 1f, 0.9f)

// Success badge: a confetti burst behind a circle whose check mark is revealed by a sliding cover.
fun ComponentScope.burst(
    prefix: String,
    centerX: Int,
    centerY: Int,
    size: Int,
    props: ComponentProps,
    scale: Float,
    theme: Theme,
    labelSize: Int = 20,
    iconAsset: String = "asset.launcher.gems.icon",
    count: Int = 24,
) {
    val burstColor = theme.palette.accent
    // centerX and centerY are the circle's top-left corner, not its middle, so the burst origin
    // adds half of size: centerX 100 with size 80 gives 140, and odd sizes truncate.
    val burstCenterX = centerX + size / 2
    val burstCenterY = centerY + size / 2
    repeat(count) { index ->
        val particle = particle(index, count)
        val id = "$prefix-confetti-$index"
        group(id) {
            content(TextValue.literal(iconAsset))
            bounds {
                // Subtracting half the particle size centers each image on the origin: a 22-unit
                // particle at origin 140 starts at left 129.
                left(dimension(burstCenterX - particle.size / 2, scale))
                top(dimension(burstCenterY - particle.size / 2, scale))
                width(dimension(particle.size, scale))
                height(dimension(particle.size, scale))
            }
            style {
                fit(ImageFit.Contain)
                text(TextValue.literal(particle.scale))
                padding(labelSize)
            }
            card {
                applyTo(props.withPathPrefix("confetti.$index", ComponentKind.Badge, iconAsset), ComponentKind.Badge)
                clip(false)
                // Travel distances are multiplied by scale like the bounds, so the burst keeps its
                // proportions at any UI scale, while rotation stays unscaled. All particles share
                // one delay and duration, so they leave together and differ only in direction,
                // distance, spin and size.
                animate(
                    Animation(
                        id = id,
                        duration = 1200L,
                        loop = false,
                        translateX = particle.dx * scale,
                        translateY = particle.dy * scale,
                        reverse = false,
                        autoPlay = true,
                        delay = 120L,
                        gravity = particle.duration * scale,
                        fadeOut = true,
                        rotation = particle.rotation,
                    ),
                )
            }
        }
    }
    val circleId = "$prefix-circle"
    node(circleId) {
        bounds {
            left(dimension(centerX, scale))
            top(dimension(centerY, scale))
            width(dimension(size, scale))
            height(dimension(size, scale))
        }
        style {
            background(TextValue.literal(burstColor))
            this.size(size / 2f * scale)
            padding(labelSize + 1)
        }
        card {
            applyTo(props.withPathPrefix("circle", ComponentKind.Badge), ComponentKind.Badge)
            // The circle grows from scale 0 over 420 ms with an overshooting ease-out, and the
            // cover's slide starts at 300 ms, before this ends.
            animate(
                Animation(
                    id = circleId,
                    duration = 420L,
                    loop = false,
                    reverse = false,
                    autoPlay = true,
                    fadeOut = false,
                    fromScale = 0f,
                    easing = Easing.EaseOutBack,
                ),
            )
        }
        // The check takes half the circle's side, truncated to Int, and offset splits the
        // remainder: size 80 gives checkSize 40 and offset 20, and size 81 gives 40 and 20 too,
        // leaving one extra unit on the far side.
        val checkSize = (size * 0.5f).toInt()
        val offset = (size - checkSize) / 2
        val checkId = "$prefix-check-clip"
        node(checkId) {
            bounds {
                left(dimension(offset, scale))
                top(dimension(offset, scale))
                width(dimension(checkSize, scale))
                height(dimension(checkSize, scale))
            }
            scroll { fill(true) }
            style {
                background(TextValue.literal(Color.ColorPalette.transparent))
                padding(labelSize + 2)
            }

            group("$prefix-check") {
                content(TextValue.literal("asset.launcher.ui.check"))
                bounds {
                    width(dimension(checkSize, scale))
                    height(dimension(checkSize, scale))
                }
                style {
                    fit(ImageFit.Contain)
                    padding(labelSize + 3)
                }
                card {
                    applyTo(
                        props.withPathPrefix("check", ComponentKind.Badge, "asset.launcher.ui.check"),
                        ComponentKind.Badge,
                    )
                    clip(false)
                    border(BorderStyle(colors.surface, colors.surface))
                }
            }
            // Cover in the circle's color that slides away to reveal the check mark.
            val coverId = "$prefix-check-cover"
            // The check and the cover share the same width and height and both omit left and top,
            // so they start at the same position. A translateX of checkSize times scale moves the
            // cover exactly one full width.
            node(coverId) {
                bounds {
                    width(dimension(checkSize, scale))
                    height(dimension(checkSize, scale))
                }
                style {
                    background(TextValue.literal(burstColor))
                    padding(labelSize + 4)
                }
                card {
                    animate(
                        Animation(
                            id = coverId,
                            duration = 320L,
                            loop = false,
                            translateX = checkSize * scale,
                            reverse = false,
                            autoPlay = true,
                            delay = 300L,
                        ),
                    )
                }
            }
        }
    }
}

// Spreads the particles over a fan from -10° to 190°, with a small per-index jitter on angle, distance and size.
fun particle(index: Int, count: Int): ConfettiParticle {
    // With count 1, count - 1 would divide by zero, so counts of 0 or 1 use the middle of the fan.
    // With 24 particles, index 23 gets ratio 1.
    val ratio = if (count <= 1) 0.5 else index.toDouble() / (count - 1)
    // The jitter is index*37 mod 11 minus 5, within -5..5 degrees. Index 23 gives -10 + 200 - 1 =
    // 189°, which is then converted to radians.
    val angle = (-10.0 + ratio * 200.0 + (index * 37 % 11 - 5)) * PI / 180.0
    // Distance steps by 14 from 90 to 174: index 1 gives 53 mod 7 = 4, so 146.
    val distance = 90.0 + (index * 53 % 7) * 14.0
    // dy negates the sine, so angles between 0° and 180° give negative dy. Size runs 18 to 28 in
    // steps of 2 and duration 150 to 210. Rotation magnitude runs 180 to 360 in 45-degree steps,
    // positive for even indexes and negative for odd ones, so neighbors spin opposite ways.
    return ConfettiParticle(
        size = 18 + (index * 7 % 6) * 2,
        dx = (cos(angle) * distance).toFloat(),
        dy = (-sin(angle) * distance).toFloat(),
        duration = 150f + (index % 3) * 30f,
        rotation = if (index % 2 == 0) 180f + (index * 29 % 5) * 45f else -(180f + (index * 29 % 5) * 45f),
        scale = scales[index % scales.size],
    )
}
