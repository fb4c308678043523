/*
 * The names the motion driver uses for the transition source and its inputs, which stand here
 * under ViewportHolder and TransitionSpec, and the draw nodes' Translation (a Style2 offset); the
 * presenter and listener the driver takes (interfaces: nothing implements them).
 */
package gg.telvavio.ui.render

/** A counter state with a provider of the current transition inputs, [ViewportHolder]. */
typealias DawnMotionSource = ViewportHolder

/** Start time, duration and named values of one transition, [TransitionSpec]. */
typealias DawnRendererMotionInputs = TransitionSpec

/** The offset a draw node's effect moves it by, [Style2]. */
typealias Translation = gg.telvavio.ui.Style2

/** A draw node the motion presenter processes after a committed pass, [DrawNode]. */
internal typealias DawnRenderNode = DrawNode

/**
 * Presents transitions between motion frames (NodeTransitionTracker is the class shaped for it):
 * starts one from the previous frame, tells whether one is current, processes
 * the draw nodes of a committed pass, commits or resets.
 */
internal interface DawnMotionPresenter {
    /** The transition from [previous]; [render] presents any frame of it as the first was. */
    fun transition(
        previous: gg.telvavio.ui.DawnRenderCommandFrame,
        previousScaled: gg.telvavio.ui.DawnRenderCommandFrame,
        previousVisual: gg.telvavio.ui.DawnPresentedCommands,
        duration: Long,
        animate: Boolean,
        render: (gg.telvavio.ui.DawnRenderCommandFrame) -> gg.telvavio.ui.DawnPresentedCommands,
    ): gg.telvavio.ui.DawnPresentedCommands

    /** Whether [transition] is the presenter's current one. */
    fun isCurrent(transition: gg.telvavio.ui.DawnPresentedCommands): Boolean

    /** Processes the draw [nodes] of a committed pass. */
    fun processFrame(nodes: List<DawnRenderNode>)

    /** Keeps the current transition. */
    fun commit()

    /** Drops the current transition. */
    fun reset()
}

/** Hears the transformer's state after each motion pass. */
internal fun interface DawnMotionListener {
    /** [snapshot] is what the transformer holds. */
    fun onSnapshot(snapshot: Any?)
}
