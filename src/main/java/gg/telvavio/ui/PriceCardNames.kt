/*
 * The names NavCardLayoutKt's price card gives shared values: the card settings block is a
 * CardScope (the CardBuilder) and a fill between two bound colours is a Gradient.
 */
package gg.telvavio.ui

/** The receiver of a node's card settings block. */
typealias CardScope = CardBuilder

/** A fill from [start] to [end] along [orientation]. */
data class Gradient(
    val start: Bindable<Color>,
    val end: Bindable<Color>,
    val orientation: Orientation = Orientation.Horizontal,
)
