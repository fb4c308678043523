/*
 * Lists the frame phases that CacheKey uses to keep entries apart per stage.
 */
package gg.telvavio.ui

enum class FramePhase {
    DocumentBuilt,
    FullLayout,
    LayoutProjected,
    CommandFrameBuilt,
    CommandFrameProjected,
    CommandFramePartiallyRepainted,
    RenderFrameReused,
    HitTestIndexBuilt
}
