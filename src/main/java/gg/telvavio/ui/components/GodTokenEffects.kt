/*
 * Builds animated coin-token decorations from sprite nodes inside a ComponentScope, every sprite
 * going through addSprite, which turns pixel boxes into unscaled bounds, style and an optional
 * Animation. Each add function centres its pieces on x and y and raises depth per layer, so later
 * layers stack above earlier ones. addGlowBurst combines a glow, a timed pulse, addCoinEffect and
 * an orbiting ring of sparks, while addWaveBurst combines two waves, addRingBurst and an inner
 * ring. The coin spin follows a fixed 3000 ms timeline, built once when the file loads, in which
 * each keyframe is its own sprite. Child names come from the caller's name plus suffixes, so each
 * call needs its own name.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Animation
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Easing
import gg.telvavio.ui.Easing2
import gg.telvavio.ui.ObjectFit as ImageFit
import gg.telvavio.ui.EffectParams
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

// Coin rotation in degrees, one sample per 50 ms of the spin.
private val arcHeights = floatArrayOf(
    -3.1f, -8.9f, -12f, -5.5f, 12.7f, 40.3f, 75.4f, 115.7f, 159.2f, 203.8f, 247.3f,
    287.6f, 322.7f, 350.3f, 368.5f, 375f, 373.4f, 369.7f, 365.3f, 361.6f, 360f
)

// Spin keyframes within a 3000 ms cycle: (frame index, start ms, end ms).
// Each angle is snapped to the nearest of the 48 available coin frames (7.5 degrees apart).
private val timeline = buildList {
    // The coin rests on frame 0 from 0 to 1850 ms, then the samples take 50 ms each, and the last
    // entry holds frame 0 again until 3000 ms, so the windows cover the cycle with no gap or
    // overlap.
    add(Triple(0, 0L, 1850L))
    arcHeights.forEachIndexed { index, height ->
        val rotation = ((height / 7.5f).roundToInt() % 48 + 48) % 48
        // Picks the listed index nearest the step around the circle, so 47 counts as one step from
        // 0; the list must not be empty, since minBy throws on an empty collection.
        val frame = Theme2.AssetKeys.coinSpinFrameIndices.minBy { FrameIndices ->
            minOf(kotlin.math.abs(FrameIndices - rotation), 48 - kotlin.math.abs(FrameIndices - rotation))
        }
        val start = 1850L + index * 50L
        add(Triple(frame, start, start + 50L))
    }
    // With 21 samples the spin ends at 1850 + 21 * 50 = 2900 ms, so this entry fills the last 100
    // ms.
    add(Triple(0, 1850L + arcHeights.size * 50L, 3000L))
}

fun tintOf(theme: Theme): Color = Color(0xFFFFC600L)

fun addCoinEffect(scope: ComponentScope, name: String, x: Int, y: Int, size: Int, scale: Float, depth: Int, showOrbit: Boolean = true, showPulse: Boolean = true, delay: Long = 0L) {
    // Integer math enlarges size by 96/60 and truncates, so size 50 gives 80 and size 38 gives
    // 3648 / 60 = 60.
    val bigSize = size.times(96).div(60)
    // The group box is centred on x and y, and every frame sprite sits at 0,0 with the same size,
    // so they all fill the box.
    scope.group(name) {
        it.bounds {
            left((x - bigSize / 2).unscaled(scale))
            top((y - bigSize / 2).unscaled(scale))
            width(bigSize.unscaled(scale))
            height(bigSize.unscaled(scale))
        }
        it.style {
            color(TextValue.literal(Color.ColorPalette.transparent))
            zIndex(depth)
        }
        // The bob moves the whole group, and its height follows size and scale, so size 38 at
        // scale 1 gives 38 / 1.9 / 8 = 2.5.
        if (showPulse) {
            it.card {
                animation(
                    Animation(
                        name = name,
                        duration = 3000L,
                        delay = delay,
                        paused = false,
                        renewAnimations = true,
                        loop = true,
                        restartOnLoop = true,
                        tickInterval = 50L,
                        effect = EffectParams(
                            bobHeight = size / 1.9f / 8f * scale,
                            easing = Easing2.Sine
                        )
                    )
                )
            }
        }
        // return@group leaves only the group lambda, so a coin without orbit shows just frame 0
        // and gets no keyframes.
        if (!showOrbit) {
            addSprite(it, "$name-face", Theme2.AssetKeys.coinSpinAssetPath(0), 0, 0, bigSize, scale, depth + 1)
            return@group
        }
        // All keyframe sprites share the 3000 ms period and the delay; step easing between from
        // and to limits each one to its window, so keyframe 1 runs from 1850/3000 ≈ 0.617 to
        // 1900/3000 ≈ 0.633, and only keyframe 0 has restartOnLoop set.
        timeline.forEachIndexed { index, (frame, start, end) ->
            val from = start.toFloat() / 3000L
            val to = end.toFloat() / 3000L
            addSprite(
                it,
                "$name-k$index",
                Theme2.AssetKeys.coinSpinAssetPath(frame),
                0,
                0,
                bigSize,
                scale,
                depth + 1,
                animation = Animation(
                    name = "$name-k$index",
                    duration = 3000L,
                    delay = delay,
                    paused = false,
                    renewAnimations = true,
                    loop = true,
                    restartOnLoop = index == 0,
                    tickInterval = 50L,
                    effect = EffectParams(
                        easing = Easing2.Step,
                        from = from,
                        to = to
                    )
                )
            )
        }
    }
}

fun addGlowBurst(scope: ComponentScope, name: String, x: Int, y: Int, size: Int, scale: Float, intensity: Float, depth: Int, showOrbit: Boolean = true, showPulse: Boolean = true) {
    // scale enlarges the pixel sizes here, so scale 1 and size 20 give a 38 px coin and a 72 px
    // glow, while intensity is what the sprites receive as their scale.
    val coinSize = (scale * 1.9f * size).roundToInt()
    val glowSize = (coinSize * 1.9f).roundToInt()
    // The glow is the bottom layer at depth; the coin group sits at depth + 2, its frames at depth
    // + 3 beside the orbit, and the flare at depth + 4.
    addSprite(
        scope,
        "$name-glow",
        "asset.launcher.godtoken.glow",
        x - glowSize / 2,
        y - glowSize / 2,
        glowSize,
        intensity,
        depth,
        alpha = 0.45f,
        animation = Animation(
            name = "$name-glow",
            duration = 2100L,
            paused = false,
            renewAnimations = true,
            loop = true,
            tickInterval = 50L,
            effect = EffectParams(
                minAlpha = 0.56f,
                easing = Easing2.EaseInOut
            )
        )
    )
    if (showPulse) {
        val ringSize = (4.8f * scale * size).roundToInt()
        // Fraction of the 9000 ms cycle at which the pulse starts.
        val pulseStart = 0.28333333f
        addSprite(
            scope,
            "$name-pulse-ring",
            "asset.launcher.godtoken.ring",
            x - ringSize / 2,
            y - ringSize / 2,
            ringSize,
            intensity,
            depth + 1,
            alpha = 0.8f,
            animation = Animation(
                name = "$name-pulse-ring",
                duration = 9000L,
                paused = false,
                renewAnimations = true,
                loop = true,
                tickInterval = 50L,
                effect = EffectParams(
                    from = pulseStart,
                    to = pulseStart + 0.13333334f,
                    peak = 0.45f
                )
            )
        )
        // The flare uses the same start but a shorter window, 2550 to 3150 ms.
        val starSize = (2.6f * scale * size).roundToInt()
        addSprite(
            scope,
            "$name-pulse-star",
            "asset.launcher.godtoken.flare",
            x - starSize / 2,
            y - starSize / 2,
            starSize,
            intensity,
            depth + 4,
            animation = Animation(
                name = "$name-pulse-star",
                duration = 9000L,
                paused = false,
                renewAnimations = true,
                loop = true,
                tickInterval = 50L,
                effect = EffectParams(
                    from = pulseStart,
                    to = pulseStart + 0.06666667f,
                    peak = 0.5f
                )
            )
        )
    }
    // showOrbit and showPulse are not forwarded, so the coin always uses its own defaults, with
    // keyframes and bob.
    addCoinEffect(scope, "$name-coin", x, y, coinSize, intensity, depth + 2)
    if (!showOrbit) return
    val starburstSize = (1.75f * scale * size).roundToInt()
    val orbitName = "$name-orbit"
    // The orbit box is twice starburstSize on each side and centred on x and y, so offsets from
    // its centre equal starburstSize.
    scope.group(orbitName) {
        it.bounds {
            left((x - starburstSize).unscaled(intensity))
            top((y - starburstSize).unscaled(intensity))
            width((starburstSize * 2).unscaled(intensity))
            height((starburstSize * 2).unscaled(intensity))
        }
        it.style {
            color(TextValue.literal(Color.ColorPalette.transparent))
            zIndex(depth + 3)
        }
        // Rotating this card turns all seven sparks together, one full turn every 1714 ms.
        it.card {
            animation(
                Animation(
                    name = orbitName,
                    duration = 1714L,
                    paused = false,
                    renewAnimations = true,
                    intrinsicRotate = 360f,
                    loop = true,
                    tickInterval = 50L
                )
            )
        }
        // Small sizes are clamped so a spark is never under 4 px.
        val sparkSize = (0.289f * size).roundToInt().coerceAtLeast(4)
        // Seven sparks spread evenly around the circle at slightly varying radii.
        for (index in 0 until 7) {
            val angle = 2 * PI * index / 7
            // index * 37 % 10 gives 0, 7, 4, 1, 8, 5, 2, so radii run from 0.85 to 1.09 of
            // starburstSize, with index 1 at 0.85 + 0.21 = 1.06.
            val radius = starburstSize * (0.85f + 0.3f * (index * 37 % 10) / 10f)
            // Even indices use the spark asset and odd ones the dot; delays of index * 800 / 7 ms
            // in integer math, such as 342 for index 3, spread the twinkles over one 800 ms
            // period.
            addSprite(
                it,
                "$orbitName-$index",
                if (index % 2 == 0) "asset.launcher.godtoken.spark" else "asset.launcher.godtoken.dot",
                starburstSize + (cos(angle) * radius).roundToInt() - sparkSize / 2,
                starburstSize + (sin(angle) * radius).roundToInt() - sparkSize / 2,
                sparkSize,
                intensity,
                depth + 3,
                animation = Animation(
                    name = "$orbitName-$index",
                    duration = 800L,
                    delay = index * 800L / 7,
                    paused = false,
                    renewAnimations = true,
                    loop = true,
                    tickInterval = 50L,
                    effect = EffectParams(
                        minAlpha = 0f,
                        easing = Easing2.EaseInOut
                    )
                )
            )
        }
    }
}

fun addWaveBurst(scope: ComponentScope, name: String, x: Int, y: Int, size: Int, scale: Float, depth: Int, includeFlash: Boolean) {
    for (index in 0 until 2) {
        // Both waves get the same box: 18 * size wide but only 28 percent as tall, with the centre
        // 2.5 * size below y.
        val waveSize = 18 * size
        val sourceHeight = (waveSize * 0.28f).roundToInt()
        // clip makes addSprite stretch the octagon into the short box, and startOffset starts the
        // second wave 160 ms after the first.
        addSprite(
            scope,
            "$name-wave-$index",
            "asset.launcher.godtoken.octagon",
            x - waveSize / 2,
            y + (size * 2.5f).roundToInt() - sourceHeight / 2,
            waveSize,
            scale,
            depth,
            animation = Animation(
                name = "$name-wave-$index",
                duration = 900L,
                reverse = false,
                paused = false,
                startOffset = index * 160L,
                renewAnimations = true,
                intrinsicSize = true,
                intrinsicDirection = Easing.EaseOutCubic,
                intrinsicMax = 0.08f
            ),
            sourceSize = sourceHeight,
            clip = true
        )
    }
    // Passing 12 and 56 gives a larger ring and pieces than the defaults of 8 and 44, a ring 12 *
    // size wide with pieces spread 6.6 * size.
    addRingBurst(scope, name, x, y, size, scale, depth + 1, 12, 56)
    val innerSize = (size * 4.4f).roundToInt()
    addSprite(
        scope,
        "$name-inner",
        "asset.launcher.godtoken.ring",
        x - innerSize / 2,
        y - innerSize / 2,
        innerSize,
        scale,
        depth + 2,
        alpha = 0.9f,
        animation = Animation(
            name = "$name-inner",
            duration = 1600L,
            reverse = false,
            paused = false,
            renewAnimations = true,
            intrinsicSize = true,
            intrinsicDirection = Easing.EaseOutCubic,
            intrinsicMax = 0.4f
        )
    )
    if (includeFlash) {
        // The flash box starts 6 * size left of x and 4 * size above y, with a width of 12 * size,
        // and sits above the other layers at depth + 6.
        addPulse(scope, "$name-flash", x - 6 * size, y - 4 * size, 12 * size, scale, depth + 6, 0L, Color(0xFFFFFBE6L))
    }
}

fun addRingBurst(scope: ComponentScope, name: String, x: Int, y: Int, size: Int, scale: Float, depth: Int, bigSize: Int = 8, pieceSize: Int = 44) {
    // bigSize scales the ring with size, so the default 8 at size 10 gives an 80 px ring.
    val ringSize = bigSize * size
    addSprite(
        scope,
        "$name-ring",
        "asset.launcher.godtoken.ring",
        x - ringSize / 2,
        y - ringSize / 2,
        ringSize,
        scale,
        depth,
        animation = Animation(
            name = "$name-ring",
            duration = 700L,
            reverse = false,
            paused = false,
            renewAnimations = true,
            intrinsicSize = true,
            intrinsicDirection = Easing.EaseOutCubic,
            intrinsicMax = 0.05f
        )
    )
    // 6 * size / 2 is exactly 3 * size, so the flare is centred; it grows the most of these
    // sprites and turns 38 degrees.
    addSprite(
        scope,
        "$name-star",
        "asset.launcher.godtoken.flare",
        x - 6 * size / 2,
        y - 6 * size / 2,
        6 * size,
        scale,
        depth + 2,
        animation = Animation(
            name = "$name-star",
            duration = 1100L,
            reverse = false,
            paused = false,
            renewAnimations = true,
            intrinsicSize = true,
            intrinsicDirection = Easing.EaseOutCubic,
            intrinsicMax = 1.2f,
            intrinsicRotate = 38f
        )
    )
    // The rays are 5.1 * size, rounded, centred the same way, and turn the opposite way to the
    // flare.
    addSprite(
        scope,
        "$name-sun",
        "asset.launcher.godtoken.rays",
        x - (size * 5.1f).roundToInt() / 2,
        y - (size * 5.1f).roundToInt() / 2,
        (size * 5.1f).roundToInt(),
        scale,
        depth + 1,
        animation = Animation(
            name = "$name-sun",
            duration = 900L,
            reverse = false,
            paused = false,
            renewAnimations = true,
            intrinsicSize = true,
            intrinsicDirection = Easing.EaseOutCubic,
            intrinsicMax = 0.5f,
            intrinsicRotate = -62f
        )
    )

    // pieceSpread is a Float proportional to the ring, 0.55 of bigSize * size, so the default 8
    // gives 4.4 * size.
    val pieceSpread = bigSize * 0.55f * size
    addGatedBadge(
        scope,
        "$name-pieces",
        x,
        y,
        pieceSize,
        pieceSpread,
        scale,
        depth + 3,
        0L,
        "asset.launcher.godtoken.coin"
    )
}

/**
 * One full turn takes 90 s, ticking every 100 ms, around a box centred on x and y.
 */
