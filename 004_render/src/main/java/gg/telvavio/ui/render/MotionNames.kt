/*
 * The names the motion driver uses for the transition source and its inputs, which stand here
 * under ViewportHolder and TransitionSpec, and the draw nodes' Translation (a Style2 offset).
 */
package gg.telvavio.ui.render

/** A counter state with a provider of the current transition inputs, [ViewportHolder]. */
typealias DawnMotionSource = ViewportHolder

/** Start time, duration and named values of one transition, [TransitionSpec]. */
typealias DawnRendererMotionInputs = TransitionSpec

/** The offset a draw node's effect moves it by, [Style2]. */
typealias Translation = gg.telvavio.ui.Style2
