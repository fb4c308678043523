/*
 * The seven tones a badge can take, from Neutral through Danger.
 */
package gg.telvavio.ui.components

enum class BadgeTone {
    Neutral,
    Release,
    Beta,
    Alpha,
    Info,
    Warning,
    Danger
}
