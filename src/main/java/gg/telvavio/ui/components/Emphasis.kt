/*
 * Selects an action's tone, accent or surface; actions default to Surface.
 */
package gg.telvavio.ui.components

enum class Emphasis {
    Accent,
    Surface
}
