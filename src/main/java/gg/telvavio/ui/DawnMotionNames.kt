/*
 * The motion driver's (DawnRendererMotionDriver's) frame model:
 * a frame of draw commands at a time, the commands a transformer presents for it, the
 * ambient transformer itself (an interface: no file implements it) and the frame scaling helper.
 */
package gg.telvavio.ui

import gg.telvavio.ui.render.Element as DrawElement

/** A frame of draw [items] as the motion driver hands it on, taken at [time] (ms; 0 = unscaled). */
class DawnRenderCommandFrame(private val items: List<DrawElement>, val time: Long = 0L) {
    /** The frame's draw commands, in order. */
    fun commands(): List<DrawElement> = items
}

/** The draw [commands] a transformer presents for a frame. */
class DawnPresentedCommands(val commands: List<DrawElement>)

/**
 * Turns a frame's commands into the ones presented, with the transition's named values, its
 * start time, and the start and end values where there are values to present.
 */
interface DawnAmbientMotionTransformer {
    /** The commands presented for [items] (whose commands, already prepared, are [preprocessed]). */
    fun transform(
        items: DawnRenderCommandFrame,
        preprocessed: List<DrawElement>,
        floatValues: Map<String, Float>,
        longValues: Map<String, Long>,
        startTime: Long,
        animate: Boolean,
        startValue: Float?,
        endValue: Float?,
    ): DawnPresentedCommands

    /** What the transformer holds after a pass, for a motion listener. */
    fun snapshot(): Any?
}

/** Helpers over motion frames. */
object DawnMotionUtils {
    /** [items] taken at [startTime]: the same commands, timed from the transition's start. */
    fun scale(items: DawnRenderCommandFrame, startTime: Long): DawnRenderCommandFrame =
        DawnRenderCommandFrame(items.commands(), startTime)
}