fun addLightRays(scope: ComponentScope, name: String, x: Int, y: Int, size: Int, alpha: Float, scale: Float, depth: Int) {
    addSprite(
        scope,
        name,
        "asset.launcher.godtoken.light-rays",
        x - size / 2,
        y - size / 2,
        size,
        scale,
        depth,
        alpha = alpha,
        animation = Animation(
            name = name,
            duration = 90000L,
            paused = false,
            renewAnimations = true,
            intrinsicRotate = 360f,
            loop = true,
            tickInterval = 100L
        )
    )
}

/**
 * x and y act as the width and height of the area, not as a centre, since each sparkle sits at a
 * fraction of them; x 400 and y 300 put the first 16 px sparkle's corner at 64 - 8 = 56, 66 - 8 =
 * 58.
 */
fun addSparkles(scope: ComponentScope, name: String, x: Int, y: Int, scale: Float, depth: Int) {
    listOf(
        Triple(0.16f, 0.22f, 200L),
        Triple(0.84f, 0.36f, 1100L),
        Triple(0.26f, 0.74f, 1900L)
    ).forEachIndexed { index, (xFrac, yFrac, delay) ->
        val sparkleSize = 16
        addSprite(
            scope,
            "$name-$index",
            "asset.launcher.godtoken.sparkle",
            (x * xFrac).roundToInt() - sparkleSize / 2,
            (y * yFrac).roundToInt() - sparkleSize / 2,
            sparkleSize,
            scale,
            depth,
            animation = Animation(
                name = "$name-$index",
                duration = 2600L,
                delay = delay,
                paused = false,
                renewAnimations = true,
                loop = true,
                tickInterval = 50L,
                effect = EffectParams(
                    minScale = 0.3f,
                    minAlpha = 0f,
                    easing = Easing2.EaseInOut
                )
            )
        )
    }
}

