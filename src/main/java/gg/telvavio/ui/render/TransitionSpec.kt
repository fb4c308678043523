/*
 * Start time, duration and named float and long values of one transition.
 */
package gg.telvavio.ui.render

data class TransitionSpec(
    val startTime: Long,
    val floatValues: Map<String, Float>,
    val longValues: Map<String, Long>,
    val duration: Long,
)
