package gg.telvavio.ui.components

/**
 * Two alert severity levels, ordered Advisory then BlockLaunch.
 */
enum class AlertSeverity {
    Advisory,
    BlockLaunch,
}
