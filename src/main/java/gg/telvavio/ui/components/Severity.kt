/*
 * Three ordered levels a StatusMessage can carry, declared Info, Success, Warning.
 */
package gg.telvavio.ui.components

internal enum class Severity { Info, Success, Warning }
