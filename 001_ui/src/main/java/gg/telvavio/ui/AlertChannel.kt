package gg.telvavio.ui

/** The two channels that each have their own state sprites in [Theme]. */
enum class AlertChannel { Discord, Alert }
