package gg.telvavio.ui.theme

/** Shared default instance of [AxisSpec]. */
object DefaultStyle : AxisSpec()
