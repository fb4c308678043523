/*
 * The shared defaults the renderer's file-private specs fall back to. Only the font spec's timeout
 * (FontSpec2) reads one; no file gives it a value, so it is 0, no time limit.
 */
package gg.telvavio.ui

/** Shared defaults of the renderer's specs. */
object Metrics {
    /** The time limit a font spec gets when none is given, in milliseconds: 0, none. */
    fun defaultTimeout(): Long = 0L
}
