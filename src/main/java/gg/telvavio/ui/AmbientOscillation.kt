/*
 * Turns a looping cycle phase in 0..1 into motion values for one element: displacement, x/y
 * offsets, a pulse scale and an opacity multiplier. Every output reads the same Waveform level, so
 * all channels rise and fall together. Opacity is also multiplied by a window weight that can
 * blank or fade parts of each cycle. The accessors rely on the ranges that the init block
 * enforces.
 */
package gg.telvavio.ui

import kotlin.math.min

/**
 * A looping ambient motion: a waveform ([shape]) applied to a displacement (`base + amplitude`),
 * a per-axis directional weighting, a pulse scale and an opacity floor, optionally gated to a
 * window of each cycle.
 *
 * The pulse is kept inside (-1, 1) so the scale stays positive.
 */
data class AmbientOscillation(
    private val base: Float = 0f,
    private val amplitude: Float = 0f,
    /** Directional weight on the shaped wave for the x axis (the wave's sign flips it). */
    private val offsetX: Float = 0f,
    /** Directional weight on the shaped wave for the y axis. */
    private val offsetY: Float = 0f,
    /** Pulse amount: scale = 1 + [pulse]·(2·level - 1), kept inside (-1, 1) so it reads as a pulse. */
    private val pulse: Float = 0f,
    /** Opacity floor the wave never dips below; 1 = no modulation. */
    private val opacityFloor: Float = 1f,
    val peak: Float = 0.5f,
    val trough: Float = 0.5f,
    /** The waveform shape the phase is reshaped through. */
    private val shape: Waveform = Waveform.EaseInOut,
    /** Start of the kept cycle window `[start, end)` within each loop; 0..1 keeps the whole cycle. */
    private val windowStart: Float = 0f,
    private val windowEnd: Float = 1f,
    /** Fraction of the window consumed ramping the opacity in at the start and out at the end (0 = hard gate). */
    private val windowFade: Float = 0f,
    /** The cycle phase held at rest, within 0..1. */
    val restPhase: Float = 0f,
) {
    init {
        val values = listOf(base, amplitude, offsetX, offsetY, pulse, peak, trough)
        require(values.all(Float::isFinite)) { "Ambient oscillation values must be finite." }
        require(opacityFloor in 0f..1f) { "Ambient oscillation opacity floor must be within 0..1." }
        // Scale clamps the level to 0..1, so 2·level − 1 stays in -1..1 and the scale spans 1 −
        // |pulse| to 1 + |pulse|; the scale is positive only while |pulse| < 1.
        require(pulse > -1f && pulse < 1f) { "Ambient oscillation pulse must keep the scale positive." }
        // The strict start < end check rules out an empty window, and the full 0..1 range is the
        // one windowWeight treats as ungated.
        require(windowStart in 0f..1f && windowEnd in 0f..1f && windowStart < windowEnd) {
            "Ambient oscillation window must be an increasing range within 0..1."
        }
        require(windowFade in 0f..0.5f) { "Ambient oscillation window fade must be within 0..0.5." }
        require(restPhase in 0f..1f) { "Ambient oscillation rest phase must be within 0..1." }
    }

    /** Whether there is anything to move; a zero wave holds the element still. */
    val isMotion: Boolean
        get() = base != 0f || amplitude != 0f || pulse != 0f || offsetX != 0f || offsetY != 0f || opacityFloor < 1f

    /** The shaped wave level at a cycle [phase] in 0..1. */
    fun shapeLevel(phase: Float): Float = shape.level(phase)

    /** The wave displacement at a cycle [phase]. */
    fun displacement(phase: Float): Float = base + amplitude * shapeLevel(phase)

    /** The uniform pulse scale at a cycle [phase] — `1` when there is no pulse. */
    fun scale(phase: Float): Float {
        if (pulse == 0f) return 1f
        // For example, with pulse 0.2, level 0 gives 0.8, 0.5 gives 1.0 and 1 gives 1.2; a Sine's
        // negative half clamps to 0 and holds at 0.8.
        return 1f + pulse * (2f * shapeLevel(phase).coerceIn(0f, 1f) - 1f)
    }

    /** The directional offsets at a cycle [phase], each the shared wave weighted by its axis. */
    fun offsets(phase: Float): Pair<Float, Float> {
        // Both axes share one level, so they move in lockstep; under Sine the level goes negative
        // and the offsets reverse, unlike scale and opacity, which clamp.
        val level = shapeLevel(phase)
        return offsetX * level to offsetY * level
    }

    /** The opacity multiplier at a cycle [phase], lifted off zero by [opacityFloor], multiplied by the cycle window's fade envelope. */
    fun opacity(phase: Float): Float =
        (if (opacityFloor >= 1f) 1f else opacityFloor + (1f - opacityFloor) * shapeLevel(phase).coerceIn(0f, 1f)) *
            windowWeight(phase)

    /** 0..1 presence weight over the looping [phase]: 1 inside the kept window (eased at its edges when fading), 0 outside it. */
    private fun windowWeight(phase: Float): Float {
        // A full-cycle window skips every check, so even a phase outside 0..1 weighs 1.
        if (windowStart <= 0f && windowEnd >= 1f) return 1f
        // The window is half-open, so a phase exactly at windowEnd already weighs 0.
        if (phase < windowStart || phase >= windowEnd) return 0f
        if (windowFade <= 0f) return 1f
        // Ramps measure phase distance in units of windowFade, and an edge at 0 or 1 gets no ramp;
        // with window 0.2..0.6, fade 0.1 and phase 0.25, rampIn is 0.5, rampOut 3.5 clamps to 1,
        // and the weight is 0.5.
        val rampIn = if (windowStart <= 0f) 1f else ((phase - windowStart) / windowFade).coerceIn(0f, 1f)
        val rampOut = if (windowEnd >= 1f) 1f else ((windowEnd - phase) / windowFade).coerceIn(0f, 1f)
        return min(rampIn, rampOut)
    }
}
