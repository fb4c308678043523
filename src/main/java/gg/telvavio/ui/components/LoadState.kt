/*
 * The four load states a Section carries alongside its items.
 */
package gg.telvavio.ui.components

enum class LoadState {
    Ready,
    Loading,
    Empty,
    Error,
}
