/*
 * The easing names GodTokenEffects takes from gg.telvavio.ui, each the nearest Easing curve: an
 * ease-in-out (and a sine swing) is EaseInOutCubic, a step is Step.
 */
package gg.telvavio.ui

/** Easing curves under GodTokenEffects' names. */
object Easing2 {
    /** Slow at both ends: [Easing.EaseInOutCubic]. */
    val EaseInOut = Easing.EaseInOutCubic

    /** A sine swing, slow at both ends: [Easing.EaseInOutCubic]. */
    val Sine = Easing.EaseInOutCubic

    /** Holds, then jumps: [Easing.Step]. */
    val Step = Easing.Step
}
