package gg.telvavio.ui.render

import androidx.compose.runtime.State

/**
 * Holds a state value together with a provider of the current transition spec.
 */
class ViewportHolder(val state: State<Int>, val specProvider: () -> TransitionSpec)
