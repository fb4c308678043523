/*
 * Four load states; an exhaustive when over them must cover all four.
 */
package gg.telvavio.ui.components

enum class LoadState2 {
    Ready,
    Loading,
    Refreshing,
    Error
}
