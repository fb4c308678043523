/*
 * Names the ways a view can be sized against its viewport.
 */
package gg.telvavio.ui

enum class ViewportFit {
    FitViewport,
    FitWidth,
    AdaptiveWidth,
    FillViewport,
}
