/*
 * Maps a looping cycle phase to a level. EaseInOut is a raised cosine that is 0 at phase 0 and 1
 * at 0.5, Sine swings between -1 and 1, and Step jumps from 0 to 1 halfway through.
 */
package gg.telvavio.ui

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * The ambient waveform shapes.
 */
enum class Waveform {
    /** A breathing rise and fall between 0 and 1. */
    EaseInOut,

    /** A plain sine oscillation between -1 and 1. */
    Sine,

    /** Discrete on/off flashes. */
    Step;

    /**
     * The level the waveform takes at a cycle [phase] (0..1, looping).
     */
    fun level(phase: Float): Float = when (this) {
        EaseInOut -> ((1.0 - cos(phase * 2.0 * PI)) / 2.0).toFloat()
        Sine -> sin(phase * 2.0 * PI).toFloat()
        Step -> if (phase < 0.5f) 0f else 1f
    }
}
