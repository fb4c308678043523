/*
 * Three tones, Neutral, Success and Danger, and ChipItem defaults to Neutral.
 */
package gg.telvavio.ui.components

enum class Tone {
    Neutral,
    Success,
    Danger;
}
