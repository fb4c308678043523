/*
 * The names the membership page (PremiumPageRenderer) imports from the ui package: a clickable action
 * is the Icon2 handle (Action, StatusAlertNames.kt) and a button tone its Tone; Keyframe is where a looping motion moves, scales
 * and fades to, ScrollTrigger the scroll window a reveal plays over (in the scroll container it
 * names), and a scroll-driven reveal is an Animation that does not loop. The perk previews and
 * figure cards (ItemPreview, LauncherCards) add EffectParams and two timed Animation forms.
 */
package gg.telvavio.ui

/** A button's tone. */
typealias ButtonTone = Tone

/** Where a looping motion moves, scales and fades to from the node's resting state. */
data class Keyframe(
    val offsetX: Float = 0f,
    val offsetY: Float = 0f,
    val scaleX: Float = 1f,
    val scaleY: Float = 1f,
    val opacity: Float = 1f,
)

/**
 * A reveal driven by scrolling [container]: the node starts moved by [offsetX]/[offsetY] and scaled
 * from [fromScale], and reaches its place between scroll progress [start] and [end].
 */
data class ScrollTrigger(
    val container: String,
    val offsetX: Float = 0f,
    val offsetY: Float = 0f,
    val fromScale: Float? = null,
    val start: Float = 0f,
    val end: Float = 1f,
)

/** A scroll-driven reveal named [key]: it runs once ([loop] false) as [scrollTrigger] scrolls it in. */
@Suppress("UNUSED_PARAMETER")
fun Animation(key: String, loop: Boolean, keepFinalState: Boolean, scrollTrigger: ScrollTrigger): Animation =
    Animation(name = key, durationMs = 0L, loop = loop, offsetX = scrollTrigger.offsetX)

/**
 * The settings of a timed effect, as the perk previews and figure cards give them: the share of
 * the cycle it runs in ([start] to [end]), its fade and floor, how far it rises, the opacity it
 * blinks to and its easing, and a pulse's scale and lowest opacity.
 */
data class EffectParams(
    val start: Float = 0f,
    val end: Float = 1f,
    val fade: Float = 0f,
    val floor: Float = 0f,
    val translateY: Float = 0f,
    val opacity: Float = 1f,
    val easing: Easing? = null,
    val scalePulse: Float = 0f,
    val minOpacity: Float = 1f,
)

/** A timed effect [name] of [duration] ms: it repeats, plays back reversed when [alternate]; a pulse effect shrinks by its scale. */
@Suppress("UNUSED_PARAMETER")
fun Animation(name: String, duration: Long, delay: Long = 0L, alternate: Boolean, repeat: Boolean, autoStart: Boolean, effect: EffectParams): Animation =
    Animation(name = name, durationMs = duration, loop = repeat, reverse = alternate, pulse = effect.scalePulse > 0f,
        pulseMinScale = 1f - effect.scalePulse, autoStart = autoStart, easing = effect.easing)

/** A rising (and fading) motion [name] of [duration] ms, started [timeOffset] ms into its cycle. */
@Suppress("UNUSED_PARAMETER")
fun Animation(name: String, duration: Long, translateY: Float, fade: Boolean, alternate: Boolean, repeat: Boolean, timeOffset: Long, autoStart: Boolean): Animation =
    Animation(name = name, durationMs = duration, loop = repeat, reverse = alternate, autoStart = autoStart, lift = -translateY)
