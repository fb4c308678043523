/*
 * A backdrop is None, Empty, a URL, or a start-to-end gradient at an angle.
 */
package gg.telvavio.ui.components

sealed interface Backdrop {
    data object None : Backdrop
    data object Empty : Backdrop
    data class Url(val url: String) : Backdrop
    data class Gradient(val start: String, val end: String, val angle: Float) : Backdrop
}
