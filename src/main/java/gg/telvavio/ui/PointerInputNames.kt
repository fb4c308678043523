/*
 * The pointer handler's (ElementStyles.PointerGestureHandler's) input model names:
 * the pointer position a frame reads, the text composition state a pointer reset clears, the
 * event type its event callback takes, and the element spec it is built with (the components'
 * ElementSpec).
 */
package gg.telvavio.ui

/** The pointer position the current frame is handled with, written on each accepted move. */
class FrameInput {
    /** The pointer's x in the window. */
    var mouseX: Float = 0f

    /** The pointer's y in the window. */
    var mouseY: Float = 0f
}

/**
 * The text composition a pointer gesture may hold open: the [text] being composed for the input
 * [targetId]. [ComposeState()] is none; a pointer reset returns to it.
 */
data class ComposeState(val targetId: String? = null, val text: String = "")

/** An event the pointer handler reports to its owner. */
interface UiEvent

/** The element a pointer handler serves, [gg.telvavio.ui.components.ElementSpec]. */
typealias ElementSpec = gg.telvavio.ui.components.ElementSpec
