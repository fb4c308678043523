/*
 * Marks whether a metadata card's data is ready or still loading.
 */
package gg.telvavio.ui.components

enum class MetaLoadState {
    Ready,
    Loading
}
