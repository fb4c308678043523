/*
 * Immutable float x/y pair with a shared zero value, visible only in this file.
 */
package gg.telvavio.ui

/** A point / offset. */
private data class Offset(val x: Float, val y: Float) {
    companion object {
        val Zero: Offset = Offset(0f, 0f)
    }
}
