/*
 * Immutable snapshot of one requirement: its texts, done flag and optional fraction.
 */
package gg.telvavio.ui.components

data class RequirementStatus(
    val title: String,
    val requirement: String,
    val progress: String,
    val completed: Boolean,
    val fraction: Float?,
)
