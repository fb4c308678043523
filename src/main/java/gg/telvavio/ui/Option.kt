package gg.telvavio.ui

/**
 * Every field has a default, so `Option()` has null name and value and is disabled.
 */
data class Option(val name: String? = null, val value: String? = null, val enabled: Boolean = false)
