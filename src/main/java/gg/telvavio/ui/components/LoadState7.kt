/*
 * Load states for a ProfileState, whose default state is Ready.
 */
package gg.telvavio.ui.components

enum class LoadState7 {
    Loading,
    Ready,
    Unavailable,
    Failed,
}
