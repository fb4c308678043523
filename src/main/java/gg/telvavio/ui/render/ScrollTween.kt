/*
 * Holds one tween's endpoints, its start time and latest value.
 */
package gg.telvavio.ui.render

import gg.telvavio.ui.Style2

data class ScrollTween(
    val start: Style2,
    val end: Style2,
    val duration: Long = 0,
    val velocity: Style2? = null,
)