/**
 * Creates one non-interactive node whose label holds the asset key; height comes from sourceSize,
 * so the box is square unless a caller passes another value.
 */
fun addSprite(
    scope: ComponentScope,
    name: String,
    asset: String,
    x: Int,
    y: Int,
    size: Int,
    scale: Float,
    depth: Int,
    alpha: Float = 1f,
    animation: Animation? = null,
    sourceSize: Int = size,
    clip: Boolean = false,
    tint: Color? = null
) {
    scope.node(name) {
        label(TextValue.literal(asset))
        bounds {
            left(x.unscaled(scale))
            top(y.unscaled(scale))
            width(size.unscaled(scale))
            height(sourceSize.unscaled(scale))
        }
        style {
            // Stretch lets a clipped sprite fill a box that is not square, while Contain keeps the
            // asset's proportions.
            fit = if (clip) ImageFit.Stretch else ImageFit.Contain
           // An alpha below 1 is written through the style's scale call, and the default of 1
           // writes nothing.
           if (alpha < 1f)  scale(TextValue.literal(alpha))
           if (tint != null)  tint(TextValue.literal(tint))
            zIndex(depth)
        }
        card {
            // Interaction is turned off on every sprite, and an animation is attached only when
            // one is passed.
            interactive(false)
            animation?.let { this.animation(it) }
        }
    }
}
