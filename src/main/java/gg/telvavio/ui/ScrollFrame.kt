/*
 * Immutable value of an anchor colour and two float offsets, compared by value.
 */
package gg.telvavio.ui

internal data class ScrollFrame(
    private val anchor: DawnColor,
    private val offsetX: Float,
    private val offsetY: Float
)
