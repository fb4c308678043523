/*
 * Four fixed tones; declaration order sets ordinals, with Neutral first.
 */
package gg.telvavio.ui.components

enum class StatusTone { Neutral, Success, Danger, Progress }
