/*
 * A two-component float value whose coordinates both default to zero.
 */
package gg.telvavio.ui

data class Vec2(
        val x: Float = 0f,
        val y: Float = 0f,
)
